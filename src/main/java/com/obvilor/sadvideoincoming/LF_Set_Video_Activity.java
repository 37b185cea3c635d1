/*
 * Screen for picking the call video and setting ring and media volume. onCreate saves the screen
 * size to the "dim" preferences as the main screen does, preloads an interstitial ad, and binds
 * two seek bars to the ring and music stream volumes. Tapping the select button opens
 * LF_List_Video_Activity for result with request code 200. The chosen path comes back in the
 * "MESSAGE" extra and is saved as VIDEO_PATH in the default preferences and in
 * LF_Global.video_path. Back returns to the main screen.
 */
package com.obvilor.sadvideoincoming;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LF_Set_Video_Activity extends Activity {

	SharedPreferences share;
	SharedPreferences.Editor editor;

	ImageView selectVideo;

	InterstitialAd mInterstitialAd;

	AudioManager audio_ring, audio_media;
	static String cid;

	Button contactVideo;

	String videoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		share = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Same write as in LF_MainActivity, keeping the stored width and height current.
		SharedPreferences sp = getSharedPreferences("dim", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("width", displayMetrics.widthPixels);
		editor.putInt("height", displayMetrics.heightPixels);
		editor.commit();
		setContentView(R.layout.lf_activity_set_video);
		
		// Loaded here and shown later, only if loading has finished by the time the button is
		// tapped.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
		
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
		
		// Ringtone.
		audio_ring = (AudioManager) getSystemService(AUDIO_SERVICE);
		final SeekBar ring_seekbar = findViewById(R.id.ring_seekBar);
		// The bar's maximum equals the stream's number of volume steps, so progress maps one to
		// one onto a volume index. The listener is attached after setProgress, so showing the
		// current value does not change the volume.
		int currentRingVolume = audio_ring.getStreamVolume(AudioManager.STREAM_RING);
		ring_seekbar.setMax(audio_ring.getStreamMaxVolume(AudioManager.STREAM_RING));
		ring_seekbar.setProgress(currentRingVolume);
		
		ring_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs on every progress change whether or not it came from the user; flags 0 sets
				// the volume without showing the system panel or playing a sound.
				audio_ring.setStreamVolume(
						AudioManager.STREAM_RING, progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Media.
		audio_media = (AudioManager) getSystemService(AUDIO_SERVICE);
		final SeekBar media_seekbar = findViewById(R.id.media_seekBar);
		// Both AudioManager fields hold the audio system service, so reading music volume through
		// audio_ring gives the same value.
		int currentMediaVolume = audio_ring.getStreamVolume(AudioManager.STREAM_MUSIC);
		media_seekbar.setMax(audio_media.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		media_seekbar.setProgress(currentMediaVolume);
		
		media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				audio_media.setStreamVolume(
						AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		
		selectVideo = findViewById(R.id.selectVideo);
	
		SetLayout();

		selectVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LF_Global.openfromcontact = false;
				Intent intent = new Intent(getApplicationContext(),
						LF_List_Video_Activity.class);
				startActivityForResult(intent, 200);

				// The ad appears over the list screen that was just started; if it has not
				// finished loading, no ad is shown.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} 

			}
		});

	}	

	/**
	 * Darkens a view's background while it is pressed, adding a translucent black filter on
	 * ACTION_DOWN and removing it on ACTION_UP. Returning false leaves the event unconsumed, so
	 * the view's normal click handling still runs.
	 */
	public static void buttonEffect(View button){
		button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(Color.parseColor("#4D000000"),PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});    
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 200 comes from the video list. Null data means the list closed without
		// returning a result, and nothing is saved.
		if (requestCode == 200) {

			if (data == null) {

			} else {
				videoPath = data.getStringExtra("MESSAGE");

				// The preference and the global are written together so the running process and
				// later launches see the same video.
				editor = share.edit();
				editor.putString("VIDEO_PATH", videoPath);
				editor.commit();
				LF_Global.video_path = videoPath;
				Toast.makeText(getApplicationContext(), "Video Selected", Toast.LENGTH_SHORT)
						.show();

			}

		}
	}
	/**
	 * Uses the main screen's scaling of 380/1080 of the width by 416/1920 of the height, centred;
	 * a 1080x1920 screen gives 380x416 px.
	 */
	void SetLayout(){
		android.widget.RelativeLayout.LayoutParams lparam=new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels*380/1080,
				getResources().getDisplayMetrics().heightPixels*416/1920);

		lparam.addRule(RelativeLayout.CENTER_IN_PARENT);

		selectVideo.setLayoutParams(lparam);

	}
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(LF_Set_Video_Activity.this, LF_MainActivity.class);
		// CLEAR_TOP removes the activities above an existing main screen in the task instead of
		// stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		super.onBackPressed();

	}

}
