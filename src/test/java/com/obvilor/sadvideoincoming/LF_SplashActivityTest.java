/*
 * Checks that the launcher entry is the splash screen, which shows a pulsing loading indicator for
 * five seconds and then starts the home screen and finishes itself.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LF_SplashActivityTest {

    @Test
    public void launcherShowsPulsingIndicatorThenOpensHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent resolves to the splash activity, and the same intent is used
        // to build it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LF_SplashActivity.class.getName(), launch.getComponent().getClassName());

        // Frames run only as the test moves the clock, so the pulsing indicator does not race it.
        ShadowChoreographer.setPaused(true);
        LF_SplashActivity splash = Robolectric.buildActivity(LF_SplashActivity.class, launch).setup().get();
        // At 4900 ms, just before the five-second mark, the indicator is visible and animating and
        // no next screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(splash.avi.isShown());
        assertTrue(splash.avi.mIndicator.isRunning());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The last 100 ms reaches 5000 ms, when the delayed step opens LF_MainActivity and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LF_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
