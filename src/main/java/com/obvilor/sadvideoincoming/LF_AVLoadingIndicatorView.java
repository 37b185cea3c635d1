/*
 * Hosts a pulsing-ball drawable and keeps its animation running only while the view is both
 * visible and attached to a window. The constructor makes the view the drawable's callback, size
 * changes set the drawable's bounds, and onDraw hands the canvas to it.
 */
package com.obvilor.sadvideoincoming;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading view of the splash screen. Its LF_BallPulseIndicator pulses while the view is shown and
 * stops when it is hidden or leaves the window.
 */
public class LF_AVLoadingIndicatorView extends View {

    final LF_Indicator mIndicator = new LF_BallPulseIndicator();

    public LF_AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicator.setCallback(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility can change before the view is attached, so starting also needs a window;
        // every other case stops the animators.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            mIndicator.start();
        } else {
            mIndicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mIndicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mIndicator.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the indicator here lets its invalidateSelf calls redraw this view on each
        // animation frame.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mIndicator.draw(canvas);
    }
}
