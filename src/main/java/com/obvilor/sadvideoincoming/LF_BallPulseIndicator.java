/*
 * Draws three circles in a row and pulses each one's scale with its own endless animator. Each
 * animator has a different start delay, so the pulse ripples across the row. Each animator's
 * update writes into scaleFloats and requests a redraw, and draw reads the same array.
 */
package com.obvilor.sadvideoincoming;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Renders a progress indicator that is simply 3 filled circles that are
 * animated to appear as though they are a growing and pulsing.
 */
public class LF_BallPulseIndicator extends LF_Indicator {


    //size
    public static final float SCALE = 1.0f;
    /**
     * Holds five slots, but only the first three are animated and drawn.
     */
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // For a 200 px square the radius is (200-8)/12 = 16 and x is 100-36 = 64, so the centres
        // are at 64, 100 and 136. That leaves a 4 px gap between the circles.
        float radius = (Math.min(getWidth(), getHeight()) - 8.0f) / 12.0f;
        float x = getWidth() / 2 - (4 + 2 * radius);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + (2 * radius + 4) * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Only the first three delays are used: 120, 240 and 360 ms.
        int[] delays = new int[]{120, 240, 360, 480};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Each ball shrinks to 0.3 and back over 3000 ms, and repeats forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(3000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
