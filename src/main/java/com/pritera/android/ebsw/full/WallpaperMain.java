/*
 * Runs the live wallpaper service and ties preferences, weather, location and notifications to the
 * scene. loadSettings copies preferences into static and inherited fields, starts or stops
 * location lookups, picks a valid world and then calls createSkyAndScene. That method queues a
 * reset task on the engine at most once per animating cycle and adds a pending task. populateScene
 * creates the Scene, hands it to the engine and calls gameCreated, which runs onCreateScene and
 * then startWallpaper. startWallpaper queues a task and, when a non-preview engine is visible,
 * shows the notifications that are due according to the "notifications" preferences.
 */
package com.pritera.android.ebsw.full;

import common.ContentRequest;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import app.weather.LocationCallback;
import app.weather.LocationUpdater;
import app.weather.WeatherScene;
import app.weather.WeatherUpdater;

import app.wallpaper.BaseWallpaperService;
import app.wallpaper.SceneUpdateTask;
import app.wallpaper.SpriteLayer;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

import task.TaskQueue;
import prefs.PreferenceMigrator;
import tiles.Tile;
import logging.AppLog;
import notification.NotificationBuilder;
import moon.MoonSprite;
import app.wallpaper.XmlIds;
import scene.Scene;
import location.api.GameDataLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class WallpaperMain extends BaseWallpaperService {
    /**
     * Derived from weatherSetting in the constructor and on each settings load; "NONE" turns
     * weather off.
     */
    public static boolean weatherEnabled;
    /**
     * Static, so its value is shared by every instance and by the constructor; loadSettings
     * overwrites it with "pref_weather".
     */
    public static String weatherSetting = "LOCATION";

    public WeatherScene weatherScene;
    public MoonSprite moon;
    public float weatherTimer = 0.0F;
    public float locationTimer = 0.0F;
    public final Tile[] moonPhases = new Tile[8];
    public int locationNotificationState = 1;

    /**
     * Recomputes weatherEnabled from whatever weatherSetting currently holds, which may be the
     * default or a value written by an earlier loadSettings. It also resets the shared
     * WeatherUpdater status fields. Each construction adds one more LocationCallback to the static
     * listener list.
     */
    public WallpaperMain()
    {
        weatherEnabled = !weatherSetting.equals("NONE");
        LocationUpdater.setState(2);
        WeatherUpdater.iconCode = 1;
        WeatherUpdater.statusCode = 1;
        WeatherUpdater.updated = false;
        WeatherUpdater.pendingLocation = false;
        LocationCallback locationCallback = new LocationCallback();
        LocationUpdater.listeners.add(locationCallback);
    }

    /**
     * Front and back layers are detached only while the scene is active, and each is disposed only
     * if not already disposed. The scene itself is disposed even when inactive. Nulling the field
     * makes a second call a no-op.
     */
    public final void removeWeather()
    {
        if(weatherScene != null){
            if (this.weatherScene.isActive()) {
                AppLog.info("Remove Weather");
                if (this.weatherScene.frontLayer != null && this.weatherScene.frontLayer.isActive()) {
                    this.weatherScene.frontLayer.remove();
                    if(!this.weatherScene.frontLayer.disposed){
                        this.weatherScene.frontLayer.dispose();
                    }
                }
                if (this.weatherScene.backLayer != null && this.weatherScene.backLayer.isActive()) {
                    this.weatherScene.backLayer.remove();
                    if(!this.weatherScene.backLayer.disposed){
                        this.weatherScene.backLayer.dispose();
                    }
                }
                this.weatherScene.remove();
            }
            if(!this.weatherScene.disposed){
                this.weatherScene.dispose();
            }
            this.weatherScene = null;
        }
    }

    /**
     * Does nothing until populateScene has set sceneHolder. When weather is off, it tears the
     * weather scene down instead of fetching.
     */
    public final void updateWeather(boolean forceUpdate)
    {
        if(this.sceneHolder == null){
            return;
        }
        if(weatherEnabled) {
            if(forceUpdate){
                AppLog.info("Update weather. Forced.");
            } else {
                AppLog.info("Update weather.");
            }
            WeatherUpdater.updateWeather(this.getBaseContext(), forceUpdate); // get weather
        } else {
            this.removeWeather();
        }
    }

    @Override
    public final void onCreate(){
        super.onCreate();
        // With readAgain false, defaults from the XML are written only on the first run, so user
        // choices are not overwritten.
        PreferenceManager.setDefaultValues(this, XmlIds.wallpaper_settings, false);
        HashMap<String, NotificationChannel> channelMap = new HashMap<>();
        // Notification channels exist only from API 26. Both channels are registered here, but
        // showNotification posts to "UPDATES" alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notICM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel1 = new NotificationChannel(
                    "ACTION_REQUIRED",
                    "Action Required",
                    NotificationManager.IMPORTANCE_HIGH);
            notICM.createNotificationChannel(channel1);
            channelMap.put("ACTION_REQUIRED", channel1);
            NotificationChannel channel2 = new NotificationChannel(
                    "UPDATES",
                    "Updates",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notICM.createNotificationChannel(channel2);
            channelMap.put("UPDATES", channel2);
        }
    }

    @Override
    public final synchronized void startWallpaper(){
        super.startWallpaper();
        // Queued before the visibility check, so this task runs even when every engine is hidden
        // or in preview.
        this.engine.runOnUpdateThread(new SceneUpdateTask(this, 2));

        // Notifications are shown only if at least one engine is visible and not a preview. A
        // preview-only or hidden state returns here with nothing shown.
        boolean allInvisible = true;
        for(Object o : this.wallpaperEngines){
            WallpaperService.Engine e = (WallpaperService.Engine) o;
            if(e.isVisible() && !e.isPreview()){
                allInvisible = false;
                break;
            }
        }
        if(allInvisible){
            return;
        }

        // show the notifications that are due
        SharedPreferences notPrefs = this.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        AppLog.debug("onResumeGame: Preferences[notifications] = "+notPrefs.getAll().toString());
        Resources res = this.getResources();
        String VERSION =  res.getString(R.string.version);

        SharedPreferences.Editor edit = notPrefs.edit();

        boolean worldsNotified = false;

        // On the first run only the flag is stored; worlds_notify_time is still missing, so the
        // branch below schedules it.
        if(notPrefs.contains("worlds_notified")){
            worldsNotified = notPrefs.getBoolean("worlds_notified", false);
        } else {
            //INITIALIZE everything the first time this runs
            edit.putBoolean("worlds_notified", false);
            edit.apply();
        }
        if(!worldsNotified) {
            // Seconds since the epoch, narrowed to int so it matches the int stored under
            // worlds_notify_time.
            int currentTime = (int) (new Date().getTime() / 1000);
            if(notPrefs.contains("worlds_notify_time")) {
                int nextNotifyTime = notPrefs.getInt("worlds_notify_time", -1);
                // Example: if the time was stored as 1000 + 86400 = 87400, the notification fires
                // on the first visible start after second 87400. The -1 default guards against a
                // missing value.
                if(nextNotifyTime >= 0 && nextNotifyTime < currentTime){
                    String TITLE = "Try Other Worlds!";
                    String SHORT_TEXT = "Explore other available worlds in 8-Bit Scrolling Wallpaper";
                    String LONG_TEXT = "Explore other available worlds in 8-Bit Scrolling Wallpaper. Check the settings to try them out!";
                    this.showNotification(2, TITLE, SHORT_TEXT, LONG_TEXT);
                    edit.putBoolean("worlds_notified", true);
                    // Storing the current version here also suppresses the version notification
                    // below on this same run, because apply updates the in-memory preferences at
                    // once.
                    edit.putString("version_notified", VERSION);
                    edit.apply();
                }
            } else {
                //SET the next notify time, 24 hours later
                edit.putInt("worlds_notify_time", currentTime + (60 * 60 * 24));
                edit.apply();
            }
        }
        // notify once per new version
        if(!notPrefs.getString("version_notified", "").equals(VERSION)){
            String title = res.getString(R.string.version_notification_title);
            // An empty title suppresses the notification, but the version is still recorded below,
            // so it is not retried.
            if(!title.isEmpty()){
                String shortText = res.getString(R.string.version_notification_smalltext);
                String longText = res.getString(R.string.version_notification_bigtext);
                String longString;
                // The expanded text falls back to the short text when the long resource is empty.
                if(longText.isEmpty()){
                    longString = shortText;
                } else {
                    longString = longText;
                }
                this.showNotification(3, title, shortText, longString);
            }
            edit.putString("version_notified", VERSION);
            edit.apply();
        }
    }

    /**
     * Queues at most one reset task until animating is cleared elsewhere. When a reset is
     * already pending, it returns before queuing anything.
     */
    @Override
    public final void createSkyAndScene()
    {
        if(animating){
            return;
        }
        if(this.engine != null){
            // Always true here because of the early return above.
            if(!this.animating) {
                SceneUpdateTask resetTask = new SceneUpdateTask(this, 1);
                TaskQueue queue = this.engine.taskQueue;
                // Locks the queue while adding, so the add cannot interleave with other code that
                // synchronizes on the same queue object.
                synchronized (queue) {
                    queue.tasks.add(resetTask);
                }
                // Blocks further resets until animating is cleared elsewhere.
                this.animating = true;
            }
        } else {
            AppLog.warn("resetScene called before engine is ready");
        }
        // Added even when the engine is null, but skipped by the early return when a reset is
        // already pending.
        this.pendingTasks.add(new SceneUpdateTask(this, 3));
    }

    @Override
    public final void loadSettings(final SharedPreferences sharedPreferences)
    {
        weatherSetting = sharedPreferences.getString("pref_weather", "LOCATION");
        // Only the exact value "NONE" disables weather; any other value, including unknown ones,
        // leaves it on.
        weatherEnabled = !weatherSetting.equals("NONE");

        seasonalObjectsEnabled = sharedPreferences.getBoolean("pref_seasonal_objs", true);


        //FUN if we're set to look up the coordinates of the device
        if(weatherSetting.equals("LOCATION")) {
            LocationUpdater.onLocationEnabledChanged(true);
            LocationUpdater.updateLocation(this.getBaseContext(), false);
        } else {
            LocationUpdater.setState(6);
        }
        AppLog.debug("setSharedPreferences: mWeatherSetting=" + weatherSetting);
        AppLog.debug("setSharedPreferences: mEnableSeasonal=" + seasonalObjectsEnabled);
        selectedWorldName = sharedPreferences.getString("pref_world", "Grassland");

        this.prefs = sharedPreferences;

        // Runs before the reads below, so they see migrated keys and values.
        PreferenceMigrator.migrate(this.prefs, spritesheetData);
        scrollEnabled = this.prefs.getBoolean("pref_anim", true);
        tintClouds = this.prefs.getBoolean("pref_color", true);
        // Stored as a percentage; the default 50 gives 0.5.
        groundHeightFraction = (float) this.prefs.getInt("pref_groundHeight", 50) / 100.0f;
        // Maps the stored value linearly: 0 gives 0.1 and the default 40 gives 40 × 0.004 + 0.1 =
        // 0.26.
        scrollSpeed = (float) this.prefs.getInt("pref_scrollSpeed2", 40) * 0.004f + 0.1f;
        scrollDirectionPref = this.prefs.getString("pref_scrollDir", "LEFT");
        // The sign encodes direction: RIGHT is positive, LEFT negative, and any other value stops
        // scrolling.
        if (scrollDirectionPref.equals("RIGHT")) {
            scrollVelocity = scrollSpeed;
        } else if (scrollDirectionPref.equals("LEFT")) {
            scrollVelocity = scrollSpeed * -1f;
        } else {
            scrollVelocity = 0f;
        }
        todChangePref = this.prefs.getString("pref_todChange", "0");
        AppLog.debug("setSharedPreferences:" + this.prefs.getAll().toString());
        AppLog.debug("setSharedPreferences:mTODChangeCycle=" + BaseWallpaperService.todChangePref);
        //BEGIN graphics detail level
        screenScale = ((100 - prefs.getInt("pref_gfxScale", 85)) * 1.6f + 96) / 96f;
        //END graphics detail level

        this.prefs.getString("pref_multiworld_duration", "DAILY");
        // Rebuilt from scratch on each load. Names in the set with no matching layer are ignored,
        // and the order follows spritesheetData.items.
        activeWorlds.clear();
        Set<String> activeWorldSet = this.prefs.getStringSet("pref_multiworld", new HashSet<String>());
        for (Object o : (ArrayList) spritesheetData.items) {
            SpriteLayer layer = (SpriteLayer) o;
            if (activeWorldSet.contains(layer.name)) {
                activeWorlds.add(layer);
            }
        }
        if (selectedWorldName == null) {
            selectedWorldName = this.prefs.getString("pref_world", "");
        }

        // fall back to the first world if the selected one is unknown
        boolean found = false;
        for (Object o : (ArrayList) spritesheetData.items) {
            SpriteLayer e = (SpriteLayer) o;
            if (e.name.equals(selectedWorldName)) {
                found = true;
                break;
            }
        }
        // Relies on spritesheetData.items being non-empty. An empty list makes get(0) throw.
        if (!found) {
            selectedWorldName = ((SpriteLayer) ((ArrayList) spritesheetData.items).get(0)).name;
        }
        // Every settings load requests a scene rebuild, subject to the animating guard.
        createSkyAndScene();
    }

    /**
     * Posts nothing below API 23. Every notification goes to the "UPDATES" channel, and reusing an
     * id replaces the earlier notification with that id. Tapping it opens SettingsActivity on top
     * of its declared parent stack.
     */
    public final void showNotification(int id, String title, String shortText, String longText){
        NotificationManager notICM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationBuilder notBld = new NotificationBuilder(this, "UPDATES");
            notBld.notification.icon = R.drawable.ic_notification_black_24dp;
            notBld.contentTitle = NotificationBuilder.limitLength(title);
            notBld.contentText = NotificationBuilder.limitLength(shortText);
            // -2 is the minimum notification priority.
            notBld.priority = -2;
            GameDataLoader style = new GameDataLoader(12, false);
            style.lookup = NotificationBuilder.limitLength(longText);
            // The style and builder are linked in both directions, so the style can read the
            // builder when it is built.
            if (notBld.style != style) {
                notBld.style = style;
                style.setBuilder(notBld);
            }
            notBld.prepare();
            Intent resultIntent = new Intent(this, SettingsActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(SettingsActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent rPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notBld.contentIntent = rPendingIntent;

            notICM.notify(id, notBld.build());
        }
    }

    /**
     * The reset is queued before the new scene is attached to the engine. The game comes from
     * populateEvent.lookup and its creation request from populateEvent.items. A failure in
     * gameCreated is logged and not rethrown.
     */
    public final void populateScene(GameDataLoader populateEvent)
    {
        this.sceneHolder = new Scene();
        this.sceneHolder.priority = 1;
        createSkyAndScene();
        BaseWallpaperService game = (BaseWallpaperService) populateEvent.lookup;
        game.engine.scene = this.sceneHolder;
        try {
            AppLog.debug(game.getClass().getSimpleName() + ".onPopulateScene @(Thread: '" + Thread.currentThread().getName() + "')");
            ((WallpaperMain) game).gameCreated((ContentRequest) populateEvent.items);
        } catch (Throwable t) {
            AppLog.error(game.getClass().getSimpleName() + ".onPopulateScene failed. @(Thread: '" + Thread.currentThread().getName() + "')", t);
        }
    }

    public final void gameCreated (ContentRequest gameCreatedEvent) {
        // The service being created is carried in the request's items field and may differ from
        // this instance.
        BaseWallpaperService g = (BaseWallpaperService) gameCreatedEvent.items;
        try {
            AppLog.debug(g.getClass().getSimpleName() + ".onGameCreated @(Thread: '" + Thread.currentThread().getName() + "')");
            g.onCreateScene();
        } catch (Throwable t) {
            AppLog.error(g.getClass().getSimpleName() + ".onGameCreated failed. @(Thread: '"+Thread.currentThread().getName()+"')", t);
        }
        // Runs even when onCreateScene threw, so the wallpaper still starts.
        g.startWallpaper();
    }
}
