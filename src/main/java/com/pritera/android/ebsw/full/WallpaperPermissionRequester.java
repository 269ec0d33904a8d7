package com.pritera.android.ebsw.full;

import common.PermissionRequests;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks only for coarse location, then closes on any result, granted or not. Below API 23 it
 * closes at once.
 */
public class WallpaperPermissionRequester extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequests.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        } else {
            this.finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.finish();
    }
}
