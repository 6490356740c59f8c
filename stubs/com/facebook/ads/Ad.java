// Stand-in for the Audience Network ad type (ads can't run here): the app only compares
// listeners' Ad arguments with its own ad objects, so it has no members.
package com.facebook.ads;

public interface Ad {
}
