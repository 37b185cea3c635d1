/*
 * Main screen that turns the call-screen feature on and off and opens the video, theme and preview
 * screens. onCreate saves the display size in the "dim" preferences and requests runtime
 * permissions. It opens notification-listener settings when needed, sizes the buttons as fractions
 * of the screen, and registers a call-state listener. The on/off state is stored in the default
 * preferences under SERVICE_ONOFF, and the field setting mirrors it. Service_On_Off flips both
 * together so the visible button matches the stored value. When no video is stored yet, the first
 * raw resource becomes the default VIDEO_PATH and LF_Global.video_path.
 */
package com.obvilor.sadvideoincoming;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class LF_MainActivity extends Activity {

	/**
	 * Default shared preferences, the same store LF_PhoneStateBroadcastReceiver reads
	 * SERVICE_ONOFF from to decide whether to act on a call.
	 */
	SharedPreferences share;

	Context ctx;

	ImageView selectVideo;
	ImageView selectTheme;
	ImageView off, on;
	ImageView retus;
	ImageView menu;

	/**
	 * Reused for each write to share; every write here commits synchronously.
	 */
	SharedPreferences.Editor editor;
	String path;
	/**
	 * In-memory copy of SERVICE_ONOFF, loaded in onCreate and changed only by Service_On_Off.
	 */
	boolean setting;
	/**
	 * Video holds the raw resource field names as they are, and name holds the same names with
	 * underscores turned into spaces, so a resource named sad_clip gives "sad clip".
	 */
	String[] Video;
	List<String> videoList;
	String[] name;
	String videonamedefault;

	ImageView preview;
	ImageView yesicon, noicon;
	LinearLayout lin;
	final static private int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
	PhoneStateListener callStateListener;
	
    public static final int REQUEST_CODE = -1010101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lf_activity_main);
		
		AdView mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		
		// The permission dialog is asynchronous, so the setup below continues without waiting for
		// the user's answer.
		askPermissions();
		// An exception anywhere in this block skips every later setup step, including the click
		// listeners, with no message shown.
		try {
			ctx = this;

			share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// Saves the screen size in pixels; LF_PhoneStateBroadcastReceiver later copies these
			// values into its static width and height.
			SharedPreferences sp = getSharedPreferences("dim", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("width", displayMetrics.widthPixels);
			editor.putInt("height", displayMetrics.heightPixels);
			editor.commit();

			// The secure setting lists all enabled listener components in one string, so a
			// substring test for the package name tells whether this app's listener is on; null
			// means none are enabled.
			String listeners = Settings.Secure.getString( getContentResolver(), "enabled_notification_listeners" );
			if (listeners == null || !listeners.contains( getApplicationContext().getPackageName() )) {
			    // notification listener is not enabled, ask the user to enable it
			    startActivity(new Intent( "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS" ));
			}
			
			// Both reads fall back when the key is absent: the service is off, and the path is
			// empty, which triggers the default-video step below.
			setting = share.getBoolean("SERVICE_ONOFF", false);
			path = share.getString("VIDEO_PATH", "");

			selectVideo = findViewById(R.id.selectvideo_btn);
			selectTheme = findViewById(R.id.select_them_btn);
			on = findViewById(R.id.on);
			off = findViewById(R.id.off);

			preview = findViewById(R.id.previewimg);
			
			// Must follow the findViewById calls above, because SetLayout skips any view that is
			// still null.
			SetLayout();
			
			TelephonyManager telephony = (TelephonyManager) 
					getSystemService(Context.TELEPHONY_SERVICE); 
			// Each onCreate registers a new listener, and onDestroy unregisters it. On RINGING it
			// only sends the broadcast; the shown code does not say what receives it.
			callStateListener = new PhoneStateListener() {
				public void onCallStateChanged(int state, String incomingNumber) {
					// React to the incoming call.
					if(state==TelephonyManager.CALL_STATE_RINGING){
						sendBroadcast(new Intent("sure.unstoppable.service"));	
					}
				}
			};
			// Register the listener wih the telephony manager.
			
			telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			

			selectVideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							LF_Set_Video_Activity.class);
					startActivity(intent);

				}
			});

			selectTheme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(LF_MainActivity.this,
							LF_Activity_ThemeSelection.class);
					startActivity(i);

				}
			});

			// Only one of the two toggle images is shown; on appears when the stored state is
			// enabled.
			if (setting) {

				off.setVisibility(View.GONE);
				on.setVisibility(View.VISIBLE);

			} else {

				on.setVisibility(View.GONE);
				off.setVisibility(View.VISIBLE);
			}

			// Both images call the same toggle, because a GONE view cannot be tapped and only the
			// visible one receives clicks.
			on.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Service_On_Off();
				}
			});

			off.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Service_On_Off();
				}
			});
			String videoPath = share.getString("VIDEO_PATH", "");

			// An empty path means no video has been chosen yet, which is also the case on first
			// launch.
			if (videoPath.length() == 0) {

				// Reflection over the generated R.raw class lists every raw resource, in the order
				// getFields returns them.
				Field[] fields = R.raw.class.getFields();
				Video = new String[fields.length];
				name = new String[fields.length];
				for (int count = 0; count < fields.length; count++) {
					name[count] = fields[count].getName().replace("_", " ");
					Video[count] = fields[count].getName();

					Log.e("dfgf", name[count]);
				}

				videoList = Arrays.asList(Video);


				// With no raw resources, get(0) throws and the surrounding catch ends onCreate
				// here. With a first resource named intro, the stored default is "intro".
				videonamedefault = videoList.get(0).replace(".mp4", "");

				editor = share.edit();
				editor.putString("VIDEO_PATH", videonamedefault);
				editor.commit();
				// Keeps the in-memory global and the stored preference in step.
				LF_Global.video_path = videonamedefault;
			}

			preview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(LF_MainActivity.this,
							LF_Activity_Preview.class);
					startActivity(i);
				}
			});

		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is null when onCreate failed before creating it; LISTEN_NONE stops its
		// call-state callbacks.
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Requested as one group: askPermissions asks for the whole list whenever any single entry is
	 * missing.
	 */
	private static final String[] PERMISSION = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.DISABLE_KEYGUARD",
			"android.permission.MODIFY_PHONE_STATE", "android.permission.ANSWER_PHONE_CALLS",
			"android.permission.READ_CONTACTS", "android.permission.MODIFY_AUDIO_SETTINGS",
			"android.permission.ACTION_MANAGE_OVERLAY_PERMISSION",
			"android.permission.SYSTEM_ALERT_WINDOW","android.permission.RECEIVE_BOOT_COMPLETED" };

	/**
	 * Runs only on API 23 and later, where runtime permissions exist; earlier versions grant them
	 * at install time.
	 */
	public void askPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int permissionCheck = checkPermission(PERMISSION, this);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(PERMISSION, 1);
			}
		}
	}

	/**
	 * Adds up checkSelfPermission over all entries. PERMISSION_GRANTED is 0 and PERMISSION_DENIED
	 * is -1, so the sum is 0 only when every entry is granted. With two of the eleven denied, it
	 * returns -2, and an empty array returns 0.
	 */
	public static int checkPermission(String[] permission, Context context) {
		int sum = 0;
		int i = 0;
		int len = permission.length;

		while (i < len) {
			sum += ContextCompat.checkSelfPermission(context, permission[i]);
			i++;
		}
		return sum;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (requestCode == MY_REQUEST_CODE) {
	        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            // Permission granted.
	        } else {
	            // User refused to grant permission.
	        }
	    }
	}

	public static int MY_REQUEST_CODE = 123;
	
	/**
	 * Flips setting, stores it under SERVICE_ONOFF, swaps the visible toggle image and shows a
	 * toast. The receiver rereads the stored flag on each broadcast, so the change applies from
	 * the next call-state change.
	 */
	protected void Service_On_Off() {
		if (setting) {

			setting = false;
			editor = share.edit();
			editor.putBoolean("SERVICE_ONOFF", false);
			editor.commit();
			on.setVisibility(View.GONE);
			off.setVisibility(View.VISIBLE);

			Toast.makeText(getApplicationContext(), "Service Stopped...",
					Toast.LENGTH_SHORT).show();
		} else {

			setting = true;
			editor = share.edit();
			editor.putBoolean("SERVICE_ONOFF", true);
			editor.commit();
			off.setVisibility(View.GONE);
			on.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "Service Started...",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onBackPressed() {

		// A new dialog is built on every back press; the activity stays open unless yes is tapped.
		final Dialog exitDialog = new Dialog(this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent decor lets only the lf_goback layout's own artwork show.
		exitDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		exitDialog.setContentView(R.layout.lf_goback);

		yesicon = exitDialog.findViewById(R.id.yesicon);
		noicon = exitDialog.findViewById(R.id.noicon);
		lin = exitDialog.findViewById(R.id.lin);

		// Must run after the three findViewById calls above, because it sets layout params on
		// yesicon, noicon and lin directly.
		setpopuplayout();

		noicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		yesicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the activity and then dismisses the dialog so it does not outlive its
				// window.
				LF_MainActivity.this.finish();
				exitDialog.dismiss();
			}
		});

		exitDialog.show();

	}

	/**
	 * Scales the exit dialog's parts from a 1080x1920 design, with width times n/1080 and height
	 * times n/1920 in integer division. On a 720x1280 screen, the yes and no icons get 146x78 px
	 * (720*220/1080 = 146.67, truncated), and lin gets 668x306 px.
	 */
	void setpopuplayout() {

		android.widget.RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 220 / 1080,
				getResources().getDisplayMetrics().heightPixels * 117 / 1920);

		lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		yesicon.setLayoutParams(lparam);

		android.widget.RelativeLayout.LayoutParams lparam2 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 220 / 1080,
				getResources().getDisplayMetrics().heightPixels * 117 / 1920);

		lparam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		noicon.setLayoutParams(lparam2);

		android.widget.RelativeLayout.LayoutParams lparam3 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 1003 / 1080,
				getResources().getDisplayMetrics().heightPixels * 459 / 1920);

		lparam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparam3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lin.setLayoutParams(lparam3);

	}

	/**
	 * Gives the five main-screen images the same size, 380/1080 of the width by 416/1920 of the
	 * height, which is 253x277 px on a 720x1280 screen. Each view gets its own LayoutParams
	 * because the rules differ: video top right, theme centred left, preview top left, and both
	 * toggle images centred right on the same spot.
	 */
	void SetLayout() {

		android.widget.RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 380 / 1080,
				getResources().getDisplayMetrics().heightPixels * 416 / 1920);

		lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		if (selectVideo != null)
			selectVideo.setLayoutParams(lparam);

		android.widget.RelativeLayout.LayoutParams lparam1 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 380 / 1080,
				getResources().getDisplayMetrics().heightPixels * 416 / 1920);

		lparam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparam1.addRule(RelativeLayout.CENTER_VERTICAL);

		if (selectTheme != null)
			selectTheme.setLayoutParams(lparam1);

		android.widget.RelativeLayout.LayoutParams lparam2 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 380 / 1080,
				getResources().getDisplayMetrics().heightPixels * 416 / 1920);

		lparam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparam2.addRule(RelativeLayout.CENTER_VERTICAL);
		if (on != null)
			on.setLayoutParams(lparam2);

		android.widget.RelativeLayout.LayoutParams lparam3 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 380 / 1080,
				getResources().getDisplayMetrics().heightPixels * 416 / 1920);

		lparam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparam3.addRule(RelativeLayout.CENTER_VERTICAL);
		if (off != null)
			off.setLayoutParams(lparam3);

		android.widget.RelativeLayout.LayoutParams lparam9 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 380 / 1080,
				getResources().getDisplayMetrics().heightPixels * 416 / 1920);

		lparam9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparam9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (preview != null)
			preview.setLayoutParams(lparam9);

	}

}
