/*
 * Shows a full-screen incoming-call preview. onCreate loads the layout and reads THEME_NO and
 * VIDEO_PATH from the default shared preferences. It then starts looped video through play(),
 * sizes the two buttons in SetLayout() and picks their themed drawables. Each button's
 * end-of-animation listener loads a fresh shake animation, so the shaking repeats for as long as
 * the screen is open. A handler runs answerPoll, which reposts itself every 100 ms from onCreate
 * until onDestroy removes it and re-enables the keyguard.
 */
package com.obvilor.sadvideoincoming;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.OutputStream;

/**
 * Full-screen incoming-call preview. It loops the raw video named by the VIDEO_PATH preference and
 * shows themed accept and reject buttons that shake continuously. incoming_activity, text and
 * isActivityOpened are static so other classes can reach this screen.
 */
public class LF_Activity_Preview extends Activity {

    ImageView btnAccept, Image_Photo;
    ImageView btnReject,btnSms;
    PackageManager pm;
    ImageView sendButton;
    /**
     * Assigned this instance in onCreate; onDestroy does not reset it.
     */
    public static Activity incoming_activity;
    TextView txtInfo, txtLogInfo, contactNameText;
    public static TextView text;

    public static String number;

    SharedPreferences share;

    OutputStream mmOutputStream;

    Context baseContext;
    ContextWrapper context;
    ContextWrapper acontext;
    public static String dangerString;
    public static String filepath;
    public static final String PREFS_NAME = "trans_call";
    SharedPreferences.Editor editor;
    int themeno;

    Intent intent;
    String final_contact;
    private static final boolean USE_ITELEPHONY = true;

    public static final String KEY_p_id = "trans_call";
    /**
     * Set true in onCreate; nothing in this class sets it back to false.
     */
    public static Boolean isActivityOpened = false;
    public static boolean isstarttimertask = false;
    static String numberExtra;
    static String contactID;
    private static final String TAG = null;
    static String contactName;

    LF_Contact_Data contact;

    PhoneStateListener listener;
    LF_DatabaseHandler db;

    TelephonyManager telephonyManager;

    static TelephonyManager localTelephonyManager;
    private VideoView mPreview;
    private MediaPlayer mp;
    private SurfaceHolder holder;
    protected int _splashTime = 30000;
    private Thread splashTread;
    /**
     * Compared against 7 by answerPoll; the starting value of 7 does not pass that strict
     * greater-than test.
     */
    double soundLevel = 7;
    /**
     * Built with no looper argument while the activity is constructed on the main thread, so
     * answerPoll runs on the main thread.
     */
    private Handler pollHandler = new Handler();

    BroadcastReceiver smsDeliveredReceiver;
    BroadcastReceiver smsSentReceiver;
    int paramInt1;
    int paramInt2;
    Bitmap photo = null;

