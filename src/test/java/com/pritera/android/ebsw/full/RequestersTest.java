/*
 * Builds both permission requester activities, one for each spelling of the name. Each must
 * request only ACCESS_COARSE_LOCATION during setup and stay open until an answer arrives. One is
 * given a denial and the other a grant, and each must finish on its answer.
 */
package com.pritera.android.ebsw.full;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permission requester screens. */
@RunWith(RobolectricTestRunner.class)
public class RequestersTest {

    @Test
    public void bothRequestersAskForCoarseLocationAndFinishOnAnyAnswer() {
        Class<?>[] screens = {WallpaperPermissionRequester.class, WallpaperPermissionRequestor.class};
        int[] answers = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
            assertFalse(screen.isFinishing());

            // Passes back the request's own code, so the activity handles it as the answer to its
            // request.
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answers[i]});
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
