/*
 * Checks the launcher activity Main in two cases. With a live-wallpaper chooser installed, Main
 * fires the change-live-wallpaper intent naming WallpaperMain, shows no toast and finishes. With
 * no chooser, it starts nothing, shows a long toast and still finishes.
 */
package com.pritera.android.ebsw.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void opensTheChooserWithThisWallpaperAndFinishes() throws Exception {
        // Robolectric's package manager has no activity for this action by default, so the chooser
        // must be installed before Main is built.
        starts.LauncherStart.installChooser();
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        Intent fired = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, fired.getAction());
        assertEquals(ComponentName.unflattenFromString("com.pritera.android.ebsw.full/.WallpaperMain"),
                fired.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void showsAToastWhenNoChooserResolves() {
        // No chooser is installed here, so the action resolves to nothing.
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Unable to launch Live Wallpaper Chooser", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(main.isFinishing());
    }
}
