/*
 * Supplies the cells of the video grid. Each item is a raw resource name shown as a Glide
 * thumbnail of that resource. Rows are inflated once and reused through a ViewHolder kept in the
 * view tag. Tapping a thumbnail stores the name, with any .mp4 removed, in the static
 * selectedVideoName and calls LF_List_Video_Activity.returnSelectedVideo(), which ends that
 * activity with the choice.
 */
package com.obvilor.sadvideoincoming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LF_GalleryAdapter extends BaseAdapter {
	int width, height;
	int newwidth;
	int newheight;
	LayoutInflater inflater;
	Context context;
	String applicationname;
	List<String> videos = new ArrayList<String>();
	public static String videoName;
	File[] listFile;
	public static String selectedVideoName;

	public LF_GalleryAdapter(Context c, List<String> videos) {

		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = c;
		this.videos = videos;
		// Cells are half the screen wide and 110 px shorter than that; a 1080 px screen gives 540
		// by 430.
		width = c.getResources().getDisplayMetrics().widthPixels / 2;
		height = width - 110;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public String getItem(int i) {
		return videos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.lf_row, null);
			holder = new ViewHolder();
			holder.imageview = convertView
					.findViewById(R.id.thumbnail);
			holder.img_play = convertView
					.findViewById(R.id.play_thumb);

			// The play icon is scaled from 92 px on a 1080x1920 reference screen and centred in
			// its cell.
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					context.getResources().getDisplayMetrics().widthPixels
							* 92 / 1080,
					context.getResources().getDisplayMetrics().heightPixels
							* 92 / 1920);
			layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.img_play.setLayoutParams(layoutParams1);

			holder.imageview.setLayoutParams(new FrameLayout.LayoutParams(
					width, height));
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		try {
			Uri u = Uri.parse(videos.get(position));
			if (u != null) {

				// videoName is static and overwritten on every bind, so it holds the name of
				// whichever row was bound last.
				videoName = videos.get(position).replace(".mp4", "");
				int resId = context.getResources().getIdentifier(videos.get(position),
						"raw", context.getPackageName());
				Uri video = Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + resId);
				Glide.with(context).load(video).into(holder.imageview);

				// The listener is replaced on every bind, so a recycled row reports the position
				// it currently shows.
				holder.imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Set before returnSelectedVideo(), because that copies selectedVideoName into the
						// result intent.
						selectedVideoName = videos.get(position).replace(".mp4", "");
						LF_List_Video_Activity.returnSelectedVideo();
					}
				});
			}
		} catch (Exception e) {
		}

		return convertView;

	}

	class ViewHolder {
		ImageView imageview;
		TextView tv;
		FrameLayout frm;
		ImageView img_play;

	}
}
