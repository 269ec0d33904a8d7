/*
 * Drives the settings screen under Robolectric as a user would, by clicking preferences, choosing
 * list entries and pressing dialog buttons. It then checks what lands in default shared
 * preferences, in preference summaries and enabled flags, and in the static state of
 * LocationUpdater and WeatherUpdater. Each test builds a fresh SettingsActivity, then works
 * through tap() and pick(), which both drain the main looper so posted dialogs, toasts and summary
 * updates have run before the assertions. reset() restores the static location and weather fields
 * before every test. Permission requests and started intents are read back from the activity's
 * shadow.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import app.weather.LocationUpdater;
import app.weather.WeatherUpdater;
import com.pritera.android.ebsw.full.R;
import com.pritera.android.ebsw.full.WallpaperMain;
import com.pritera.android.ebsw.full.settings.SettingsActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Used both to deny or grant the permission on the application shadow and to compare against
     * what the activity requested.
     */
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Shadows configured on this application (permissions, notification manager, package manager)
     * apply to the activity a test creates afterwards, so they must be set before open().
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // State 1 with no fix is the baseline that makes a new activity show "Unknown Location
        // Status" in weatherStatusFollowsLocationAndWeather.
        LocationUpdater.setState(1);
        LocationUpdater.lastLocation = null;
        LocationUpdater.pendingListeners.clear();
        WeatherUpdater.notifyStatus(0, "");
        WallpaperMain.weatherSetting = null;
    }

    /**
     * setup() takes the activity through create, start and resume, so the preference fragment and
     * its list exist when get() returns.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * The key must exist: findPreference returns null for an unknown key and performClick would
     * then throw.
     */
    private static Preference tap(SettingsActivity activity, String key) {
        Preference preference = activity.prefsFragment.findPreference(key);
        preference.performClick();
        idle();
        return preference;
    }

    /** Picks the entry {@code value} in the list dialog of {@code key}, as the user does. */
    private static Preference pick(SettingsActivity activity, String key, String value) {
        // The key must name a ListPreference or the cast fails.
        ListPreference preference = (ListPreference) tap(activity, key);
        // The dialog is clicked by position, so the value is turned into its index in entryValues;
        // for example "LEFT" on pref_scrollDir clicks wherever LEFT sits in that list. A value not
        // in the list gives index -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(preference.entryValues).indexOf(value));
        idle();
        return preference;
    }

    private static String summary(SettingsActivity activity, String key) {
        // String.valueOf turns a null summary into "null" instead of throwing, so the assertion
        // reports a mismatch.
        return String.valueOf(activity.prefsFragment.findPreference(key).summary);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence[] worlds(SettingsActivity activity) {
        // Requires the single-world list and the multi-world list to offer the same values, so
        // every world check below covers both preferences at once.
        assertArrayEquals(((ListPreference) activity.prefsFragment.findPreference("pref_world")).entryValues,
                ((MultiSelectListPreference) activity.prefsFragment.findPreference("pref_multiworld")).entryValues);
        return ((ListPreference) activity.prefsFragment.findPreference("pref_world")).entryValues;
    }

    @Test
    public void settingsScreenShowsThePreferencesAndStoresChangesForTheWallpaper() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();

        // Counts the rows the fragment's list holds after setup; adding or removing a preference
        // changes this number.
        assertEquals(23, activity.prefsFragment.list.getChildCount());
        assertArrayEquals(new CharSequence[] {"Grassland"}, worlds(activity));
        assertEquals("Version 1.0", summary(activity, "pref_about"));
        // The listeners are registered on setup and must be gone after destroy, as the checks
        // after the controller teardown confirm.
        assertTrue(LocationUpdater.listeners.contains(activity.statusListener));
        assertTrue(WeatherUpdater.listeners.contains(activity.sceneListener));

        pick(activity, "pref_todChange", "7");
        // The chosen value is saved under its key in default shared preferences, the same store
        // WallpaperJobsTest writes pref_todChange into.
        assertEquals("7", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("pref_todChange", null));

        controller.pause().stop().destroy();
        assertFalse(LocationUpdater.listeners.contains(activity.statusListener));
        assertFalse(WeatherUpdater.listeners.contains(activity.sceneListener));
    }

    @Test
    public void eightTapsOnAboutUnlockTheHiddenWorlds() {
        SettingsActivity activity = open();
        // Seven taps must leave no toast and the lists unchanged; only the eighth tap below
        // unlocks.
        for (int i = 0; i < 7; i++) tap(activity, "pref_about");
        assertNull(ShadowToast.getLatestToast());
        assertArrayEquals(new CharSequence[] {"Grassland"}, worlds(activity));

        tap(activity, "pref_about");
        assertEquals("Hidden Worlds Unlocked!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new CharSequence[] {"Grassland", "Desert"}, worlds(activity));

        // A hidden world already chosen keeps them listed.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("pref_multiworld", new HashSet<>(Arrays.asList("Desert"))).commit();
        // A new activity with no taps at all, so the longer list here can only come from the saved
        // selection.
        assertArrayEquals(new CharSequence[] {"Grassland", "Desert"}, worlds(open()));
    }

    @Test
    public void durationAndScrollEntriesFollowTheOtherValues() {
        SettingsActivity activity = open();
        Preference duration = activity.prefsFragment.findPreference("pref_multiworld_duration");
        // Before unlocking, the duration preference is disabled and shows its disabled summary
        // string.
        assertFalse(duration.enabled);
        assertEquals(app.getString(R.string.pref_multiworld_duration_summary_disabled), duration.summary);

        for (int i = 0; i < 8; i++) tap(activity, "pref_about");
        tap(activity, "pref_multiworld");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is "Desert", which only exists after the eight taps above; the positive button
        // commits the multi-selection.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(duration.enabled);
        assertEquals(app.getString(R.string.pref_multiworld_duration_summary), duration.summary);

        Preference direction = activity.prefsFragment.findPreference("pref_scrollDir");
        Preference speed = activity.prefsFragment.findPreference("pref_scrollSpeed2");
        // NONE keeps the direction enabled but disables speed; choosing LEFT afterwards enables
        // speed again.
        pick(activity, "pref_scrollDir", "NONE");
        assertTrue(direction.enabled);
        assertFalse(speed.enabled);
        pick(activity, "pref_scrollDir", "LEFT");
        assertTrue(speed.enabled);
        // Tapping pref_anim here disables both the direction and the speed preference.
        tap(activity, "pref_anim");
        assertFalse(direction.enabled);
        assertFalse(speed.enabled);
    }

    @Test
    public void weatherStatusFollowsLocationAndWeather() {
        SettingsActivity activity = open();
        assertEquals("Unknown Location Status", summary(activity, "pref_weather_status"));

        // The summary changes only after idle(), which lets the status update reach the preference
        // before it is read.
        LocationUpdater.setErrorReason(2);
        idle();
        assertEquals("Error: No location provider", summary(activity, "pref_weather_status"));

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // Worked example: latitude -33.867 is shown as 33.9°S and longitude 151.2 as 151.2°E;
        // iconCode 2 reads as "rain". The time after "Last updated: " varies, so only the prefix
        // is compared.
        location.setLatitude(-33.867);
        location.setLongitude(151.2);
        LocationUpdater.lastLocation = location;
        WeatherUpdater.cityName = "Sydney";
        WeatherUpdater.country = "AU";
        WeatherUpdater.iconCode = 2;
        LocationUpdater.setState(5);
        WeatherUpdater.notifyStatus(7, "");
        idle();
        assertTrue(summary(activity, "pref_weather_status").startsWith(
                "Location set to 33.9°S, 151.2°E\nWeather city is Sydney, AU\nWeather set to rain\nLast updated: "));

        // Another weather setting turns location off and updates the weather at once.
        WeatherUpdater.lastUpdateTime = System.currentTimeMillis();
        pick(activity, "pref_weather", "SNOW");
        assertEquals("DISABLED", summary(activity, "pref_weather_status"));
        // lastUpdateTime was just set to now, so the change to icon 3 can only come from picking
        // SNOW, not from a timed refresh.
        assertEquals(3, WeatherUpdater.iconCode);
    }

    @Test
    public void permissionEntriesAskWithOrWithoutTheRationale() {
        // Both location permissions are denied and notifications disabled before the activity
        // exists, so its first summaries already reflect that state.
        shadowOf(app).denyPermissions(COARSE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SettingsActivity activity = open();
        LocationUpdater.updateLocation(activity, false);
        idle();
        assertEquals("Error: Location permissions required.\nTap to request permission.", summary(activity, "pref_weather_status"));

        // With the rationale flag on, the tap shows an explanation dialog first; the request with
        // code 124 is sent only after its positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        tap(activity, "pref_weather_status");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);

        assertEquals("Disabled - Tap to request permissions", summary(activity, "pref_notifications_enabled"));
        // Tapping the notifications entry asks for POST_NOTIFICATIONS directly, under request code
        // 123.
        tap(activity, "pref_notifications_enabled");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // With the rationale flag off, the tap requests COARSE at once; the shown-dialog count
        // stays at 1, proving no second explanation dialog appeared.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, false);
        tap(activity, "pref_weather_status");
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(new String[] {COARSE}, request.requestedPermissions);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void grantUpdatesTheWeatherAndDenialOffersTheAppSettings() {
        SettingsActivity activity = open();
        String[] asked = {COARSE};
        // Calling the result callback directly with a denial switches the summary to the
        // app-settings text; the next tap opens the app's details settings for its own package.
        activity.onRequestPermissionsResult(124, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Error: Location permission denied.\nTap to open app settings", summary(activity, "pref_weather_status"));
        tap(activity, "pref_weather_status");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pritera.android.ebsw.full", settings.getDataString());

        shadowOf(app).grantPermissions(COARSE);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        // RAIN with iconCode 1 and an update time of now: the grant below must still bring
        // location to state 5 and weather to icon 2.
        WallpaperMain.weatherSetting = "RAIN";
        WeatherUpdater.iconCode = 1;
        WeatherUpdater.lastUpdateTime = System.currentTimeMillis();
        activity.onRequestPermissionsResult(124, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(5, LocationUpdater.state);
        assertEquals(2, WeatherUpdater.iconCode);
    }

    @Test
    public void linksOpenTheStoreTheWeatherSiteAndTheTipsOrSayWhatIsMissing() {
        SettingsActivity activity = open();
        // Each link tap starts an activity, and its data string is read back from the shadow's
        // queue of started intents.
        tap(activity, "pref_rate");
        assertEquals("market://details?id=com.pritera.android.ebsw.full", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, "pref_openweathermap");
        assertEquals("http://openweathermap.org", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, "pref_support");
        assertEquals("https://tips.example/tip", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent; the toasts below show the settings screen handles that for the store
        // and the browser.
        shadowOf(app).checkActivities(true);
        tap(activity, "pref_rate");
        assertEquals("Sorry, a market app could not be found on your device", ShadowToast.getTextOfLatestToast());
        tap(activity, "pref_support");
        assertEquals("Sorry, a web browser could not be found on your device.", ShadowToast.getTextOfLatestToast());
    }
}
