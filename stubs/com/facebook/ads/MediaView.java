// Stand-in for the Audience Network media view (ads can't run here): a plain FrameLayout that
// shows the house ad's colour once an ad registers it. The house ad has no video, so the
// listener is taken and never called.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
    }
}
