package com.obmetra.globle.voicesearch.newtonloading;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A row of five CradleBalls. While running, the first ball swings out to the left and back, then
 * the last one out to the right and back, in turn, like a Newton's cradle. Each swing turns the
 * ball about a pivot above its top, the end of its string.
 * <p>
 * The swing is stepped by a runnable posted every frame time rather than by a repeating view
 * animation, so it always waits on the clock (a view animation that restarts itself never lets a
 * paused test looper go idle).
 */
public class NewtonCradleLoading extends LinearLayout {
    private static final int BALL_COUNT = 5;
    private static final float DEGREE = 30f;
    /**
     * One ball's swing, out and back, in milliseconds.
     */
    private static final long SWING_DURATION = 600;
    private static final long FRAME_DELAY = 16;

    private CradleBall[] balls = new CradleBall[BALL_COUNT];
    private boolean isStart = false;
    private long startTime;

    private final Runnable swingStep = new Runnable() {
        @Override
        public void run() {
            long phase = (SystemClock.uptimeMillis() - startTime) % (2 * SWING_DURATION);
            // Out and back again follows half a sine wave over one swing.
            if (phase < SWING_DURATION) {
                swing(balls[0], (float) (DEGREE * Math.sin(Math.PI * phase / SWING_DURATION)));
                swing(balls[BALL_COUNT - 1], 0);
            } else {
                swing(balls[0], 0);
                swing(balls[BALL_COUNT - 1], (float) (-DEGREE * Math.sin(Math.PI * (phase - SWING_DURATION) / SWING_DURATION)));
            }
            postDelayed(this, FRAME_DELAY);
        }
    };

    public NewtonCradleLoading(Context context) {
        super(context);
        initView(context);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int ball_size = (int) (12 * getResources().getDisplayMetrics().density);
        // Room for the outer balls to swing out and up without being clipped.
        setPadding(ball_size * 2, ball_size / 2, ball_size * 2, 0);
        for (int i = 0; i < BALL_COUNT; i++) {
            balls[i] = new CradleBall(context);
            // The pivot is 1.5 ball sizes above the ball's top, in the middle.
            balls[i].setPivotX(ball_size / 2f);
            balls[i].setPivotY(-1.5f * ball_size);
            addView(balls[i], new LayoutParams(ball_size, ball_size));
        }
    }

    /**
     * A positive angle turns clockwise, which moves a ball hanging below its pivot to the left.
     */
    private void swing(CradleBall ball, float degree) {
        ball.setRotation(degree);
    }

    public void start() {
        if (isStart) {
            return;
        }
        isStart = true;
        startTime = SystemClock.uptimeMillis();
        post(swingStep);
    }

    public void stop() {
        isStart = false;
        removeCallbacks(swingStep);
        swing(balls[0], 0);
        swing(balls[BALL_COUNT - 1], 0);
    }

    public void setLoadingColor(int color) {
        for (CradleBall ball : balls) {
            ball.setLoadingColor(color);
        }
    }
}
