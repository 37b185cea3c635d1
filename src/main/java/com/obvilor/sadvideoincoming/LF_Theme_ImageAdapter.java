/*
 * Supplies a fixed array of drawable ids to an adapter-backed view, showing each one in a round
 * image view sized to about half the screen width. New cells are created with that size and a
 * center crop, and recycled cells keep both.
 */
package com.obvilor.sadvideoincoming;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class LF_Theme_ImageAdapter extends BaseAdapter {
    private Context mContext;
    int width,height;
    public LF_Theme_ImageAdapter(Context c) {
        mContext = c;
        
		// Worked example: a 1080 px wide display gives 540 - 25 = 515 px wide and 645 px tall
		// cells.
		width = (mContext.getResources().getDisplayMetrics().widthPixels / 2)- 25;
		height = width+130;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LF_RoundCircularImageView imageView;
        if (convertView == null) {
            imageView = new LF_RoundCircularImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
        } else {
            // Only LF_RoundCircularImageView cells are created here, so recycled views can be cast
            // back.
            imageView = (LF_RoundCircularImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

    /**
     * Six entries in which theme1 and theme2 appear twice, so getCount returns 6.
     */
    private Integer[] mThumbIds = {
    		R.drawable.theme1, R.drawable.theme2,
    		R.drawable.theme3, R.drawable.theme4,
    		R.drawable.theme1, R.drawable.theme2
    };
}
