/*
 * Shows an incoming-call screen above the lock screen that loops a raw video behind themed answer
 * and reject buttons, with the caller's contact name and photo. onCreate does the whole setup. It
 * reads the incoming number and looks up a per-caller video in LF_DatabaseHandler by its last 10
 * digits, falling back to preference values. It then disables the keyguard, starts a
 * self-rescheduling answer poll and wires the buttons. Answering picks a media-session or
 * key-injection route by API level and runs it on a new thread; rejecting ends the call through
 * the TelephonyManager's hidden ITelephony interface, reached by reflection. endRingingCall is
 * static and relies on onCreate having set localTelephonyManager, and onDestroy stops the poll and
 * restores the keyguard.
 */
package com.obvilor.sadvideoincoming;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.internal.telephony.ITelephony;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Most state lives in instance fields filled by onCreate, while number, isActivityOpened,
 * incoming_activity, text and relativeMain are public static, so code outside an instance can
 * reach them.
 */
public class LF_Activity_Incomingcall extends Activity {

    ImageView btnAccept, btnReject, btnSms,Image_Photo;
    private static final String TAG =null;
    public static final String KEY_p_id = "trans_call",
            PREFS_NAME = "trans_call";


    public static TextView text;

    public static String dangerString;
    public static Activity incoming_activity;
    public static boolean isstarttimertask;
    Intent intent;
    /**
     * Set in onCreate and read by the static endRingingCall; until onCreate assigns it, it is
     * null, and endRingingCall's empty catch swallows the resulting failure.
     */
    static TelephonyManager localTelephonyManager;
    PhoneStateListener listener;
    /**
     * contactName and contactID are filled by getContactDetails; numberExtra holds the intent's
     * "number" extra.
     */
    static String contactName, contactID, numberExtra;
    TextView contactNameText;

    LF_CircleImage imgcontact;
    public static RelativeLayout relativeMain;

    SharedPreferences.Editor editor;


    private static final boolean USE_ITELEPHONY = true;
    /**
     * Raw incoming number from the intent; at the end of onCreate it loses a leading 0 and then a
     * +91 prefix, so anything reading it afterwards sees the trimmed form.
     */
    public static String number;
    LF_DatabaseHandler db;
    LF_Contact_Data contact;
    /**
     * Both stay null when the caller has no record in the app's database.
     */
    String temp_no, temp_video;
    TextView txtInfo;
    TextView txtLogInfo;
    TelephonyManager telephonyManager;

