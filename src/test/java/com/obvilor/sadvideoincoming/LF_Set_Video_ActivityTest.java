/*
 * Drives the video settings screen under Robolectric. Its two seek bars mirror and change the ring
 * and music stream volumes. Its select button opens the video list for a result, and once that
 * result is handed back, the choice is stored under VIDEO_PATH in the default preferences. The
 * list screen is built separately from the intent the settings screen fired, and its result is
 * passed back by hand with receiveResult. Looper time is advanced explicitly so the list's delayed
 * loading and its dialog can be checked at known moments.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LF_Set_Video_ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The settings screen keeps VIDEO_PATH in the default preferences, so the test seeds and
     * checks it here.
     */
    private final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void seekBarsShowAndSetRingAndMusicVolumes() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volumes are set before the activity is built so the seek bars pick them up during setup;
        // 3 and 5 differ so each bar is shown to read its own stream.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        LF_Set_Video_Activity screen = Robolectric.buildActivity(LF_Set_Video_Activity.class).setup().get();
        SeekBar ring = screen.findViewById(R.id.ring_seekBar);
        SeekBar media = screen.findViewById(R.id.media_seekBar);
        assertEquals(3, ring.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());
        assertEquals(5, media.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());

        // Moving the bars writes straight to the streams: ring goes from 3 to 6 and music from 5
        // to 2.
        ring.setProgress(6);
        media.setProgress(2);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void chosenVideoFromListIsStoredAndBackKeepsIt() {
        share.edit().putString("VIDEO_PATH", "maroon_night").commit();
        LF_Set_Video_Activity screen = Robolectric.buildActivity(LF_Set_Video_Activity.class).setup().get();

        screen.findViewById(R.id.selectVideo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LF_List_Video_Activity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(200, request.requestCode);

        LF_List_Video_Activity list = Robolectric.buildActivity(LF_List_Video_Activity.class, request.intent).setup().get();
        GridView grid = list.findViewById(R.id.listvideo);
        // The grid has no adapter until the list's delayed load runs; one second of looper time
        // fills it with the two videos in order while a dialog is showing.
        assertNull(grid.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("maroon_night", grid.getAdapter().getItem(0));
        assertEquals("navy_rain", grid.getAdapter().getItem(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Four more seconds, five in all, let the dialog close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Tapping the second thumbnail picks navy_rain in place of the seeded maroon_night and
        // finishes the list with that choice as its result.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.thumbnail).performClick();
        assertTrue(list.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("navy_rain", share.getString("VIDEO_PATH", ""));
        assertEquals("Video Selected", ShadowToast.getTextOfLatestToast());

        LF_List_Video_Activity again = Robolectric.buildActivity(LF_List_Video_Activity.class, request.intent).setup().get();
        // Backing out of a fresh list returns RESULT_CANCELED, which leaves the stored choice as
        // it was.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals("navy_rain", share.getString("VIDEO_PATH", ""));
    }
}
