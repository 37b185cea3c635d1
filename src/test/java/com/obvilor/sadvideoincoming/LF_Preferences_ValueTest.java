/*
 * Checks that the LF_Preferences_Value write and read helpers round-trip boolean, int, String,
 * float and long values, and that they keep them in a private preferences file named "hello"
 * rather than in the app's default preferences. Each value is read back with a default that
 * differs from what was written, so a missing key would fail its assertion.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LF_Preferences_ValueTest {

    @Test
    public void valuesAreReadBackFromTheirOwnFileApartFromDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        LF_Preferences_Value.writeBoolean(context, LF_Preferences_Value.SERVICE_ON, true);
        LF_Preferences_Value.writeInteger(context, LF_Preferences_Value.THEME_NO, 3);
        LF_Preferences_Value.writeString(context, LF_Preferences_Value.VIDEO_PATH, "navy_rain");
        LF_Preferences_Value.writeFloat(context, "volume", 0.5f);
        LF_Preferences_Value.writeLong(context, "when", 42L);

        assertTrue(LF_Preferences_Value.readBoolean(context, LF_Preferences_Value.SERVICE_ON, false));
        assertEquals(3, LF_Preferences_Value.readInteger(context, LF_Preferences_Value.THEME_NO, 0));
        assertEquals("navy_rain", LF_Preferences_Value.readString(context, LF_Preferences_Value.VIDEO_PATH, ""));
        // 0.5f is exactly representable as a float, so a zero tolerance passes when the stored
        // value comes back unchanged.
        assertEquals(0.5f, LF_Preferences_Value.readFloat(context, "volume", 0f), 0f);
        assertEquals(42L, LF_Preferences_Value.readLong(context, "when", 0L));
        assertEquals("navy_rain", context.getSharedPreferences("hello", Context.MODE_PRIVATE)
                .getString("VIDEO_PATH", ""));
        // The raw key is absent from the default preferences, so code reading that file would not
        // see values written through these helpers.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("VIDEO_PATH"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("SERVICE_ONOFF"));
    }
}
