package com.obmetra.globle.voicesearch.contact;

import android.content.Context;
import android.content.pm.PackageManager;

//Checks used by the voice commands of the main screen.
public class CheckAvailability {

    Context context;

    public CheckAvailability(Context context) {
        this.context = context;
    }

    //True when the device has a camera flash.
    public boolean isFlashAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    //True when the sentence holds a digit, e.g. the time in "wake me at 7:30 p.m".
    public boolean isNumerical(String sentence) {
        return sentence != null && sentence.matches("(?s).*[0-9].*");
    }
}
