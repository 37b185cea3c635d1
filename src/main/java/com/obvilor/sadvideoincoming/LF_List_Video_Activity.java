/*
 * Lists every raw resource except gtm_analytics as a grid of thumbnails and returns the tapped
 * name to the caller. onCreate saves the screen size to the dim preferences, shows a modal
 * progress dialog and builds the list by reflection over R.raw. It attaches LF_GalleryAdapter
 * after 1 s and dismisses the dialog after 5 s. The static act lets the adapter finish this
 * activity through returnSelectedVideo().
 */
package com.obvilor.sadvideoincoming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LF_List_Video_Activity extends Activity {

	Button selectVideo, contactVideo;
	ArrayList<String> name;
	AudioManager audio_media;
	AudioManager audio_ring;
	static String cid;
	String videoPath;
	/**
	 * Set in onCreate; returnSelectedVideo finishes whichever instance was created last.
	 */
	public static Activity act;
	ProgressDialog pd;
	List<String> videos;
	GridView list;
	LF_GalleryAdapter ad;
	ArrayList<String> Video;
	SharedPreferences share;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		DisplayMetrics size = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(size);
		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences sp = getSharedPreferences("dim", MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("width", size.widthPixels);
		editor.putInt("height", size.heightPixels);
		editor.commit();
		
		setContentView(R.layout.lf_activity_list_video);
		
		final AdView adView = findViewById(R.id.adView);
		
		adView.loadAd(new AdRequest.Builder().build());
		
		list = findViewById(R.id.listvideo);

		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMax(100);
		pd.show();
		
		Field fields[] = R.raw.class.getFields();
		Video=new ArrayList<>();
		name=new ArrayList<>();
		for (int k = 0; k < fields.length; ++k) {
			// matches requires the whole name to equal gtm_analytics, so names that only contain
			// that text are kept.
			if (!fields[k].getName().matches("gtm_analytics")) {
				// name gets a spaced label, so sad_song becomes sad song; only Video, which keeps
				// the raw names, goes to the adapter.
				name.add(fields[k].getName().replace("_"," "));
				Video.add(fields[k].getName());
			}
		}
		
		// Both runnables run on the main thread, so the dialog stays up the full 5 s even after
		// the grid has filled at 1 s.
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				ad = new LF_GalleryAdapter(LF_List_Video_Activity.this,Video);
				list.setAdapter(ad);
			}
		},1000);
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
			}
		},5000);
	}

	/**
	 * Puts the chosen name under MESSAGE and finishes with result code 2, the value the caller
	 * must check.
	 */
	public static void returnSelectedVideo() {
		Intent i = new Intent();
		i.putExtra("MESSAGE", LF_GalleryAdapter.selectedVideoName);
		act.setResult(2, i);
		act.finish();
		
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LF_Set_Video_Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
