// Stand-in for the AdMob mediation adapter (ads can't run here): only its class is used,
// as the key of the non-personalised-ads extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
