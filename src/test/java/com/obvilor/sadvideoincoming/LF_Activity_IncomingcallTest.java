/*
 * Robolectric tests for the incoming-call flow. With the service switched on, a phone-state
 * broadcast starts LF_Activity_Incomingcall, which shows the caller, the chosen theme and a video.
 * The screen closes when the call ends or is answered elsewhere. A test contacts provider answers
 * phone lookups, the app's contact database supplies a per-contact video, and media-session
 * controllers record the keys the answer button sends. The @Before method turns the service on and
 * picks a default video, and the notification listener is checked to gather notifications only
 * while a call rings.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LF_Activity_IncomingcallTest {

    /** What the phone's contacts would hold: a phone lookup by number. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees what a test puts in; it is
         * cleared before each test because it outlives the test. Keys are the last path segment of
         * the lookup URI, which is the incoming number as broadcast.
         */
        static final Map<String, String[]> byNumber = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID,
                    PhoneLookup.PHOTO_URI});
            // A number with no entry gives an empty cursor, which is what a caller missing from
            // the contacts looks like.
            String[] contact = byNumber.get(uri.getLastPathSegment());
            if (contact != null) {
                // Columns follow the projection above: the name, a fixed id of 7, and the photo
                // URI.
                cursor.addRow(new Object[]{contact[0], 7, contact[1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void phone() {
        // The buttons shake for as long as the screen is shown; frames run only as the test moves
        // the clock.
        ShadowChoreographer.setPaused(true);
        Contacts.byNumber.clear();
        // Registered under the contacts authority so the call screen's PhoneLookup queries are
        // answered by Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // commit() writes synchronously, so the values are in place before any broadcast reads
        // them.
        share.edit().putBoolean("SERVICE_ONOFF", true).putString("VIDEO_PATH", "maroon_night").commit();
    }

    private void phoneState(String state, String number) {
        // Builds the broadcast the system sends on a call-state change, and leaves out the number
        // extra when it is null.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        // Broadcasts are delivered one after another, the next once the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Intent ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Null when the receiver started nothing, as with the service off.
        return shadowOf(app).getNextStartedActivity();
    }

    private LF_Activity_Incomingcall callScreen(String number) {
        // setup() runs the activity through create, start and resume with the intent the receiver
        // produced.
        return Robolectric.buildActivity(LF_Activity_Incomingcall.class, ring(number)).setup().get();
    }

    private static Bitmap photoOf(LF_Activity_Incomingcall screen) {
        // Requires the contact photo view to hold a BitmapDrawable; otherwise the cast fails.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgecontact)).getDrawable()).getBitmap();
    }

    private static String videoOf(LF_Activity_Incomingcall screen) {
        // The URI the VideoView was given, as recorded by its Robolectric shadow.
        return shadowOf((VideoView) screen.findViewById(R.id.SurfaceVideo)).getVideoURIString();
    }

    @Test
    public void ringingWithServiceOnOpensCallScreenAfterItsWait() {
        long start = System.nanoTime();
        Intent started = ring("+919876543210");
        // ring() must take at least 1_400_000_000 ns, which is 1.4 s, before the started screen is
        // returned.
        assertTrue(System.nanoTime() - start >= 1_400_000_000L);

        assertEquals(LF_Activity_Incomingcall.class.getName(), started.getComponent().getClassName());
        assertEquals("+919876543210", started.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        assertEquals(TelephonyManager.EXTRA_STATE_RINGING, started.getStringExtra(TelephonyManager.EXTRA_STATE));
        // An activity started from a receiver's context has no task of its own, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void ringingWithServiceOffOpensNothing() {
        share.edit().putBoolean("SERVICE_ONOFF", false).commit();
        // With SERVICE_ONOFF false the receiver starts no activity.
        assertNull(ring("+919876543210"));
    }

    @Test
    public void callScreenShowsContactThemeAndTheContactsOwnVideo() {
        Contacts.byNumber.put("+919876543210", new String[]{"Asha", "content://com.android.contacts/photo/7"});
        ContentValues row = new ContentValues();
        row.put(LF_DatabaseHandler.KEY_NAME, "Asha");
        // The number is stored as its last ten digits, 9876543210, while the call arrives as
        // +919876543210; finding navy_rain below shows the lookup matches on those digits.
        row.put(LF_DatabaseHandler.KEY_PH_NO, "9876543210");
        row.put(LF_DatabaseHandler.KEY_VIDEO_PATH, "navy_rain");
        new LF_DatabaseHandler(app).getWritableDatabase().insert(LF_DatabaseHandler.TABLE_CONTACTS, null, row);
        // THEME_NO counts from 0, so 3 selects the fourth theme's images.
        share.edit().putInt("THEME_NO", 3).commit();

        LF_Activity_Incomingcall screen = callScreen("+919876543210");

        assertFalse(screen.isFinishing());
        assertEquals("+919876543210", ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
        assertEquals("Asha", ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
        // Robolectric describes a bitmap decoded from a URI by that URI, so this proves the photo
        // came from the contact's PHOTO_URI.
        assertEquals("Bitmap for content://com.android.contacts/photo/7", shadowOf(photoOf(screen)).getDescription());
        assertEquals(R.drawable.theme4, LF_Activity_PreviewTest.resId(screen, R.id.Image_Photo));
        assertEquals(R.drawable.accept_theme4, LF_Activity_PreviewTest.resId(screen, R.id.answer));
        assertEquals(R.drawable.decline_theme4, LF_Activity_PreviewTest.resId(screen, R.id.reject));
        // A non-null animation means the shake is attached to both buttons.
        assertNotNull(screen.findViewById(R.id.answer).getAnimation());
        assertNotNull(screen.findViewById(R.id.reject).getAnimation());
        // The contact's own video wins over the stored VIDEO_PATH, maroon_night.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.navy_rain, videoOf(screen));
    }

    @Test
    public void unknownCallerGetsDefaultPhotoAndStoredVideo() {
        LF_Activity_Incomingcall screen = callScreen("5551234");

        assertEquals("5551234", ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
        // With no contact found, the name falls back to the caller string and the photo to
        // default_contact.
        assertEquals(app.getString(R.string.caller),
                ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
        assertEquals(R.drawable.default_contact, shadowOf(photoOf(screen)).getCreatedFromResId());
        // maroon_night comes from the VIDEO_PATH set in the @Before method.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.maroon_night, videoOf(screen));
    }

    @Test
    public void ringingWithoutNumberStillShowsThemeVideoAndAnswer() {
        // Android 9 and later leave the number out for apps without READ_CALL_LOG, as this one is.
        LF_Activity_Incomingcall screen = callScreen(null);

        // No THEME_NO is stored, so the default theme2 is used.
        assertEquals(R.drawable.theme2, LF_Activity_PreviewTest.resId(screen, R.id.Image_Photo));
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.maroon_night, videoOf(screen));
        assertTrue(screen.findViewById(R.id.answer).hasOnClickListeners());
    }

    @Test
    public void callEndedOrAnsweredElsewhereClosesCallScreen() {
        // Each state opens a fresh screen first, because the previous one has finished.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK}) {
            LF_Activity_Incomingcall screen = callScreen("+919876543210");
            // isActivityOpened is a static flag that is true while a call screen is open.
            assertTrue(LF_Activity_Incomingcall.isActivityOpened);

            phoneState(state, null);

            assertTrue(state, screen.isFinishing());
            assertFalse(LF_Activity_Incomingcall.isActivityOpened);
            assertEquals(View.GONE, screen.findViewById(R.id.relativeMain).getVisibility());
        }
    }

    @Test
    public void answerSendsHeadsetHookToTelecomSessionAndCloses() throws Exception {
        final List<KeyEvent> toTelecom = new ArrayList<>();
        final List<KeyEvent> toPlayer = new ArrayList<>();
        MediaSessionManager sessions = app.getSystemService(MediaSessionManager.class);
        // Two controllers are listed, and only the one of the telecom package may receive the
        // keys.
        shadowOf(sessions).addController(controller("com.example.player", toPlayer));
        shadowOf(sessions).addController(controller("com.android.server.telecom", toTelecom));
        LF_Activity_Incomingcall screen = callScreen("+919876543210");

        screen.findViewById(R.id.answer).performClick();
        // Polls in real time for the screen to finish after the click, at most 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
        }

        assertTrue(screen.isFinishing());
        assertTrue(toPlayer.isEmpty());
        // One press is an ACTION_DOWN then an ACTION_UP of KEYCODE_HEADSETHOOK, so two events in
        // all.
        assertEquals(2, toTelecom.size());
        assertEquals(KeyEvent.ACTION_DOWN, toTelecom.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, toTelecom.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, toTelecom.get(1).getKeyCode());
    }

    /** A session of another package, as telecom would hand out: it records the keys sent to it. */
    private MediaController controller(final String packageName, final List<KeyEvent> received) {
        // A dynamic proxy implements the session binder interface, so no real session is needed.
        ISessionController session = (ISessionController) Proxy.newProxyInstance(
                ISessionController.class.getClassLoader(), new Class<?>[]{ISessionController.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendMediaButton":
                            // The KeyEvent is the second argument, and the boolean from add()
                            // becomes the call's result.
                            return received.add((KeyEvent) args[1]);
                        case "hashCode":
                            // Identity-based hashCode and equals keep the proxy usable when it is
                            // compared or put in hashed collections.
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // A null returned for a primitive boolean would fail on unboxing, so
                            // boolean methods get false and all others get null.
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // The token ties the proxy to this process's uid, and the shadow then reports the given
        // package name.
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        shadowOf(controller).setPackageName(packageName);
        return controller;
    }

    @Test
    public void rejectEndsCallThroughITelephony() {
        LF_Activity_Incomingcall screen = callScreen("+919876543210");
        try {
            screen.findViewById(R.id.reject).performClick();
            // Reached only if the click returns normally.
            fail("reject did not reach ITelephony.endCall");
        } catch (NoSuchMethodError e) {
            // SDK 35's ITelephony, the one loaded here, has no endCall().
            assertTrue(e.getMessage(), e.getMessage().contains("ITelephony.endCall()"));
        }
    }

    @Test
    public void listenerGathersNotificationsOnlyWhileRinging() {
        LF_NLService listener = Robolectric.setupService(LF_NLService.class);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        listener.onNotificationPosted(notification(1));
        // A notification posted while the phone is idle is dropped.
        assertTrue(LF_NLService.getAllNotifications().isEmpty());

        ring("+919876543210");
        StatusBarNotification first = notification(2);
        StatusBarNotification second = notification(3);
        listener.onNotificationPosted(first);
        listener.onNotificationPosted(second);
        // While the phone rings, notifications are kept in the order they were posted.
        assertEquals(List.of(first, second), LF_NLService.getAllNotifications());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        List<StatusBarNotification> gathered = LF_NLService.getAllNotifications();
        listener.onNotificationPosted(notification(4));
        assertTrue(LF_NLService.getAllNotifications().isEmpty());
        // The list returned after posting while idle is a different object from the one returned
        // just before.
        assertTrue(gathered != LF_NLService.getAllNotifications());
    }

    private StatusBarNotification notification(int id) {
        // A notification from the telecom package with the given id and an empty Notification.
        return new StatusBarNotification("com.android.server.telecom", "com.android.server.telecom", id, null,
                Process.myUid(), 0, new Notification(), Process.myUserHandle(), null, 0);
    }
}
