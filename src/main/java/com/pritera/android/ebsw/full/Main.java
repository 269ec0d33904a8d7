/*
 * Opens the system live wallpaper preview for one wallpaper component, whose package and class
 * names come from string resources. onStart builds an ACTION_CHANGE_LIVE_WALLPAPER intent carrying
 * that component and starts it only when some activity resolves it; otherwise it shows a toast.
 */
package com.pritera.android.ebsw.full;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.wallpaper.StringIds;

public class Main extends Activity {

    @Override
    public final void onStart() {
        super.onStart();
        PackageManager pm = this.getPackageManager();
        ComponentName cn = new ComponentName(getResources().getString(StringIds.pkg), getResources().getString(StringIds.cls));
        final Intent intent;
        intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
        if (intent.resolveActivity(pm) != null) {
            this.startActivity(intent);
        } else {
            Toast.makeText(this, "Unable to launch Live Wallpaper Chooser", Toast.LENGTH_LONG).show();
        }
        // Runs on both branches, so this activity never stays on screen.
        this.finish();
    }

}
