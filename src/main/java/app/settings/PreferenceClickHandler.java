/*
 * Handles clicks and value changes on settings preferences, and the kind given at construction
 * picks the behaviour. Click kinds open the app details screen, request location or notification
 * permission, or open a store page or web page. The permission kinds show a rationale dialog first
 * when the platform says one is due. When no activity can handle an intent, a Toast is shown and
 * the click returns false. Change kinds refresh dependent preferences or switch the weather
 * source, and every change is accepted.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import androidx.fragment.app.FragmentHostCallback;
import androidx.preference.Preference;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

import logging.AppLog;

import app.permission.PermissionHelper;

import app.weather.LocationUpdater;
import app.weather.WeatherUpdater;

import com.pritera.android.ebsw.full.WallpaperMain;

import java.util.Set;

import com.pritera.android.ebsw.full.R;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Selects the branch in both callbacks. Kinds without a branch of their own fall to the shared
     * defaults.
     */
    public final int kind;
    public final SettingsFragment fragment;
    public PreferenceClickHandler(SettingsFragment settingsFragment, int type) {
        this.kind = type;
        this.fragment = settingsFragment;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0:
                // Uses the market_id string as the package part of a package: URI for the system
                // details screen.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                SettingsFragment fragment = this.fragment;
                intent.setData(Uri.fromParts("package", fragment.getResources().getString(
                        R.string.market_id), null));
                fragment.startActivity(intent);
                return true;
            case 1:
                AppLog.log("Permission listener tapped");
                // The host is null when the fragment has no host. No rationale is checked then,
                // and the permission is requested directly.
                FragmentHostCallback host = this.fragment.host;
                boolean shouldShowRationale = false;
                if (host != null) {
                    SettingsActivity activity = host.activity;
                    // Below API 23 the rationale check is skipped, so the request path is taken.
                    if (Build.VERSION.SDK_INT >= 23)
                        shouldShowRationale = PermissionHelper.shouldShowRationale(activity, "android.permission.ACCESS_COARSE_LOCATION");
                }

                SettingsActivity settingsActivity = this.fragment.activity;
                if (shouldShowRationale) {
                    AppLog.log("showing explanation");
                    // Request code 124 is used for location and 123 for notifications, so results
                    // can be told apart.
                    settingsActivity.showAlertDialog(
                            124,
                            "Location Permissions",
                            "Location is used to provide real time weather changes",
                            "android.permission.ACCESS_COARSE_LOCATION");
                } else {
                    AppLog.log("requesting permissions");
                    settingsActivity.requestPermission(124, "android.permission.ACCESS_COARSE_LOCATION");
                }

                return true;
            case 2:
                // Kinds 2 and 4, and any unlisted kind, break out of the switch and open the tips
                // page below it.
                break;
            case 3:
                AppLog.log("Tapped Notification Pref");
                SettingsFragment notificationFragment = this.fragment;
                FragmentHostCallback notificationHost = notificationFragment.host;
                boolean showNotificationRationale = false;
                if (notificationHost != null) {
                    SettingsActivity activity = notificationHost.activity;
                    if (Build.VERSION.SDK_INT >= 23)
                        showNotificationRationale = PermissionHelper.shouldShowRationale(activity, "android.permission.POST_NOTIFICATIONS");
                }

                SettingsActivity notificationActivity = notificationFragment.activity;
                if (showNotificationRationale) {
                    notificationActivity.showAlertDialog(
                            123,
                            /* title */ "Push Notifications Permissions",
                            /* message */ "Notifications are used to alert if there are app settings that require certain permissions and for infrequent update messages",
                            "android.permission.POST_NOTIFICATIONS");
                } else {
                    notificationActivity.requestPermission(123, "android.permission.POST_NOTIFICATIONS");
                }

                return true;
            case 4:
            default:
            {
                break;
            }

            case 5:
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                // Builds a store deep link from the market_id string resource.
                marketIntent.setData(Uri.parse("market://details?id=" + this.fragment.getResources().getString(R.string.market_id)));

                // NO_HISTORY keeps the launched screen out of the history stack once the user
                // leaves it. NEW_DOCUMENT opens it as a separate task.
                if (Build.VERSION.SDK_INT >= 21)
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                else
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                // startActivity throws ActivityNotFoundException when nothing handles the intent.
                // The empty catch falls through to the Toast, and the click returns false.
                try {
                    this.fragment.startActivity(marketIntent);
                    return true;
                } catch (ActivityNotFoundException e) {}
                Toast.makeText(this.fragment.getContext(), "Sorry, a market app could not be found on your device", Toast.LENGTH_LONG).show();
                return false;
            case 6:
                Intent siteIntent = new Intent("android.intent.action.VIEW");
                // Opens the weather data provider's site in a browser, with the same fallback as
                // the store link.
                siteIntent.setData(Uri.parse("http://openweathermap.org"));
                if (Build.VERSION.SDK_INT >= 21)
                    siteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                else
                    siteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                try {
                    this.fragment.startActivity(siteIntent);
                    return true;
                } catch (ActivityNotFoundException e) {}
                Toast.makeText(this.fragment.getContext(), "Sorry, a web browser could not be found on your device", Toast.LENGTH_LONG).show();
                return false;
        }

        // Shared fallback for kinds without a click branch: opens the tips page, or shows a Toast
        // and returns false.
        Intent tipsIntent = new Intent("android.intent.action.VIEW");
        tipsIntent.setData(Uri.parse("https://tips.example/tip"));

        if (Build.VERSION.SDK_INT >= 21)
            tipsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        else
            tipsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            this.fragment.startActivity(tipsIntent);
            return true;
        } catch (ActivityNotFoundException e) {}
        Toast.makeText(this.fragment.getContext(), "Sorry, a web browser could not be found on your device.", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Change listener of pref_multiworld (2), pref_anim (4), pref_weather (7) and pref_scrollDir (8):
     * updates the dependent entries before the new value is stored. Always lets the value be stored.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsFragment fragment = this.fragment;
        switch (this.kind) {
            case 2:
                // Assumes this preference's value is a Set of Strings, as from a multi-select
                // list.
                fragment.updateDurationPreference((Set<String>) newValue);
                return true;
            case 4:
                // The new flag comes from newValue and is paired with the stored scroll direction,
                // because the store is written only after this listener returns true.
                fragment.updateScrollPreferences((Boolean) newValue, fragment.preferenceManager.getSharedPreferences().getString("pref_scrollDir", ""));
                return true;
            case 7:
                Context context = fragment.getContext();
                // Sets the shared static weather mode straight from newValue, before the
                // preference store is written.
                WallpaperMain.weatherSetting = (String) newValue;
                if ("LOCATION".equals(newValue)) {
                    LocationUpdater.onLocationEnabledChanged(true);
                    // checkPermission returns 0 (PERMISSION_GRANTED) for a held permission. The
                    // request runs only when neither fine nor coarse location is held.
                    if (context.checkPermission("android.permission.ACCESS_FINE_LOCATION", Process.myPid(), Process.myUid()) != 0
                            && context.checkPermission("android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid()) != 0) {
                        // Reuses the kind 1 click path to show a rationale or to request coarse
                        // location.
                        new PreferenceClickHandler(fragment, 1).onPreferenceClick(preference);
                    } else {
                        // With a permission held, adds a SettingsRunnable with action 0, which
                        // forces a weather update, to LocationUpdater's pending listeners, then
                        // starts a location update.
                        LocationUpdater.pendingListeners.add(new SettingsRunnable(fragment.activity, 0));
                        LocationUpdater.updateLocation(context, false);
                    }
                } else {
                    // Any other weather mode sets location state 6 and forces a weather update.
                    LocationUpdater.setState(6);
                    WeatherUpdater.updateWeather(context, true);
                }
                // Runs on every kind 7 change, whichever branch was taken.
                fragment.updateWeatherStatus();
                return true;
            case 8:
                // Mirrors kind 4: the new direction comes from newValue and the animation flag
                // from the store, which defaults to true.
                fragment.updateScrollPreferences(fragment.preferenceManager.getSharedPreferences().getBoolean("pref_anim", true), (String) newValue);
                return true;
            default:
                return true;
        }
    }
}
