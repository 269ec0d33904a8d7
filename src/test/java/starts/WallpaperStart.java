/*
 * Runs the live wallpaper's whole life cycle under Robolectric and prints what it shows. start
 * turns the space-separated key=value words of the start.args system property into default shared
 * preferences, though a few keys steer the harness itself. It may also start a ServiceStandIn and
 * give the device a GPS fix, then creates WallpaperMain and its engine and shows the engine as the
 * system would. run alternates wall-clock sleeps with draining the main looper so the app's
 * threads make progress, and print takes snapshots under the engine lock, walking the scene tree
 * through walk, summarise and region. Notifications are printed next, then engine and service are
 * torn down in the system's order.
 */
package starts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import app.color.Color2;
import app.render.SceneRenderer;
import app.thread.RenderThread;
import app.wallpaper.WallpaperEngine;
import app.weather.WeatherUpdater;
import app.weather2.Sky;
import com.pritera.android.ebsw.full.WallpaperMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layers.Layer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import scene.Actor;
import webservice.ServiceStandIn;

/**
 * Starts the wallpaper as the system does, lets it run and prints its world, time of day, sky
 * colours and scene twice (one second apart), then hides and destroys it.
 * -Dstart.args="pref_world=Desert pref_multiworld=Grassland,Desert pref_todChange=7 seconds=3"
 * pref_weather=LOCATION with lat=.. lon=.. starts the weather stand-in and sets a device location;
 * log=1 streams the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    /**
     * Lets the class run as a plain Java program: JUnitCore runs the one test, each failure's
     * stack trace is printed, and the JVM exits with 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(WallpaperStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor edit = prefs.edit();
        // Wall-clock seconds to run before the first snapshot; replaced by seconds=, which may be
        // fractional, e.g. seconds=0.5.
        float seconds = 3;
        String lat = null, lon = null;
        // Trimmed, then split on runs of whitespace; an unset or blank property yields one empty
        // word, skipped below. Example: "pref_world=Desert seconds=5" gives two words.
        for (String arg : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (arg.isEmpty()) continue;
            // Every word needs an '=': without one, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException, failing the test. Only the first '=' splits, so
            // "a=b=c" gives key a and value "b=c".
            String key = arg.substring(0, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            // seconds, log, lat, lon and sdk drive the harness and are never stored. log streams
            // Robolectric's log to stdout whatever its value, and sdk overwrites the static
            // Build.VERSION.SDK_INT for the rest of the JVM. worlds_notify_time goes as an int
            // into the separate "notifications" file. pref_multiworld becomes a string set; an
            // empty value gives an empty set rather than one holding "", as "".split(",") would.
            // The listed keys are parsed as booleans (anything but "true" is false) or ints (bad
            // digits throw NumberFormatException). All other keys are stored as strings.
            if (key.equals("seconds")) seconds = Float.parseFloat(value);
            else if (key.equals("log")) ShadowLog.stream = System.out;
            else if (key.equals("lat")) lat = value;
            else if (key.equals("lon")) lon = value;
            else if (key.equals("sdk")) ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", Integer.parseInt(value));
            else if (key.equals("worlds_notify_time")) app.getSharedPreferences("notifications", 0).edit().putInt(key, Integer.parseInt(value)).commit();
            else if (key.equals("pref_multiworld")) edit.putStringSet(key, new HashSet<>(value.isEmpty() ? List.of() : Arrays.asList(value.split(","))));
            else if (key.equals("pref_anim") || key.equals("pref_color") || key.equals("pref_seasonal_objs")) edit.putBoolean(key, Boolean.parseBoolean(value));
            else if (key.startsWith("pref_scrollSpeed") || key.equals("pref_groundHeight") || key.equals("pref_gfxScale") || key.equals("last_cycle")) edit.putInt(key, Integer.parseInt(value));
            else edit.putString(key, value);
        }
        // commit writes synchronously, so the values are in place before the service is created
        // below; edits that are never committed would be dropped.
        edit.commit();

        ServiceStandIn weatherService = null;
        // Both coordinates are needed; either alone is ignored. The URL properties are set before
        // the service is built, and the location is set last; a non-numeric coordinate throws
        // NumberFormatException.
        if (lat != null && lon != null) {
            weatherService = new ServiceStandIn();
            weatherService.start();
            System.setProperty("weather.url", weatherService.baseUrl());
            System.setProperty("report.url", weatherService.baseUrl());
            setDeviceLocation(Double.parseDouble(lat), Double.parseDouble(lon));
        }

        // create runs the service's onCreate. The engine is then asked for directly, as the system
        // would over its binding, and shown through the surface callbacks.
        ServiceController<WallpaperMain> controller = Robolectric.buildService(WallpaperMain.class).create();
        WallpaperMain service = controller.get();
        WallpaperService.Engine engine = service.onCreateEngine();
        show(engine);

        // Two snapshots of one run, one second of wall time apart, so values that move with time
        // can be compared.
        run(seconds);
        print(service, "after " + seconds + " s");
        run(1);
        print(service, "one second later");

        // Read after both runs, so it lists every notification still active at that point.
        printNotifications(app);

        // Teardown follows the system's order: the engine is hidden, its surface goes, the engine
        // is destroyed, then the service; the weather service is stopped last.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(null);
        engine.onDestroy();
        controller.destroy();
        if (weatherService != null) {
            weatherService.stop();
        }
        // isAlive is read once with no join, so a thread still finishing its last pass reports
        // true. The cast to WallpaperEngine throws ClassCastException if onCreateEngine returned
        // another engine type.
        System.out.println("after destroy: update thread alive=" + service.engine.updateThread.isAlive()
                + ", render thread alive=" + ((app.wallpaper.WallpaperEngine) engine).renderThread.isAlive());
    }

    /**
     * Prints one line per active notification: id, channel, title, text and big-text extras, and
     * the short class name of the component opened by the content intent's last saved intent, or
     * "-" when it saved none. Needs a content intent, and its last saved intent must name a
     * component.
     */
    private static void printNotifications(Context app) {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            List<android.content.Intent> opens = shadowOf(n.contentIntent).getSavedIntents() == null
                    ? List.of() : Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
            System.out.println("notification " + posted.getId() + " [" + n.getChannelId() + "] "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                    + " | big: " + n.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT)
                    + " | opens " + (opens.isEmpty() ? "-" : opens.get(opens.size() - 1).getComponent().getShortClassName()));
        }
    }

    /**
     * Zero or negative values print as the bare number, others as an ISO-8601 UTC instant: 86400
     * gives "1970-01-02T00:00:00Z" and 0 gives "0".
     */
    private static String utc(int epochSeconds) {
        return epochSeconds <= 0 ? String.valueOf(epochSeconds) : java.time.Instant.ofEpochSecond(epochSeconds).toString();
    }

    /** Grants the location permissions and gives the device a fresh GPS fix. */
    private static void setDeviceLocation(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants coarse and fine location through the application's shadow, so the app's
        // permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stamped with both the current wall time and the elapsed-realtime clock, so
        // its age is zero whichever clock measures it.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Also enables the GPS provider, so its enabled state agrees with the stored last known
        // fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Lets the threads run while the main looper delivers what they post to it. */
    private static void run(float seconds) throws InterruptedException {
        // Float seconds become whole milliseconds by truncation: 1.5 gives 1500, and 0.0004 gives
        // 0, so the loop never runs. Each pass runs what the app's threads have posted to the main
        // looper, then sleeps 50 ms, about 20 passes a second. The test thread is that looper's
        // thread, so without idle() those posts would never run.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Waits until the render thread has loaded the game and started the wallpaper: it takes a
     * render request only once its surface callbacks have returned.
     */
    public static void awaitRenderThread(WallpaperService.Engine engine) throws InterruptedException {
        // Sets requestRender under the render thread's lock and wakes it, then polls every 25 ms,
        // at most 400 times (about 10 s), until the render thread clears the flag. Reads take the
        // same lock, so its write is seen. After the limit it returns just as on success, so
        // callers cannot tell the two apart.
        RenderThread thread = ((WallpaperEngine) engine).renderThread;
        synchronized (thread.lock) {
            thread.requestRender = true;
            thread.lock.notifyAll();
        }
        for (int i = 0; i < 400; i++) {
            synchronized (thread.lock) {
                if (!thread.requestRender) return;
            }
            Thread.sleep(25);
        }
    }

    /**
     * Shows the engine as the system does: attached, reported visible (before the render thread
     * can start the wallpaper, which it may do first), then a 1080x1920 surface and the
     * visibility callback.
     */
    public static void show(WallpaperService.Engine engine) throws Exception {
        attach(engine);
        // Engine.isVisible() returns mReportedVisible, so setting it by reflection makes the
        // engine count as visible during the surface callbacks, before onVisibilityChanged(true).
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        // Null holders are passed, so the engine's surface callbacks must not use the holder; only
        // the 1080x1920 RGBA_8888 size is given.
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
    }

    /** Gives the engine the system's side, as the wallpaper manager's connection does (not a preview). */
    private static void attach(WallpaperService.Engine engine) throws Exception {
        // sun.misc.Unsafe.allocateInstance builds an IWallpaperEngineWrapper without running any
        // constructor, so it needs no real connection and all its fields hold defaults (false, 0,
        // null). The framework's isPreview() reads mIsPreview through mIWallpaperEngine, so it
        // reads false here; left null, that read would fail. Needs a JVM that still lets theUnsafe
        // be read by reflection.
        java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Object system = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapper);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", system);
    }

    private static void print(WallpaperMain service, String when) {
        // The whole snapshot is printed while holding the engine's lock, so it cannot interleave
        // with other code that takes the same lock.
        synchronized (service.engine.lock) {
            System.out.println("== " + when);
            // Camera size, scroll setting and velocity are static fields of BaseWallpaperService,
            // not fields of this service instance.
            System.out.println("world: " + (service.currentWorld == null ? "none" : service.currentWorld.name + " (sheet " + service.currentWorld.tag + ")")
                    + ", camera " + app.wallpaper.BaseWallpaperService.surfaceWidth + "x" + app.wallpaper.BaseWallpaperService.surfaceHeight
                    + ", scroll " + app.wallpaper.BaseWallpaperService.scrollDirectionPref + " velocity " + app.wallpaper.BaseWallpaperService.scrollVelocity);
            Sky sky = service.sky;
            if (sky != null) {
                System.out.println("time of day: " + sky.currentTod + " (pref_todChange " + app.wallpaper.BaseWallpaperService.todChangePref + ")");
                // A ground.SkyView gives its horizonColor; any other sky view gives its plain
                // color.
                Color2 horizon = sky.skyView instanceof ground.SkyView ? ((ground.SkyView) sky.skyView).horizonColor : sky.skyView.color;
                System.out.println("sky colours: background " + rgb(Layer.backgroundColor) + ", horizon (" + sky.skyView.getClass().getSimpleName() + region(service, sky.skyView) + ") "
                        + rgb(horizon) + ", ambient " + rgb(sky.currentColor));
            } else {
                System.out.println("time of day: no sky");
            }
            // A weatherScene stage of 3 prints as "snow" and any other stage as "rain"; isActive
            // tells whether it is attached to the scene. Sun times appear only when there is a
            // sky.
            System.out.println("weather: " + WallpaperMain.weatherSetting + ", icon " + WeatherUpdater.iconCode + ", status " + WeatherUpdater.statusCode
                    + ", city '" + WeatherUpdater.cityName + "', country '" + WeatherUpdater.country + "'"
                    + (sky == null ? "" : ", sky sunrise " + utc(sky.sunrise) + " sunset " + utc(sky.sunset) + " useSunTimes " + sky.useSunTimes)
                    + ", weatherScene " + (service.weatherScene == null ? "none" : (service.weatherScene.stage == 3 ? "snow" : "rain")
                    + (service.weatherScene.isActive() ? " in the scene" : " not attached")));
            System.out.println("scene children (class layer x,y visible):");
            // Starts at sceneHolder with a two-space indent; walk treats a null holder as an empty
            // tree.
            walk(service, service.sceneHolder, "  ");
        }
    }

    /**
     * Prints each child as class, layer, x,y to one decimal and visibility, then recurses with two
     * more spaces. plainTiles holds only with at least two children that are all exactly
     * TileSprite; subclasses fail the class equality. Below the top level (indent longer than 2),
     * a node with over 8 children or only plain tiles is summarised instead, e.g. a row of three
     * TileSprites. Top-level children are always listed one by one. Locale.US keeps the decimal
     * point a dot.
     */
    private static void walk(WallpaperMain service, Actor actor, String indent) {
        if (actor == null) return;
        int n = actor.getChildCount();
        boolean plainTiles = n > 1;
        for (int i = 0; i < n; i++) {
            plainTiles &= actor.getChild(i).getClass() == sprite.TileSprite.class;
        }
        if (indent.length() > 2 && (n > 8 || plainTiles)) {
            summarise(service, actor, indent);
            return;
        }
        for (int i = 0; i < n; i++) {
            Actor c = actor.getChild(i);
            // SceneRenderer text has its newlines escaped so each actor stays on one line; other
            // actors show their sheet region, if any.
            String extra = c instanceof SceneRenderer ? " text=\"" + ((SceneRenderer) c).text.replace("\n", "\\n") + "\" colour " + rgb(c.color)
                    : region(service, c);
            System.out.printf(Locale.US, "%s%s %d %.1f,%.1f %s%s%n", indent, c.getClass().getSimpleName(), c.layer, c.x, c.y, c.visible, extra);
            walk(service, c, indent + "  ");
        }
    }

    /** Many children: one line per class and row (y), with the count and the x range. */
    private static void summarise(WallpaperMain service, Actor actor, String indent) {
        // LinkedHashMap keeps groups in the order their first member appears. Keys are class,
        // layer and y rounded to a whole number, so children on one row share a line.
        Map<String, List<Actor>> groups = new LinkedHashMap<>();
        for (int i = 0; i < actor.getChildCount(); i++) {
            Actor c = actor.getChild(i);
            groups.computeIfAbsent(c.getClass().getSimpleName() + " " + c.layer + " y=" + Math.round(c.y), k -> new ArrayList<>()).add(c);
        }
        // Past 6 rows the grouping is redone by class and layer alone, dropping the y part of the
        // key.
        if (groups.size() > 6) {
            groups.clear();
            for (int i = 0; i < actor.getChildCount(); i++) {
                Actor c = actor.getChild(i);
                groups.computeIfAbsent(c.getClass().getSimpleName() + " " + c.layer, k -> new ArrayList<>()).add(c);
            }
        }
        for (Map.Entry<String, List<Actor>> g : groups.entrySet()) {
            // The ranges start at the extremes. -Float.MAX_VALUE is the lowest float, whereas
            // Float.MIN_VALUE would be the smallest positive one.
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            int visible = 0;
            StringBuilder shown = new StringBuilder();
            java.util.Set<String> names = new java.util.TreeSet<>();
            for (Actor c : g.getValue()) {
                names.add(region(service, c));
                // indexOf gives the position of the first equal element within the group, not
                // among the parent's children; indexes are joined with commas, e.g. "0,4,7".
                if (c.visible) shown.append(shown.length() == 0 ? "" : ",").append(g.getValue().indexOf(c));
                minX = Math.min(minX, c.x);
                maxX = Math.max(maxX, c.x);
                minY = Math.min(minY, c.y);
                maxY = Math.max(maxY, c.y);
                visible += c.visible ? 1 : 0;
            }
            // The " y=N" suffix is cut from the key because the y range is printed anyway. Up to 3
            // distinct region names are appended, each with its own leading space; more are shown
            // as a count. Indexes are listed only when 1 to 3 members, but not all, are visible.
            // Example: 10 TileSprites on layer 2, with 3 visible at 0, 4 and 7, end in "3 visible
            // (index 0,4,7)".
            System.out.printf(Locale.US, "%s%d x %s, x %.1f..%.1f, y %.1f..%.1f, %d visible%s%n", indent, g.getValue().size(),
                    g.getKey().replaceAll(" y=-?\\d+$", "") + (names.size() > 3 ? " (" + names.size() + " regions)" : String.join("", names)), minX, maxX, minY, maxY, visible,
                    visible > 0 && visible <= 3 && visible < g.getValue().size() ? " (index " + shown + ")" : "");
        }
    }

    /** The sheet region a sprite shows (first frame), or "stars" for the generated star field. */
    private static String region(WallpaperMain service, Actor a) {
        // Matching is by identity, after a WorldState is reduced to its first frame. The name
        // carries a leading space so callers can append it directly; non-sprites and unmatched
        // tiles give "".
        if (!(a instanceof sprite.TileSprite)) return "";
        tiles.Tile t = ((sprite.TileSprite) a).tile;
        if (t instanceof tiles.WorldState) t = ((tiles.WorldState) t).frames[0];
        if (t == service.starsRegion) return " (stars)";
        for (sprite.SpriteSheet sheet : service.spritesheets.values()) {
            for (Map.Entry<String, tiles.Tile> e : sheet.regions.entrySet()) {
                if (e.getValue() == t) return " " + e.getKey();
            }
        }
        return "";
    }

    private static String rgb(Color2 c) {
        // Prints channels r, g, b, a to two decimals, e.g. (1.00 0.50 0.00 1.00); a null colour
        // prints "null".
        return c == null ? "null" : String.format(Locale.US, "(%.2f %.2f %.2f %.2f)", c.r, c.g, c.b, c.a);
    }
}
