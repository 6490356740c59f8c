/*
 * Custom view that draws a filled, anti-aliased circle. Its colour comes from the
 * cradle_ball_color XML attribute, or from setLoadingColor at run time. Size is recorded in
 * onSizeChanged and read in onDraw: the radius is half the width, and the centre is at half the
 * width and half the height.
 */
package com.obmetra.globle.voicesearch.newtonloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obmetra.globle.voicesearch.R;

public class CradleBall extends View {
    private int width;
    private int height;
    private Paint paint;
    private int loadingColor = Color.WHITE;

    public CradleBall(Context context) {
        super(context);
        // Created from code without attributes, so the colour stays white until setLoadingColor is
        // called.
        initView(null);
    }

    public CradleBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CradleBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.CradleBall);
            // The colour falls back to white when it is unset. recycle releases the array.
            loadingColor = typedArray.getColor(R.styleable.CradleBall_cradle_ball_color, Color.WHITE);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(loadingColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw; both are zero before the first layout, which draws a circle of radius
        // zero.
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 40 by 60 view the radius is 20 and the centre is (20, 30). If the height is less
        // than the width, the circle is cut off at the top and bottom.
        int radius = width / 2;
        canvas.drawCircle(radius, height / 2, radius, paint);
    }

    public void setLoadingColor(int color) {
        this.loadingColor = color;
        paint.setColor(color);
        // postInvalidate can be called from any thread and queues a redraw with the new paint
        // colour.
        postInvalidate();
    }

    public int getLoadingColor() {
        return loadingColor;
    }
}
