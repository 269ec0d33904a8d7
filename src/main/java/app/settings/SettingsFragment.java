/*
 * Builds the wallpaper settings screen and keeps its summaries, enabled states and click listeners
 * in step with stored values and shared location and weather state. onCreatePreferences migrates
 * the stored preferences, then decides from the saved multi-world selection whether hidden worlds
 * are unlocked. It inflates the XML screen through loadPreferencesInternal, attaches
 * PreferenceClickHandler instances told apart by integer codes, and then calls the update methods.
 * Those methods look preferences up on the installed screen, so they depend on
 * loadPreferencesInternal having run first. multiworldEnabled is the shared flag:
 * onCreatePreferences sets it, and updateWorldPreferences reads it to decide which worlds to list.
 */
package app.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.MergedCallback;
import androidx.fragment.app.EnumInts;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.weather.LocationUpdater;
import app.weather.ResourcePool;
import app.weather.WeatherUpdater;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

import app.wallpaper.SpriteLayer;
import location.api.GameDataLoader;
import logging.AppLog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceInflater;
import prefs.PreferenceMigrator;
import com.pritera.android.ebsw.full.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends PreferenceFragmentCompat {
    public final SettingsActivity activity;
    /**
     * Only ever set to true in the shown code, once a saved pref_multiworld entry names a hidden
     * layer. After that, hidden worlds are listed and the pref_about unlock handler is not
     * installed.
     */
    public boolean multiworldEnabled;
    public int aboutClickCount;
    
    public SettingsFragment(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCreatePreferences(String rootKey) {
        // Stays null when the fragment has no context. Later steps that use it as a list source
        // check for null first.
        GameDataLoader gameDataLoader;
        Context context = getContext();
        if (context != null) {
            // requireNonNull throws NullPointerException if getAssets returns null, so a non-null
            // loader always has an asset manager.
            gameDataLoader = new GameDataLoader(Objects.requireNonNull(context.getAssets()));
        } else {
            gameDataLoader = null;
        }
        Context context2 = getContext();
        if (context2 != null && gameDataLoader != null) {
            // The package name plus "_preferences" in mode 0 (private) is the file the preference
            // library uses by default, so the values read through getSharedPreferences() below are already
            // migrated.
            SharedPreferences sharedPreferences = context2.getSharedPreferences(context2.getPackageName() + "_preferences", 0);
            // Migration runs before any stored value is read below, so the multi-world check and
            // the summary updates see migrated values.
            PreferenceMigrator.migrate(sharedPreferences, gameDataLoader);
        }
        // Names of hidden worlds. The linked set keeps item order.
        Set<String> hiddenWorlds = new LinkedHashSet<>();
        if (gameDataLoader != null) {
            // items is cast to ArrayList and may be null here, in which case no world counts as
            // hidden.
            ArrayList items = (ArrayList) gameDataLoader.items;
            if (items != null) {
                for (Object next : items) {
                    // Each element is assumed to be a SpriteLayer. Any other type throws
                    // ClassCastException.
                    if (((SpriteLayer) next).hidden) {
                        hiddenWorlds.add(((SpriteLayer) next).name);
                    }
                }
            }
        }
        SharedPreferences preferences = preferenceManager.getSharedPreferences();
        if (preferences != null) {
            // multiworldEnabled turns true as soon as one saved selection matches a hidden world's
            // name. Saved names with no matching layer are ignored.
            Set<String> selectedWorlds = preferences.getStringSet("pref_multiworld", new HashSet<>());
            if (selectedWorlds != null) {
                for (String next2 : selectedWorlds) {
                    if (hiddenWorlds.contains(next2)) {
                        multiworldEnabled = true;
                    }
                }
            }
        }
        // Every findPreference lookup below searches the screen this call installs, so it has to run
        // first.
        loadPreferencesInternal(R.xml.wallpaper_settings, rootKey);
        Preference aboutPref = preferenceManager.preferenceScreen.findPreference("pref_about");
        if (aboutPref != null) {
            // The version string resource is formatted into the version_summary template to make
            // the About summary.
            aboutPref.setSummary(getResources().getString(R.string.version_summary, getResources().getString(R.string.version)));
        }
        MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preferenceManager.preferenceScreen.findPreference("pref_multiworld");
        if (multiSelectListPreference != null) {
            // The integer passed to PreferenceClickHandler selects which action it performs. This
            // class uses codes 1 through 9, each for a different preference.
            multiSelectListPreference.onChangeListener = new PreferenceClickHandler(this, 2);
        }
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preferenceManager.preferenceScreen.findPreference("pref_anim");
        if (checkBoxPreference != null) {
            checkBoxPreference.onChangeListener = new PreferenceClickHandler(this, 4);
        }
        Preference ratePref = preferenceManager.preferenceScreen.findPreference("pref_rate");
        if (ratePref != null) {
            ratePref.onClickListener = new PreferenceClickHandler(this, 5);
        }
        Preference openWeatherMapPref = preferenceManager.preferenceScreen.findPreference("pref_openweathermap");
        if (openWeatherMapPref != null) {
            openWeatherMapPref.onClickListener = new PreferenceClickHandler(this, 6);
        }
        ListPreference listPreference = (ListPreference) findPreference("pref_weather");
        if (listPreference != null) {
            listPreference.onChangeListener = new PreferenceClickHandler(this, 7);
        }
        // Runs after multiworldEnabled has its final value for this call, so the world lists match
        // the unlock state.
        if (gameDataLoader != null) {
            updateWorldPreferences(gameDataLoader);
        }
        // The unlock handler goes on pref_about only while hidden worlds are still locked. It is
        // given the loader, which may be null.
        if (!multiworldEnabled) {
            Preference aboutClickPref = findPreference("pref_about");
            if (aboutClickPref != null) {
                aboutClickPref.onClickListener = new WorldUnlockHandler(this, gameDataLoader);
            }
        }
        Preference scrollDirPref = preferenceManager.preferenceScreen.findPreference("pref_scrollDir");
        if (scrollDirPref != null) {
            scrollDirPref.onChangeListener = new PreferenceClickHandler(this, 8);
        }
        // Each of the three reads calls getSharedPreferences again and checks it for null on its
        // own line.
        SharedPreferences animPrefs = preferenceManager.getSharedPreferences();
        // pref_anim defaults to true. If getSharedPreferences() returns null, null is passed and
        // updateScrollPreferences changes nothing.
        Boolean animEnabled = animPrefs != null ? Boolean.valueOf(animPrefs.getBoolean("pref_anim", true)) : null;
        SharedPreferences scrollPrefs = preferenceManager.getSharedPreferences();
        // A missing pref_scrollDir reads as "", which is not "NONE". With animation on and no
        // saved direction, the speed preference is therefore enabled.
        updateScrollPreferences(animEnabled, scrollPrefs != null ? scrollPrefs.getString("pref_scrollDir", "") : null);
        SharedPreferences multiworldPrefs = preferenceManager.getSharedPreferences();
        // With no saved selection the empty set has size 0, so the duration preference starts
        // disabled.
        updateDurationPreference(multiworldPrefs != null ? multiworldPrefs.getStringSet("pref_multiworld", SetsKt.emptySet()) : null);
        Preference supportPref = preferenceManager.preferenceScreen.findPreference("pref_support");
        if (supportPref != null) {
            supportPref.onClickListener = new PreferenceClickHandler(this, 9);
        }
        // API 33 is Android 13, where posting notifications needs a runtime permission, so the
        // state is shown and a request action is offered only there.
        if (Build.VERSION.SDK_INT >= 33) {
            Object systemService = null;
            if (getContext() != null) {
                // "notification" is the value of Context.NOTIFICATION_SERVICE.
                systemService = getContext().getSystemService("notification");
            }
            NotificationManager notificationManager = (NotificationManager) systemService;
            Preference notificationPref = preferenceManager.preferenceScreen.findPreference("pref_notifications_enabled");
            // When notifications are allowed, the preference shows "Enabled" and gets
            // MergedCallback(8). Otherwise it gets the permission-request handler with code 3.
            if (notificationManager.areNotificationsEnabled()) {
                if (notificationPref != null) {
                    notificationPref.setSummary("Enabled");
                }
                if (notificationPref != null) {
                    notificationPref.onClickListener = new MergedCallback(8);
                }
            } else {
                if (notificationPref != null) {
                    notificationPref.setSummary("Disabled - Tap to request permissions");
                }
                if (notificationPref != null) {
                    notificationPref.onClickListener = new PreferenceClickHandler(this, 3);
                }
            }
        } else {
            Preference notificationPref = preferenceManager.preferenceScreen.findPreference("pref_notifications_enabled");
            // Below API 33 the visible flag is cleared once. Removing the runnable before posting it
            // leaves at most one copy pending on the handler.
            if (notificationPref != null && notificationPref.visible) {
                notificationPref.visible = false;
                PreferenceGroupAdapter adapter = notificationPref.adapter;
                if (adapter != null) {
                    Handler handler = adapter.handler;
                    Runnable runnable = adapter.syncRunnable;
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
            }
        }
        // Runs last so the weather summary and its click listener are set after every other
        // preference on the screen.
        updateWeatherStatus();
    }

    /**
     * Does nothing when scrollEnabled is null. pref_speed gets true only when scrollEnabled is
     * true and directionSummary is not "NONE".
     */
    public final void updateScrollPreferences(Boolean scrollEnabled, String directionSummary) {
        if (scrollEnabled != null) {
            ListPreference scrollDirPref = (ListPreference) preferenceManager.preferenceScreen.findPreference("pref_scrollDir");
            if (scrollDirPref != null) {
                scrollDirPref.setEnabled(scrollEnabled);
            }

            Preference todChangePref = preferenceManager.preferenceScreen.findPreference("pref_scrollSpeed2");
            if (todChangePref != null) {
                // Intrinsics.areEqual is null-safe. For example, (true, "NONE") disables speed,
                // (true, null) enables it, and (false, anything) disables it.
                boolean enableSpeed = scrollEnabled && !Intrinsics.areEqual(directionSummary, "NONE");
                todChangePref.setEnabled(enableSpeed);
            }
        }
    }


    /**
     * Enables pref_multiworld_duration only when more than one world is selected; a null set
     * leaves the preference untouched. Example: {"A","B"} enables it with the normal summary,
     * while {"A"} or {} disables it with the disabled summary.
     */
    public final void updateDurationPreference(Set<String> selectedWorlds) {
        ListPreference durationPref = (ListPreference) preferenceManager.preferenceScreen.findPreference("pref_multiworld_duration");
        if (selectedWorlds != null) {
            if (selectedWorlds.size() > 1) {
                if (durationPref != null) {
                    durationPref.setEnabled(true);
                }
                if (durationPref != null) {
                    durationPref.setSummary(getResources().getString(R.string.pref_multiworld_duration_summary));
                }
            } else {
                if (durationPref != null) {
                    durationPref.setEnabled(false);
                }
                if (durationPref != null) {
                    durationPref.setSummary(getResources().getString(R.string.pref_multiworld_duration_summary_disabled));
                }
            }
        }
    }

    /**
     * Fills pref_world and pref_multiworld with layer names: every name when multiworldEnabled is
     * true, otherwise only worlds that are not hidden. The first pass counts so the array
     * is exactly sized. Example: 5 items with 2 visible and multiworldEnabled false gives 3 names
     * in item order. items must be a non-null ArrayList.
     */
    public final void updateWorldPreferences(GameDataLoader gameDataLoader) {
        ListPreference listPreference = (ListPreference) findPreference("pref_world");
        MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) findPreference("pref_multiworld");
        ArrayList items = (ArrayList) gameDataLoader.items;
        // size bounds the fill loop, and count sizes the array. Both passes use the same
        // condition, so filled ends equal to count as long as items and multiworldEnabled do not
        // change between passes.
        int size = items.size();
        int count = 0;
        for (Object next : items) {
            if (multiworldEnabled || !((SpriteLayer) next).hidden) {
                count++;
            }
        }
        CharSequence[] worldNames = new CharSequence[count];
        // Every slot starts as "". The fill pass below overwrites each one, so no slot is left
        // null.
        for (int k = 0; k < count; k++) {
            worldNames[k] = "";
        }
        int filled = 0;
        for (int index = 0; index < size; index++) {
            if (multiworldEnabled || !((SpriteLayer) items.get(index)).hidden) {
                // filled advances only on matching items, which keeps the names packed at the
                // front in item order.
                worldNames[filled] = ((SpriteLayer) items.get(index)).name;
                filled++;
            }
        }
        // One array instance is handed to the entries and entry values of the list and of the multi-select,
        // so each slot holds the same string in all four places.
        if (listPreference != null) {
            listPreference.setEntries(worldNames);
        }
        if (listPreference != null) {
            listPreference.entryValues = worldNames;
        }
        if (multiSelectListPreference != null) {
            multiSelectListPreference.entries = worldNames;
        }
        if (multiSelectListPreference != null) {
            multiSelectListPreference.entryValues = worldNames;
        }
    }

    /**
     * Rebuilds the pref_weather_status summary from the static state in LocationUpdater and
     * WeatherUpdater. It then installs the permission listener only when the location error maps
     * to case 4, and the default listener in every other case. Call it again after either
     * updater's state changes to refresh the text and the listener.
     */
    public final void updateWeatherStatus() {
        String statusText;
        String weatherStatusText;
        String weatherTypeText;
        String dateText;
        String locationText;
        String detailsText;

        // Both listeners are created on every call, and only one of them is installed at the end.
        MergedCallback defaultListener = new MergedCallback(9);
        PreferenceClickHandler permissionListener = new PreferenceClickHandler(this, 1);
        Preference weatherStatusPref = findPreference("pref_weather_status");

        boolean needPermissionText;

        if (weatherStatusPref != null) {
            int locationState = LocationUpdater.state;
            // A state of 0 maps to -1, which falls to the default "?" branch. Any other state is
            // turned into an ordinal and looked up in the map array, and the result chooses the
            // text.
            int statusIndex = locationState == 0 ? -1 : ConstantMaps.locationStateMap[EnumInts.ordinal(locationState)];

            switch (statusIndex) {
                case 1:
                    statusText = "Initializing Location Service";
                    needPermissionText = false;
                    break;
                case 2:
                    statusText = "Unknown Location Status";
                    needPermissionText = false;
                    break;
                case 3:
                    int errorReason = LocationUpdater.errorReason;
                    // Same lookup pattern as the state: a reason of 0 becomes -1 and ends as "?".
                    int errorIndex = (errorReason == 0) ? -1 : ConstantMaps.locationErrorMap[EnumInts.ordinal(errorReason)];
                    needPermissionText = false;
                    switch (errorIndex) {
                        case 1:
                            statusText = "No location provider";
                            break;
                        case 2:
                            statusText = "DISABLED";
                            break;
                        case 3:
                            statusText = "Unknown error";
                            break;
                        case 4:
                            needPermissionText = true;
                            statusText = "Location permissions required.\nTap to request permission.";
                            break;
                        case 5:
                            statusText = "Location service not available";
                            break;
                        default:
                            statusText = "?";
                    }
                    // Every error text gets the prefix, e.g. error index 2 gives "Error:
                    // DISABLED". The permission case keeps its two-line text after the prefix.
                    statusText = "Error: ".concat(statusText);
                    break;
                case 4:
                    statusText = "Updating Location...";
                    needPermissionText = false;
                    break;
                case 5:
                    needPermissionText = false;
                    Location location = LocationUpdater.lastLocation;
                    // Rounds each coordinate to one decimal with Math.rint, which rounds halves to
                    // even. Example: latitude -33.86 becomes 338.6, then 339.0, then 33.9, giving
                    // "33.9°S". Longitude 12.25 becomes 122.5, then 122.0, giving "12.2°E". Whole
                    // values print with ".0", such as "34.0°N".
                    String latLonText = (location == null)
                            ? "?°N, ?°E"
                            : (Math.rint(10 * Math.abs(location.getLatitude())) / 10 + "°" + (location.getLatitude() < 0 ? "S" : "N") + ", " +
                            Math.rint(10 * Math.abs(location.getLongitude())) / 10 + "°" + (location.getLongitude() < 0 ? "W" : "E"));

                    ResourcePool weatherStatus = WeatherUpdater.status;
                    // The status object's count holds the weather state, and its pool holds the
                    // message. The pool is cast to String.
                    int weatherState = weatherStatus.count;
                    String statusMessage = (String) weatherStatus.pool;

                    // Starts as "?" so an unmapped weather state still yields a line. Non-success
                    // branches copy their message into weatherStatusText.
                    weatherStatusText = "?";
                    // A weather state of 0 maps to -1 and hits the empty default branch, leaving
                    // the "?" text.
                    switch (weatherState == 0 ? -1 : ConstantMaps.weatherStatusMap[EnumInts.ordinal(weatherState)]) {
                        case 1:
                            weatherStatusText = "Initializing Weather Status";
                            break;
                        case 2:
                            weatherStatusText = "Unknown Weather Status";
                            break;
                        case 3:
                            weatherStatusText = "Updating weather...";
                            break;
                        case 4:
                            weatherStatusText = "Error: No Internet connection";
                            break;
                        case 5:
                            weatherStatusText = "Error: Location not available";
                            break;
                        case 6:
                            weatherStatusText = "Error: Downloading weather info failed";
                            break;
                        case 7:
                            // An empty city becomes "???", and the country is appended after ", "
                            // only when it is non-empty. For example, "Oslo" with "NO" gives
                            // "Oslo, NO", while "" with "" gives "???".
                            String cityName = WeatherUpdater.cityName.equals("") ? "???" : WeatherUpdater.cityName;
                            locationText = cityName + (WeatherUpdater.country.equals("") ? "" : ", " + WeatherUpdater.country);

                            int iconCode = WeatherUpdater.iconCode;
                            // The icon code goes through the same zero-or-ordinal lookup. Unmapped
                            // codes read as "?".
                            int weatherIndex = (iconCode == 0) ? -1 : ConstantMaps.weatherTypeMap[EnumInts.ordinal(iconCode)];
                            switch (weatherIndex) {
                                case 1:
                                    weatherTypeText = "clear";
                                    break;
                                case 2:
                                    weatherTypeText = "rain";
                                    break;
                                case 3:
                                    weatherTypeText = "snow";
                                    break;
                                case 4:
                                    weatherTypeText = "fog";
                                    break;
                                case 5:
                                    weatherTypeText = "thunderstorm";
                                    break;
                                default:
                                    weatherTypeText = "?";
                            }

                            // The status message must be a non-null String. It gets its own line only
                            // when non-empty.
                            detailsText = statusMessage.equals("") ? "" : statusMessage + "\n";

                            // The value is taken as milliseconds since the epoch by Date(long).
                            long time = WeatherUpdater.lastLocationUpdateTime;
                            Date date = new Date(time);
                            DateFormat longDateFormat = android.text.format.DateFormat.getLongDateFormat(getContext());
                            // Both formats come from the device locale, and the time format
                            // follows the user's 12 or 24 hour setting.
                            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
                            dateText = longDateFormat.format(date) + " " + timeFormat.format(date);
                            // Yields four lines, or five when detailsText is non-empty: city,
                            // weather type, optional message, and last update.
                            weatherStatusText = "Weather city is " + locationText + "\nWeather set to " + weatherTypeText + "\n" + detailsText + "Last updated: " + dateText;
                            break;
                        default:
                            break;
                    }
                    // In the success state the location line always comes first, even when the
                    // weather part is an error or "?".
                    statusText = "Location set to " + latLonText + "\n" + weatherStatusText;
                    break;
                case 6:
                    statusText = "DISABLED";
                    needPermissionText = false;
                    break;
                default:
                    statusText = "?";
                    needPermissionText = false;
            }

            weatherStatusPref.setSummary(statusText);
        } else {
            needPermissionText = false;
        }

        // The listener is replaced on every call, so a later call after the permission error
        // clears switches back to the default listener.
        if (needPermissionText) {
            AppLog.log("Setting premission listener");
            if (weatherStatusPref != null) {
                weatherStatusPref.onClickListener = permissionListener;
            }
        } else {
            AppLog.log("Setting default listener");
            if (weatherStatusPref != null) {
                weatherStatusPref.onClickListener = defaultListener;
            }
        }
    }

    // Inflates the preference XML and installs the screen for rootKey (or the whole tree) as root.
    private void loadPreferencesInternal(int resId, String rootKey) {
        // preferenceManager must already be set, which happens in super.onCreate.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Context context = requireContext();
        // noCommit stays true only for the inflation and the onAttachedToHierarchy call. Any pending editor is applied
        // once before it is reset.
        preferenceManager.noCommit = true;
        // The inflater is bound to preferenceManager, so the inflated preferences are tied to the
        // same manager and storage.
        PreferenceInflater inflater = new PreferenceInflater(context, preferenceManager);
        XmlResourceParser parser = context.getResources().getXml(resId);
        PreferenceGroup inflated;
        try {
            inflated = inflater.inflate(parser);
        } finally {
            // The parser is closed in finally, so it is released even when inflation throws.
            parser.close();
        }
        // The cast requires the XML root to be a PreferenceScreen. Any other root throws
        // ClassCastException here.
        PreferenceScreen preferenceScreen = (PreferenceScreen) inflated;
        preferenceScreen.onAttachedToHierarchy(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.editor;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.noCommit = false;

        PreferenceScreen screen = preferenceScreen;
        if (rootKey != null) {
            // The key is searched in the newly inflated tree, not in the currently installed
            // screen.
            Object found = preferenceScreen.findPreference(rootKey);
            if (!(found instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
            screen = (PreferenceScreen) found;
        }

        // The screen is only replaced when it differs. The old one gets onDetached(), and message 1 is
        // queued only if initDone is set and it is not already pending, so repeated calls queue one
        // message.
        if (screen != preferenceManager.preferenceScreen) {
            PreferenceGroup preferenceGroup = preferenceManager.preferenceScreen;
            if (preferenceGroup != null) {
                preferenceGroup.onDetached();
            }
            preferenceManager.preferenceScreen = screen;
            // Marks that the fragment now has a preference screen to show.
            havePrefs = true;
            if (initDone && !handler.hasMessages(1)) {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }
}
