// Stand-in for the Audience Network error (ads can't run here): the house ad never fails, and
// the app reads nothing from it, so it has no members.
package com.facebook.ads;

public class AdError {
}
