/*
 * Robolectric tests for the home screen. On opening, it stores the display size, asks for what is
 * not yet granted, sets a default video when none is stored, and shows the switch image that
 * matches SERVICE_ONOFF. Its tiles open the video, theme and preview screens. The tests also check
 * the ringing signal, the service switch and the exit dialog.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LF_MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(app);

    private LF_MainActivity open() {
        return Robolectric.buildActivity(LF_MainActivity.class).setup().get();
    }

    private String nextStarted(LF_MainActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private Set<String> startedActions(LF_MainActivity home) {
        Set<String> actions = new HashSet<>();
        // Drains every intent the home screen started and keeps only their actions, so order does
        // not matter.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void homeScreenStoresSizeAsksForListenerSetsDefaultVideoAndOpensTiles() {
        LF_MainActivity home = open();

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The display size is written to the separate "dim" preferences file, not the default one.
        SharedPreferences dim = app.getSharedPreferences("dim", 0);
        assertEquals(metrics.widthPixels, dim.getInt("width", -1));
        assertEquals(metrics.heightPixels, dim.getInt("height", -1));
        // With nothing granted, both the notification-listener settings screen and the
        // runtime-permission request are opened.
        assertEquals(new HashSet<>(Arrays.asList("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                PackageManager.ACTION_REQUEST_PERMISSIONS)), startedActions(home));
        // maroon_night is written only because no VIDEO_PATH was stored; the next test shows a
        // stored navy_rain is kept.
        assertEquals("maroon_night", share.getString("VIDEO_PATH", ""));
        // The off image shows while SERVICE_ONOFF is unset.
        assertEquals(View.VISIBLE, home.off.getVisibility());
        assertEquals(View.GONE, home.on.getVisibility());

        home.findViewById(R.id.selectvideo_btn).performClick();
        assertEquals(LF_Set_Video_Activity.class.getName(), nextStarted(home));
        home.findViewById(R.id.select_them_btn).performClick();
        assertEquals(LF_Activity_ThemeSelection.class.getName(), nextStarted(home));
        home.findViewById(R.id.previewimg).performClick();
        assertEquals(LF_Activity_Preview.class.getName(), nextStarted(home));
    }

    @Test
    public void grantedPermissionsEnabledListenerStoredVideoAndRunningServiceAreKept() throws Exception {
        // Grants every permission the manifest requests, so no permission request is needed.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Lists this app's listener in the secure setting, with the component name as
        // package/class, so the listener settings screen is not opened.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + LF_NLService.class.getName());
        share.edit().putString("VIDEO_PATH", "navy_rain").putBoolean("SERVICE_ONOFF", true).commit();

        LF_MainActivity home = open();

        // With everything granted, the home screen starts no activity.
        assertTrue(startedActions(home).isEmpty());
        assertEquals("navy_rain", share.getString("VIDEO_PATH", ""));
        assertEquals(View.VISIBLE, home.on.getVisibility());
        assertEquals(View.GONE, home.off.getVisibility());
    }

    @Test
    public void ringingIsSignalledOnceAndNoMoreOnceHomeScreenIsGone() {
        ActivityController<LF_MainActivity> home = Robolectric.buildActivity(LF_MainActivity.class).setup();
        TelephonyManager telephony = home.get().getSystemService(TelephonyManager.class);

        // The first ring comes while the home screen is alive and sends one
        // sure.unstoppable.service broadcast; the second comes after destroy.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        home.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");

        int signals = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            signals += "sure.unstoppable.service".equals(sent.getAction()) ? 1 : 0;
        }
        // Exactly one signal means the call-state listener is removed when the home screen is
        // destroyed.
        assertEquals(1, signals);
    }

    @Test
    public void switchFlipsServiceSwapsImagesAndToasts() {
        LF_MainActivity home = open();

        // Tapping the off image turns the service on, and tapping the on image turns it off again.
        home.off.performClick();
        assertTrue(share.getBoolean("SERVICE_ONOFF", false));
        assertEquals(View.VISIBLE, home.on.getVisibility());
        assertEquals(View.GONE, home.off.getVisibility());
        assertEquals("Service Started...", ShadowToast.getTextOfLatestToast());

        home.on.performClick();
        assertFalse(share.getBoolean("SERVICE_ONOFF", true));
        assertEquals(View.VISIBLE, home.off.getVisibility());
        assertEquals(View.GONE, home.on.getVisibility());
        assertEquals("Service Stopped...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExitNoStaysYesCloses() {
        LF_MainActivity home = open();

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // No dismisses the dialog and leaves the home screen open.
        exit.findViewById(R.id.noicon).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // Yes finishes the home screen and dismisses the dialog.
        exit.findViewById(R.id.yesicon).performClick();
        assertTrue(home.isFinishing());
        assertFalse(exit.isShowing());
    }
}
