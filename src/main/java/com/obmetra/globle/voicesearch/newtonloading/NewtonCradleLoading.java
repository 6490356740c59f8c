package com.obmetra.globle.voicesearch.newtonloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * A row of five CradleBalls. While running, the first ball swings out and back, then the last one
 * does, in turn, like a Newton's cradle. Each swing turns the ball about a point above its top, the
 * end of its string.
 */
public class NewtonCradleLoading extends LinearLayout {
    private static final int BALL_COUNT = 5;
    private static final int DEGREE = 30;
    private static final int DURATION = 300;

    private CradleBall[] balls = new CradleBall[BALL_COUNT];
    private RotateAnimation leftSwing, rightSwing;
    private boolean isStart = false;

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
            addView(balls[i], new LayoutParams(ball_size, ball_size));
        }

        // The pivot is 1.5 ball sizes above the ball's top. A positive angle turns clockwise, so
        // the first ball goes left and the last ball, turned the other way, goes right.
        leftSwing = swing(DEGREE);
        rightSwing = swing(-DEGREE);
        leftSwing.setAnimationListener(new SwingEnd() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStart) {
                    balls[BALL_COUNT - 1].startAnimation(rightSwing);
                }
            }
        });
        rightSwing.setAnimationListener(new SwingEnd() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStart) {
                    balls[0].startAnimation(leftSwing);
                }
            }
        });
    }

    /**
     * Out to the given angle and back again.
     */
    private RotateAnimation swing(int degree) {
        RotateAnimation animation = new RotateAnimation(0, degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -1.5f);
        animation.setDuration(DURATION);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    public void start() {
        if (isStart) {
            return;
        }
        isStart = true;
        balls[0].startAnimation(leftSwing);
    }

    public void stop() {
        // Cleared after the flag, so the end callbacks that clearing fires start no new swing.
        isStart = false;
        balls[0].clearAnimation();
        balls[BALL_COUNT - 1].clearAnimation();
    }

    public void setLoadingColor(int color) {
        for (CradleBall ball : balls) {
            ball.setLoadingColor(color);
        }
    }

    private abstract static class SwingEnd implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
