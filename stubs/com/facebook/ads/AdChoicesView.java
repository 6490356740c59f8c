// Stand-in for the Audience Network AdChoices view (ads can't run here): a plain small label
// reading "AdChoices".
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("AdChoices");
        setTextSize(10);
    }

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        this(context, (AttributeSet) null);
    }
}
