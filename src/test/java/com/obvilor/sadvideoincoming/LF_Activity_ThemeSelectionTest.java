/*
 * Robolectric tests for the theme grid. It lists six images in round-cornered cells, and tapping
 * one stores its position as THEME_NO and closes the screen; back leads home.
 */
package com.obvilor.sadvideoincoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LF_Activity_ThemeSelectionTest {

    @Test
    public void gridShowsSixThemesAndTapStoresPosition() {
        LF_Activity_ThemeSelection screen = Robolectric.buildActivity(LF_Activity_ThemeSelection.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        ListAdapter themes = grid.getAdapter();
        // The fifth and sixth cells reuse theme1 and theme2, as THEME_NO 4 and 5 do on the
        // preview.
        int[] expected = {R.drawable.theme1, R.drawable.theme2, R.drawable.theme3, R.drawable.theme4,
                R.drawable.theme1, R.drawable.theme2};
        assertEquals(expected.length, themes.getCount());
        for (int i = 0; i < expected.length; i++) {
            LF_RoundCircularImageView cell = (LF_RoundCircularImageView) themes.getView(i, null, grid);
            assertEquals(expected[i], shadowOf(cell.getDrawable()).getCreatedFromResId());
        }

        // Position 2 is the third cell, theme3, and the stored value is the position itself.
        grid.performItemClick(themes.getView(2, null, grid), 2, 0);
        // A default of -1 makes a missing write fail the check.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(screen).getInt("THEME_NO", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backReturnsToHomeScreen() {
        LF_Activity_PreviewTest.assertBackReturnsToHomeScreen(
                Robolectric.buildActivity(LF_Activity_ThemeSelection.class).setup().get());
    }
}