    SharedPreferences share;
    int themeno;
    /**
     * Cleared on each close path here (EXIT extra, FinishRunnable, reject) and set in onCreate to
     * whether finish() was already requested.
     */
    public static Boolean isActivityOpened = false;
    private VideoView mPreview;
    private MediaPlayer mp;
    private SurfaceHolder holder;
    String video_path;
    OutputStream mmOutputStream;
    Bitmap bit;
    Bitmap photo = null;
    Context context, activityContext;
    String final_contact;
    int firstInt, secondInt;
    protected int _splashTime = 30000;
    private Thread splashTread;
    public static String filepath;
    ImageView sendButton;
    ContextWrapper acontext;
    BroadcastReceiver smsSentReceiver;
    BroadcastReceiver smsDeliveredReceiver;
    boolean pausing = false;
    /**
     * Kept so onDestroy can re-enable the keyguard that onCreate disabled.
     */
    KeyguardManager.KeyguardLock kl;
    @Override
    protected void onDestroy() {
        // The poll must be removed because AnswerPollRunnable reposts itself every 100 ms and
        // would keep running after the screen closes; kl is still null if onCreate failed before
        // creating it.
        super.onDestroy();
        pollHandler.removeCallbacks(answerPoll);
        if (kl != null) kl.reenableKeyguard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so an exception at any step is logged and every later
        // step is skipped, leaving the screen only partly set up.
        try {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.lf_activity_incomingcall);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


            context=this;
            // finish() only schedules the close; onCreate keeps running, so the rest of the setup
            // still happens.
            if (!LF_PhoneStateBroadcastReceiver.shouldAnswerCallViaNotification)
                finish();


            db = new LF_DatabaseHandler(this);
            // Android 9 and later leave incoming_number out for apps without READ_CALL_LOG; the
            // number is then empty and the caller shows as unknown.
            number = this.getIntent().getExtras().getString("incoming_number", "");

            // Contacts are stored by the last 10 digits of the number
            String db_num;
            // For example, "+15551234567" has 12 characters, so substring(2) keeps "5551234567"; a
            // number of 10 characters or fewer, including an empty one, is used whole.
            if (number.length() <= 10) {

                db_num = number;
            } else {
                db_num = number.substring(number.length() - 10);
            }
            // Per-caller record from the app's own database, keyed by db_num; null when the caller
            // has none.
            contact = db.getContact(db_num);
            if (contact != null) {
                temp_no = contact.getPhoneNumber();
                temp_video = contact.getVideoPath();
            }

            incoming_activity =this;

            activityContext=this;
            localTelephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            kl = km.newKeyguardLock("MyKeyguardLock");
            kl.disableKeyguard();
            share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            relativeMain = findViewById(R.id.relativeMain);
            themeno = share.getInt("THEME_NO", 1);
            // Defaults are theme 1 and an empty video name when the preferences hold neither.
            video_path = share.getString("VIDEO_PATH", "");

            // The per-caller video applies only when the stored number equals db_num exactly;
            // otherwise, including when contact was null and temp_no is still null, the preference
            // video stays. The theme comes from preferences on both branches.
            if (db_num.equals(temp_no)) {
                video_path = temp_video;
                themeno = share.getInt("THEME_NO", 1);
            }else{
                video_path = share.getString("VIDEO_PATH", "");
                themeno = share.getInt("THEME_NO", 1);

        }
            pollHandler.removeCallbacks(answerPoll);
            // Schedules the first answer poll 100 ms from now; after that the poll reschedules
            // itself until onDestroy removes it.
            pollHandler.postDelayed(answerPoll, 100);
            Intent i = getIntent();
            boolean toExit = i.getBooleanExtra("EXIT", false);
            if (toExit) {
                isActivityOpened = false;
                finish();
            }

            // False here when finish() was requested above, either by the notification check or by
            // the EXIT extra.
            isActivityOpened = !isFinishing();
            numberExtra = getIntent().getExtras().getString("number");
            pm = getPackageManager();


            editor = share.edit();
            editor.putString("CON_NUMBER", number);
            // commit() writes synchronously, so CON_NUMBER is stored before setup continues.
            editor.commit();
            imgcontact = findViewById(R.id.imgecontact);
            text = findViewById(R.id.phon_num);
            text.setText(number);
            contactNameText = findViewById(R.id.cont_name);


            // An intent carrying a "number" extra closes the screen 10 ms later through
            // FinishRunnable, after the rest of onCreate has run.
            if (this.getIntent().hasExtra("number")) {
                final Handler handler = new Handler();
                handler.postDelayed(new FinishRunnable(), 10);

            }
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.shake);

            getWindow().setFormat(PixelFormat.UNKNOWN);


            mPreview = findViewById(R.id.SurfaceVideo);


            // play() uses video_path and mPreview, so it has to stay after both are assigned.
            play();
            Image_Photo = findViewById(R.id.Image_Photo);
            btnAccept = findViewById(R.id.answer);
            btnReject = findViewById(R.id.reject);
            // SetLayout uses both buttons, so it must follow their lookups.
            SetLayout();


