// Stand-in for the ShapeRipple library: only the members this app calls.
// Draws `count` rings of the set shape, colour and stroke that grow from the
// centre to the edge and fade, each taking `duration` ms, evenly spaced in time.
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.model.Circle;

public class ShapeRipple extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long start_time = SystemClock.uptimeMillis();
    private Circle ripple_shape = new Circle();
    private int ripple_duration = 1500;
    private int ripple_count = 3;
    private int ripple_color = Color.WHITE;

    public ShapeRipple(Context context) {
        this(context, null);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    public void setRippleShape(Circle shape) {
        ripple_shape = shape;
        invalidate();
    }

    public void setRippleDuration(int duration) {
        ripple_duration = Math.max(1, duration);
        invalidate();
    }

    public void setRippleCount(int count) {
        ripple_count = Math.max(1, count);
        invalidate();
    }

    public void setRippleStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setRippleColor(int color) {
        ripple_color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float max_radius = Math.min(x, y) - paint.getStrokeWidth() / 2f;
        if (max_radius <= 0) {
            return;
        }
        float phase = ((SystemClock.uptimeMillis() - start_time) % ripple_duration) / (float) ripple_duration;
        for (int i = 0; i < ripple_count; i++) {
            float fraction = (phase + i / (float) ripple_count) % 1f;
            paint.setColor(ripple_color);
            paint.setAlpha((int) (Color.alpha(ripple_color) * (1f - fraction)));
            ripple_shape.draw(canvas, x, y, max_radius * fraction, paint);
        }
        // Next frame (about 60 a second) only while shown, so a hidden ripple costs nothing.
        if (isShown()) {
            postInvalidateDelayed(16);
        }
    }
}
