/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view, rebuilt on each size
 * change from cornerRadius(), which subclasses may override.
 */
package com.obvilor.sadvideoincoming;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn inside a rectangle with rounded corners.
 */
public class LF_RoundCircularImageView extends ImageView {

    private final Path mClip = new Path();

    public LF_RoundCircularImageView(Context context) {
        super(context);
    }

    public LF_RoundCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float cornerRadius(int w, int h) {
        // 16 dp converted to pixels, for example 32 px at density 2.
        return 16 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = cornerRadius(w, h);
        mClip.reset();
        mClip.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restore() drop the clip, so the clip applies only to the image drawn
        // by super.onDraw.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
