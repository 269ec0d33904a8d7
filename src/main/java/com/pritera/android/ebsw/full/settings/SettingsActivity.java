/*
 * Settings screen that hosts the preference fragment and links it to location and weather updates.
 * onCreate adds the fragment to its container and registers listeners on the static
 * LocationUpdater and WeatherUpdater lists, which onDestroy removes again. Opening settings also
 * sets "worlds_notified", the flag WallpaperMain checks before showing its "other worlds" notice.
 * The permission result for request code 124 either starts a location refresh or marks the weather
 * status preference with an error.
 */
package com.pritera.android.ebsw.full.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.MergedCallback;
import androidx.fragment.app.FragmentHostCallback;
import androidx.preference.Preference;

import app.settings.ActivityHolder;
import app.settings.PermissionRequestListener;
import app.settings.PreferenceClickHandler;
import app.settings.SettingsFragment;
import app.settings.SettingsRunnable;
import app.settings.SettingsUiPoster;

import app.weather.LocationUpdater;
import app.weather.ResourcePool;
import app.weather.WeatherUpdater;

import androidx.fragment.app.FragmentActivity;
import dialog.DialogParams;

import java.util.Arrays;

import widget.DeferredRunnable;

import app.permission.PermissionHelper;

import logging.AppLog;

import com.pritera.android.ebsw.full.R;

public final class SettingsActivity extends FragmentActivity {

    public final SettingsFragment prefsFragment = new SettingsFragment(this);
    public final SettingsUiPoster statusListener = new SettingsUiPoster(this);
    public final ActivityHolder sceneListener = new ActivityHolder(this);

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wallpaper_settings_layout);
        FragmentManager fm = fragments.host.fragmentManager;
        BackStackRecord tr = new BackStackRecord(fm);
        int addedID = R.id.wallpaper_settings_container;
        // A resource id is non-zero, so the add branch normally runs, and the throw below is
        // reached only for an invalid container id.
        if (addedID != 0) {
            tr.doAddOp(addedID, this.prefsFragment, null, 2);
            tr.commitInternal(false);
            LocationUpdater.listeners.add(this.statusListener);
            WeatherUpdater.listeners.add(this.sceneListener);
            SharedPreferences notPrefs = this.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = notPrefs.edit();
            // The user has reached settings, so the "other worlds" reminder in
            // WallpaperMain.startWallpaper is no longer shown.
            edit.putBoolean("worlds_notified", true);
            edit.apply();
            return;
        }
        MergedCallback.throwIllegalArgument("Must use non-zero containerViewId");
    }

    @Override
    public final void onDestroy(){
        // Removes the same instances added in onCreate; otherwise the static lists would keep this
        // activity reachable after it is destroyed.
        LocationUpdater.listeners.remove(this.statusListener);
        WeatherUpdater.listeners.remove(this.sceneListener);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        int REQUESTED_PERMISSION_COARSE_LOCATION = 124;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLog.debug("onRequestPermissionsResult("+requestCode+","+permissions+","+grantResults+")");
        if(requestCode == REQUESTED_PERMISSION_COARSE_LOCATION){
            // an interrupted request delivers empty results
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                SettingsRunnable s = new SettingsRunnable(this, 0);
                // Registered before updateLocation, so the runnable is waiting when the new
                // location arrives.
                LocationUpdater.pendingListeners.add(s);
                LocationUpdater.updateLocation(this, false);
            }
            else {
                // The preference may be absent from the fragment, so each use below is
                // null-checked.
                Preference pref_weather_status = this.prefsFragment.findPreference("pref_weather_status");
                if(pref_weather_status != null){
                    pref_weather_status.setSummary("Error: Location permission denied.\nTap to open app settings");
                }
                if(pref_weather_status != null){
                    PreferenceClickHandler handler = new PreferenceClickHandler(
                            this.prefsFragment,
                            0
                    );
                    pref_weather_status.onClickListener = handler;
                }
            }
        }
    }

    /**
     * An empty permission name is rejected by throwing. From API 23 the system permission flow is
     * used. Older versions post a DeferredRunnable to the main looper, so the result still arrives
     * asynchronously on the main thread.
     */
    public final void requestPermission(int mRequestedPermission, String android_permission){
        String[] permissions = new String[] { android_permission };
        if (!TextUtils.isEmpty(permissions[0])) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionHelper.requestPermissions(this, permissions, mRequestedPermission);
            } else {
                // older versions: deliver the result on the main thread
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DeferredRunnable(permissions, this, mRequestedPermission, 1));
            }
        } else {
            MergedCallback.throwIllegalArgument(
                    Arrays.toString(permissions),
                    " must not contain null or empty values",
                    "Permission request for permissions "
            );
        }
    }

    /**
     * Builds a dialog with only an OK button. Its listener carries the explanation text and the
     * instruction code, which decide what happens after the user confirms.
     */
    public final void showAlertDialog(int instruction, String title, String message, String explanation){
        //BEGIN initialize an alert dialog using a builder
        ResourcePool pool = new ResourcePool(this);
        DialogParams builder = (DialogParams) pool.pool;
        builder.title = title;
        builder.message = message;
        PermissionRequestListener dialogClickListener = new PermissionRequestListener(this, explanation, instruction);
        builder.positiveButtonText = builder.context.getText(android.R.string.ok);
        builder.positiveButtonListener = dialogClickListener;
        pool.create().show();
    }

}
