package com.obmetra.globle.voicesearch;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Application class named in the manifest. It prepares FastSave, which every screen reads, and
 * keeps the ad unit ids and shared flags the screens use.
 */
public class eu_consent_Helper extends Application {

    // Placeholder ad unit ids; the ads stand-ins ignore them.
    public static String ad_mob_native_ad_id = "ca-app-pub-0000000000000000/0000000001";
    public static String ad_mob_interstitial_id = "ca-app-pub-0000000000000000/0000000002";
    public static String fb_native_id = "000000000000000_000000000000001";
    public static String fb_native_banner_id = "000000000000000_000000000000002";

    public static String roboto_font_path = "Roboto-Regular.ttf";

    // StartActivity asks for its start-up permissions on resume while this is true, and clears it
    // once asked; it starts true so the first resume of the main screen asks once.
    public static boolean is_ad_closed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