    /**
     * Kept so onDestroy can re-enable the keyguard that onCreate disabled; it stays null if
     * onCreate fails before obtaining it, hence the null check.
     */
    KeyguardManager.KeyguardLock kl;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting poll; otherwise the runnable would keep rescheduling itself
        // after the activity is gone.
        pollHandler.removeCallbacks(answerPoll);
        if (kl != null) kl.reenableKeyguard();
    }

    LF_CircleImage imgcontact;

    String temp_video;
    String temp_no;
    boolean pausing = false;

    String video_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup shares one try block, so an exception is only logged and every later step,
        // including the theme images, is skipped.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.lf_activity_preview);
            db = new LF_DatabaseHandler(LF_Activity_Preview.this);
            final Animation anim = AnimationUtils.loadAnimation(
                    LF_Activity_Preview.this, R.anim.shake);
            final Animation anim_reject = AnimationUtils.loadAnimation(
                    LF_Activity_Preview.this, R.anim.shake);

            incoming_activity = LF_Activity_Preview.this;
            baseContext = LF_Activity_Preview.this;
            localTelephonyManager = (TelephonyManager) baseContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Disables the keyguard so the preview can appear without the device being unlocked
            // first; onDestroy re-enables it.
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            kl = km
                    .newKeyguardLock("MyKeyguardLock");
            kl.disableKeyguard();
            share = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            // Defaults to 1, the second theme set, when nothing is stored;
            // LF_Activity_ThemeSelection writes the tapped grid position here.
            themeno = share.getInt("THEME_NO", 1);

            // Read as a raw resource name by play(); empty when nothing is stored.
            video_path = share.getString("VIDEO_PATH", "");

            pollHandler.removeCallbacks(answerPoll);
            // Starts a poll of answerPoll every 100 ms, until onDestroy removes it. Removing
            // pending callbacks first means at most one run is queued on this handler.
            pollHandler.postDelayed(answerPoll, 100);
            isActivityOpened = true;

            pm = getPackageManager();
            text = findViewById(R.id.phon_num1);
            contactNameText = findViewById(R.id.cont_name1);
            getWindow().setFormat(PixelFormat.UNKNOWN);
            mPreview = findViewById(R.id.SurfaceVideo1);
            // play() uses mPreview, so it must come after mPreview is looked up.
            play();

            Image_Photo = findViewById(R.id.Image_Photo1);
            btnAccept = findViewById(R.id.answer1);
            btnReject = findViewById(R.id.reject1);

            // SetLayout replaces the button layout params, so it must run after both buttons are
            // found.
            SetLayout();
            btnAccept.startAnimation(anim);

            // On each end the listener loads a new shake animation and reattaches itself, so the
            // accept button shakes in an endless chain.
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Animation anim_new = AnimationUtils
                            .loadAnimation(LF_Activity_Preview.this,
                                    R.anim.shake);

                    anim_new.setAnimationListener(this);
                    btnAccept.startAnimation(anim_new);

                }
            });

            btnReject.startAnimation(anim_reject);
            // Same endless restart chain as the accept button, applied to btnReject.
            anim_reject.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    Animation anim_new = AnimationUtils
                            .loadAnimation(LF_Activity_Preview.this,
                                    R.anim.shake);

                    anim_new.setAnimationListener(this);
                    btnReject.startAnimation(anim_new);

                }
            });

            imgcontact = findViewById(R.id.imgecontact1);
            // Theme numbers 0 and 4 select the theme1 images, 1 and 5 select theme2, 2 selects
            // theme3 and 3 selects theme4; any other value falls back to theme1.
            switch (themeno) {
                case 0:
                    btnAccept.setImageResource(R.drawable.accept_theme1);
                    btnReject.setImageResource(R.drawable.decline_theme1);
                    Image_Photo.setImageResource(R.drawable.theme1);
                    break;
                case 1:
                    btnAccept.setImageResource(R.drawable.accept_theme2);
                    btnReject.setImageResource(R.drawable.decline_theme2);
                    Image_Photo.setImageResource(R.drawable.theme2);
                    break;
                case 2:
                    btnAccept.setImageResource(R.drawable.accept_theme3);
                    btnReject.setImageResource(R.drawable.decline_theme3);
                    Image_Photo.setImageResource(R.drawable.theme3);
                    break;
                case 3:
                    btnAccept.setImageResource(R.drawable.accept_theme4);
                    btnReject.setImageResource(R.drawable.decline_theme4);
                    Image_Photo.setImageResource(R.drawable.theme4);
                    break;
                case 4:
                    btnAccept.setImageResource(R.drawable.accept_theme1);
                    btnReject.setImageResource(R.drawable.decline_theme1);
                    Image_Photo.setImageResource(R.drawable.theme1);
                    break;
                case 5:
                    btnAccept.setImageResource(R.drawable.accept_theme2);
                    btnReject.setImageResource(R.drawable.decline_theme2);
                    Image_Photo.setImageResource(R.drawable.theme2);
                    break;
                default:

                    btnAccept.setImageResource(R.drawable.accept_theme1);
                    btnReject.setImageResource(R.drawable.decline_theme1);
                    Image_Photo.setImageResource(R.drawable.theme1);
                    break;
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sizes both buttons against a 1080x1920 reference screen. On a 720x1280 display each is
     * 222*720/1080 = 148 by 222*1280/1920 = 148 pixels. Width and height scale separately, with
     * integer truncation, and the buttons are pinned to opposite edges and centred vertically.
     */
    void SetLayout() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        int iconLeftSizeWidth = 222 * width / 1080;
        int iconLeftSizeHeight = 222 * height / 1920;
        RelativeLayout.LayoutParams layoutParamsLeft = new RelativeLayout.LayoutParams(
                iconLeftSizeWidth, iconLeftSizeHeight);
        layoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
        btnAccept.setLayoutParams(layoutParamsLeft);

        int iconRightSizeWidth = 222 * width / 1080;
        int iconRightSizeHeight = 222 * height / 1920;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                iconRightSizeWidth, iconRightSizeHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnReject.setLayoutParams(layoutParams);
    }

    class PlayOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Calls play() again, which rebuilds the URI and controller instead of only restarting
            // the current video.
            play();
        }
    }

    /**
     * Looks up video_path as a raw resource id and builds an android.resource URI from the package
     * name and that id. getIdentifier returns 0 for an unknown name, which gives a URI ending in
     * /0. Only IllegalArgumentException and IllegalStateException are caught.
     */
    void play() {
        try {
            int resId = getResources().getIdentifier(video_path, "raw",
                    getPackageName());
            Uri video = Uri.parse("android.resource://" + getPackageName()
                    + "/" + resId);
            MediaController mediaController = new MediaController(this);
            mPreview.setMediaController(mediaController);
            mPreview.setVideoURI(video);
            mPreview.start();
            // Restart playback whenever the video ends
            mPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPreview.start();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Polls every 100 ms; once soundLevel exceeds 7 it sends a headset-hook key and closes
    private Runnable answerPoll = new Runnable() {
        public void run() {
            // Reposting comes before the check, so the loop continues whether or not the condition
            // holds; only removeCallbacks in onDestroy ends it.
            pollHandler.postDelayed(this, 100);
            if (soundLevel > 7) {

                // Sends a headset-hook key-up as an ordered broadcast that only receivers holding
                // CALL_PRIVILEGED get, then closes this screen.
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                        KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
               sendOrderedBroadcast(mediaButtonIntent,"android.permission.CALL_PRIVILEGED");
                finish();
            }


        }
    };

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes activities above an existing LF_MainActivity, so back returns to that
        // instance instead of stacking a new one.
        Intent intent = new Intent(this, LF_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


}