            btnAccept.startAnimation(anim);
            // Each time the accept shake ends, a freshly loaded animation is started with this
            // same listener, so the shake repeats for as long as the screen is shown.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation anim1 = AnimationUtils.loadAnimation(
                            LF_Activity_Incomingcall.this, R.anim.shake);

                    anim1.setAnimationListener(this);
                    btnAccept.startAnimation(anim1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

            btnReject.startAnimation(anim1);

            // Same repeating scheme for the reject button, with its own listener.
            anim1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation animnew = AnimationUtils.loadAnimation(LF_Activity_Incomingcall.this, R.anim.shake);

                    animnew.setAnimationListener(this);
                    btnReject.startAnimation(animnew);

                }
            });
            // Themes 0, 4 and any other unknown value use the first image set, 1 and 5 the second,
            // 2 the third and 3 the fourth; the preference default of 1 therefore selects the
            // second set.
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


            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Chosen by API level: O and later send a full press through the telecom media
                    // session, M up to O send a lone up event the same way, and below M a key is
                    // injected through the shell; each route runs on a new thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Thread acceptThread = new Thread(new AcceptPressRunnable(LF_Activity_Incomingcall.this));
                        acceptThread.start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Thread acceptThread = new Thread(new AcceptUpRunnable(LF_Activity_Incomingcall.this));
                        acceptThread.start();

                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Thread acceptThread = new Thread(new FallbackAcceptRunnable());
                        acceptThread.start();
                    } else {
                        acceptCall(getApplicationContext());
                        answerCall();
                        finish();
                    }
                }
            });
            btnReject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        // finish is called here as well, so the screen closes even when
                        // disconnectPhoneItelephony hits an exception and skips its own finish.
                        disconnectPhoneItelephony(getApplicationContext());
                        finish();

                }
            });
            // Both lookups run before number is trimmed below; the name lookup reads the number
            // back from text, which was set from number above.
            getContactDetails(number);
            bit = getContactsImage(number);
            imgcontact.setImageBitmap(bit);

            // Trimming comes after the lookups, so it only changes what later readers of the
            // static number see: "01234567890" becomes "1234567890", and "+911234567890" also
            // becomes "1234567890".
            if (number != null) {
                if (number.startsWith("0")) {
                    number = number.substring(1);
                }
                if (number.startsWith("+91")) {
                    number = number.substring(3);
                }
            }




        } catch (Exception e) {
            Log.d("Exception", e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Runs the shell's input command to inject a headset-hook key; exec returns once the process
     * is launched and does not wait for it, so only a failure to launch (IOException) reaches the
     * intent route.
     */
    public void answerCall() {

        Runtime rt = Runtime.getRuntime();
        try {

            String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
            rt.exec(command);
        } catch (IOException e) { // If the key event cannot be injected, simulate a headset button with intents
            answerRingingCallWithIntent();
        }
    }

    /**
     * Every broadcast is ordered and goes only to receivers holding CALL_PRIVILEGED; the plug and
     * unplug intents also carry FLAG_RECEIVER_REGISTERED_ONLY, so only receivers registered at
     * runtime get them. The down and up events sit between plug and unplug, and any exception
     * prints and skips the broadcasts after it.
     */
    public void answerRingingCallWithIntent() {
        try {

            // Simulate plugging in a headset, pressing its button and unplugging it again.

            Intent headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
            headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetPlugIntent.putExtra("state", 1);
            headsetPlugIntent.putExtra("microphone", 1);
            headsetPlugIntent.putExtra("name", "Headset");
            getApplicationContext().sendOrderedBroadcast(headsetPlugIntent, "android.permission.CALL_PRIVILEGED");
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            getApplicationContext().sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            getApplicationContext().sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
            Intent headsetUnplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
            headsetUnplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetUnplugIntent.putExtra("state", 0);
            headsetUnplugIntent.putExtra("microphone", 1);
            headsetUnplugIntent.putExtra("name", "Headset");
            getApplicationContext().sendOrderedBroadcast(headsetUnplugIntent, "android.permission.CALL_PRIVILEGED");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs only a Context; it sends just the up half of a headset-hook press as an
     * ordered broadcast to receivers holding CALL_PRIVILEGED.
     */
    public static void acceptCall(Context con) {
        Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
        con.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");

    }

    /**
     * Reaches the hidden ITelephony binder by calling TelephonyManager's private getITelephony
     * through reflection, then calls endCall; endRingingCall repeats the same call through the
     * static manager. Any failure, including the method not existing, is printed and skips the
     * flag reset and finish.
     */
    private void disconnectPhoneItelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = telephonyManager.getClass();
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
            telephonyService.endCall();

            endRingingCall();
            isActivityOpened = false;
            finish();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales a 222-unit button from a 1080x1920 design to the screen: on 1080x1920 each button is
     * 222x222 px, on 720x1280 it is 720*222/1080 = 148 by 1280*222/1920 = 148 px, with integer
     * division rounding down.
     */
    void SetLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 222 / 1080, getResources().getDisplayMetrics().heightPixels * 222 / 1920);


        // Accept is pinned to the left edge and reject to the right, both centred vertically.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        btnAccept.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 222 / 1080, getResources().getDisplayMetrics().heightPixels * 222 / 1920);

        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        btnReject.setLayoutParams(params1);
    }





    /**
     * Takes the first contact whose phone matches the number shown in text, ordered by display
     * name; on a match it shows the name and stores it under CON_NAME with a synchronous commit. A
     * null cursor leaves contactName unchanged.
     */
    private void getContactDetails(String number) {
        ContentResolver cr = getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(text.getText()
                        .toString()));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, "display_name COLLATE LOCALIZED ASC");
        if (cursor != null) {
            if (cursor.moveToFirst())
            {
                contactName = cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactID = cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));


                contactNameText.setText(contactName);
                editor = share.edit();
                editor.putString("CON_NAME", contactName);
                editor.commit();
            } else {
                // When nothing matches, contactNameText keeps its layout text and CON_NAME is not
                // updated.
                contactName = "theme_1_bg Caller";
            }
            cursor.close();
        }
    }

    /**
     * Starts from the default_contact drawable and replaces it for each matching row that has a
     * photo URI, so the last row with a loadable photo wins and a failed load keeps the earlier
     * bitmap. The null projection returns all columns, PHOTO_URI among them.
     */
    public Bitmap getContactsImage(String phoneNumber) {
        Bitmap bit = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_contact);
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        while (cursor.moveToNext()) {
            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));

            if (photoUri != null) {
                try {
                    bit = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(photoUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();

        return bit;

    }

    /**
     * Depends on localTelephonyManager having been set by onCreate; every exception, a null
     * manager included, is swallowed without logging.
     */
    public static void endRingingCall() {
        try {


            Class c = localTelephonyManager.getClass();
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(localTelephonyManager);
            telephonyService.endCall();



        } catch (Exception e) {
        }
    }

    PackageManager pm;

    /**
     * video_path is a resource name under res/raw, not a file path; getIdentifier returns 0 for an
     * unknown or empty name, and the URI is then built with that 0.
     */
    void play() {
        try {
            int resId = getResources().getIdentifier(video_path, "raw", getPackageName());
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
            MediaController mediaController = new MediaController(this);
            mPreview.setMediaController(mediaController);

            mPreview.setVideoURI(video);

            mPreview.start();

            // Loop the video
            mPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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


    /**
     * Created with the activity on the main thread, so it posts to the main looper and the poll
     * runs there.
     */
    private Handler pollHandler = new Handler();
    private Runnable answerPoll = new AnswerPollRunnable();

    /**
     * Reposts itself before checking, so the 100 ms cycle goes on even on the tick that answers
     * and finishes; only onDestroy's removeCallbacks ends it.
     */
    class AnswerPollRunnable implements Runnable {
        public void run() {
            LF_Activity_Incomingcall.this.pollHandler.postDelayed(this, 100);
            // The media-button answer is sent only once soundLevel exceeds 7.
            if (LF_Activity_Incomingcall.this.soundLevel > 7) {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                sendOrderedBroadcast(mediaButtonIntent, "android.permission.CALL_PRIVILEGED");
                finish();
            }
        }
    }

    /**
     * Starts at 7.0, which does not pass the poll's strict greater-than test.
     */
    double soundLevel = 7.0d;

    /**
     * Posted by onCreate 10 ms after setup when the intent has a "number" extra.
     */
    class FinishRunnable implements Runnable {
        @Override
        public void run() {
            isActivityOpened = false;
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Answers through the telecom service's media session. getActiveSessions with this app's
     * LF_NLService component requires that notification listener to be enabled, or it throws the
     * SecurityException caught below. Only the first session owned by com.android.server.telecom
     * gets the event, and finishAffinity then closes this task's activities.
     */
    class AcceptUpRunnable implements Runnable {
        final LF_Activity_Incomingcall activity;
        AcceptUpRunnable(LF_Activity_Incomingcall activity) {
            this.activity = activity;
        }

        @Override
        @SuppressLint({"WrongConstant", "NewApi"})
        public void run() {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    MediaSessionManager manager = (MediaSessionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                    ComponentName cn = new ComponentName(activity.getApplicationContext(), LF_NLService.class);


                    List<android.media.session.MediaController> controllers = manager.getActiveSessions(cn);

                    for (android.media.session.MediaController mediaController : controllers) {

                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK));
                            finishAffinity();

                            break;
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * This is the same path as AcceptUpRunnable, but it sends a full press (down, then up) instead
     * of a lone up event.
     */
    class AcceptPressRunnable implements Runnable{

        final LF_Activity_Incomingcall activity;
        AcceptPressRunnable(LF_Activity_Incomingcall activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Unlike AcceptUpRunnable, a SecurityException here is dropped without being printed,
            // and nothing is sent when no telecom session is active.
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    MediaSessionManager manager = (MediaSessionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                    ComponentName cn = new ComponentName(activity.getApplicationContext(), LF_NLService.class);


                    List<android.media.session.MediaController> controllers = manager.getActiveSessions(cn);

                    for (android.media.session.MediaController mediaController : controllers) {

                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK));
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK));
                            finishAffinity();
                            break;
                        }
                    }
                }


            }

            catch (SecurityException ex) {

            }

        }
    }
    /**
     * Used below M. It injects the key through the shell and finishes; when the command cannot be
     * launched, it broadcasts a down and then an up headset-hook event to receivers holding
     * CALL_PRIVILEGED and finishes anyway.
     */
    class FallbackAcceptRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
                finish();
            } catch (IOException e) {
                Intent aDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                Intent aUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                getApplicationContext().sendOrderedBroadcast(aDown, "android.permission.CALL_PRIVILEGED");
                getApplicationContext().sendOrderedBroadcast(aUp, "android.permission.CALL_PRIVILEGED");
                finish();
            }
        }
    }


}
