package com.obvilor.sadvideoincoming;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView whose image is cut to a circle: its corners are rounded by half its shorter side.
 */
public class LF_CircleImage extends LF_RoundCircularImageView {

    public LF_CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float cornerRadius(int w, int h) {
        return Math.min(w, h) / 2f;
    }
}
