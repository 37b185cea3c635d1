/*
 * Robolectric tests for the preview screen, which shows the stored theme's images, plays the
 * stored video in a loop and shakes the answer and reject buttons. Each test sets THEME_NO and
 * VIDEO_PATH in the default preferences before building the activity. It then reads back the
 * resource each ImageView was created from. The static helpers resId and
 * assertBackReturnsToHomeScreen are also called from the other screen tests.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LF_Activity_PreviewTest {

    private final SharedPreferences share =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void pauseFrames() {
        // The buttons shake for as long as the screen is shown; frames run only as the test moves
        // the clock.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Needs the view's drawable to have been created from a resource id, as the shadow records it.
     */
    static int resId(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewShowsThemePlaysVideoInLoopAndShakesButtons() {
        // THEME_NO 2 is the third theme, so theme3 images are expected.
        share.edit().putInt("THEME_NO", 2).putString("VIDEO_PATH", "navy_rain").commit();
        LF_Activity_Preview preview = Robolectric.buildActivity(LF_Activity_Preview.class).setup().get();

        assertEquals(R.drawable.theme3, resId(preview, R.id.Image_Photo1));
        assertEquals(R.drawable.accept_theme3, resId(preview, R.id.answer1));
        assertEquals(R.drawable.decline_theme3, resId(preview, R.id.reject1));
        assertNotNull(preview.findViewById(R.id.answer1).getAnimation());
        assertNotNull(preview.findViewById(R.id.reject1).getAnimation());

        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.SurfaceVideo1));
        assertEquals("android.resource://" + preview.getPackageName() + "/" + R.raw.navy_rain,
                video.getVideoURIString());
        // START means the video was started once the screen was set up.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The listener is called with a null player, so it must not rely on that argument.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The current and previous states are both START, so completing the video started it
        // again.
        assertEquals(ShadowVideoView.START, video.getPrevVideoState());
    }

    @Test
    public void themeNumberPicksImagesWithFallbacks() {
        // Unset means 1; 4 and 5 reuse themes 1 and 2; anything else falls back to theme 1.
        Integer[] themeNo = {null, 0, 3, 4, 5, 9};
        // Index i of each array is what THEME_NO themeNo[i] must show; for example, 3 gives theme4
        // and 9 gives theme1.
        int[] background = {R.drawable.theme2, R.drawable.theme1, R.drawable.theme4, R.drawable.theme1,
                R.drawable.theme2, R.drawable.theme1};
        int[] accept = {R.drawable.accept_theme2, R.drawable.accept_theme1, R.drawable.accept_theme4,
                R.drawable.accept_theme1, R.drawable.accept_theme2, R.drawable.accept_theme1};
        int[] decline = {R.drawable.decline_theme2, R.drawable.decline_theme1, R.drawable.decline_theme4,
                R.drawable.decline_theme1, R.drawable.decline_theme2, R.drawable.decline_theme1};
        for (int i = 0; i < themeNo.length; i++) {
            if (themeNo[i] == null) {
                share.edit().remove("THEME_NO").commit();
            } else {
                share.edit().putInt("THEME_NO", themeNo[i]).commit();
            }
            // A new activity each round reads the value just committed.
            LF_Activity_Preview preview = Robolectric.buildActivity(LF_Activity_Preview.class).setup().get();
            assertEquals("THEME_NO " + themeNo[i], background[i], resId(preview, R.id.Image_Photo1));
            assertEquals("THEME_NO " + themeNo[i], accept[i], resId(preview, R.id.answer1));
            assertEquals("THEME_NO " + themeNo[i], decline[i], resId(preview, R.id.reject1));
        }
    }

    @Test
    public void backReturnsToHomeScreen() {
        assertBackReturnsToHomeScreen(Robolectric.buildActivity(LF_Activity_Preview.class).setup().get());
    }

    @Test
    public void closedPreviewLocksScreenAgainAndStopsPolling() {
        ActivityController<LF_Activity_Preview> preview = Robolectric.buildActivity(LF_Activity_Preview.class).setup();
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(KeyguardManager.class).newKeyguardLock("test"));
        // While the preview is open, the keyguard lock is disabled.
        assertFalse(keyguard.isEnabled());

        preview.pause().stop().destroy();

        // Destroying the preview enables it again.
        assertTrue(keyguard.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of idling, no task is left on the main looper, so the preview's repeating
        // check has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    static void assertBackReturnsToHomeScreen(Activity screen) {
        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(LF_MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP reuses an existing home screen and clears the activities above it, instead of
        // stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
