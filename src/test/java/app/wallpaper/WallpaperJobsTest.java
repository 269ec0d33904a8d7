/*
 * Runs the wallpaper service under Robolectric and checks scene building, per-tick updates,
 * weather layers, world rotation and scroll direction. start() writes the worlds and preferences
 * into default shared preferences, creates the service and its engine, makes it visible and waits
 * until the moon is active and the render thread is ready. Because the engine's threads change the
 * scene concurrently, tests read it inside synchronized(w.engine.lock). Several tests call
 * sceneHolder.update with chosen time steps and set static BaseWallpaperService fields to steer
 * scrolling and time of day. stop() hides and destroys the engine before the service.
 */
package app.wallpaper;

import static org.junit.Assert.*;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import app.task.WeatherTask;
import app.weather.WeatherScene;
import app.weather2.TimeOfDay;
import com.pritera.android.ebsw.full.WallpaperMain;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import scene.Actor;
import sprite.TileSprite;
import tiles.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
    /**
     * Stays null in tests that never build the service, which stop() checks before destroying.
     */
    private ServiceController<WallpaperMain> controller;
    private WallpaperService.Engine engine;
    private WallpaperMain w;

    /** Starts the wallpaper as the system does and waits until the scene and the moon are built. */
    private void start(String worlds, String... prefs) throws Exception {
        // worlds is comma-separated, so "Grassland,Desert" becomes a set of two names; prefs must
        // be key/value pairs, since an odd count makes prefs[i + 1] throw.
        SharedPreferences.Editor e = prefs().edit().putStringSet("pref_multiworld", new HashSet<>(List.of(worlds.split(","))));
        for (int i = 0; i < prefs.length; i += 2) e.putString(prefs[i], prefs[i + 1]);
        e.commit();
        WallpaperMain.weatherSetting = "LOCATION";
        controller = Robolectric.buildService(WallpaperMain.class).create();
        w = controller.get();
        engine = w.onCreateEngine();
        starts.WallpaperStart.show(engine);
        // An active moon is taken as the sign that the scene has been built.
        waitFor(() -> w.moon != null && w.moon.isActive());
        starts.WallpaperStart.awaitRenderThread(engine);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about ten seconds. Each round drains the main looper,
        // then tests the condition under the engine lock so it sees a consistent scene.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (w.engine.lock) {
                if (done.getAsBoolean()) return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    @After
    public void stop() {
        if (engine != null) {
            // Teardown order: hide the engine, drop its surface, destroy it, then destroy the
            // service.
            engine.onVisibilityChanged(false);
            engine.onSurfaceDestroyed(null);
            engine.onDestroy();
        }
        if (controller != null) controller.destroy();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private boolean shows(Actor a, String region) {
        Tile t = ((TileSprite) a).tile;
        // A WorldState is compared through its first frame, any other tile directly; both are
        // compared by identity with the region from the current world's sheet.
        return (t instanceof WorldState ? ((WorldState) t).frames[0] : t) == w.spritesheets.get(w.currentWorld.tag).getRegion(region);
    }

    @Test
    public void onCreateMakesChannelsDefaultsCameraThreadWorldsAndSettings() {
        controller = Robolectric.buildService(WallpaperMain.class).create();
        w = controller.get();
        NotificationManager nm = w.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("ACTION_REQUIRED"));
        assertNotNull(nm.getNotificationChannel("UPDATES"));
        assertEquals("LEFT", prefs().getString("pref_scrollDir", null));
        DisplayMetrics m = w.getResources().getDisplayMetrics();
        // The camera height scales 96 units of width by the screen's aspect ratio: a 1080x1920
        // display gives round(96 * 1920 / 1080) = round(170.67) = 171.
        assertEquals(Math.round(96f * m.heightPixels / m.widthPixels), w.camera.height, 0);
        assertTrue(w.engine.updateThread.isAlive());
        assertEquals(2, ((List<?>) w.spritesheetData.items).size());
        // With no worlds written to preferences, the first active world is Grassland.
        assertEquals("Grassland", ((SpriteLayer) w.activeWorlds.get(0)).name);
        controller.destroy();
        controller = null;
        // Destroying the service must stop the engine's update thread.
        assertFalse(w.engine.updateThread.isAlive());
    }

    @Test
    public void surfaceLoadsAndPopulates_hidingPauses_showingAndNewSurfaceRebuild() throws Exception {
        start("Grassland");
        // A Grassland-only start loads just the "main" sheet.
        assertEquals(Set.of("main"), w.spritesheets.keySet());
        assertTrue(w.engine.fontManager.fonts.contains(w.fontHolder));
        assertSame(w.sceneHolder, w.engine.scene);
        engine.onVisibilityChanged(false);
        Actor ground = w.groundLayer.getChild(0).getChild(0);
        float x = ground.x;
        Thread.sleep(200);
        // While hidden, the ground stays still for 200 ms, so updates are paused.
        assertEquals(x, ground.x, 0);
        Object sky = w.sky;
        engine.onVisibilityChanged(true);
        // Becoming visible builds a new sky object, as does a fresh surface below.
        waitFor(() -> w.sky != sky && w.sky != null);
        Object sky2 = w.sky;
        engine.onSurfaceDestroyed(null);
        engine.onSurfaceCreated(null);
        waitFor(() -> w.sky != sky2 && w.sky != null);
    }

    @Test
    public void sceneIsBuiltFromTheSelectedWorldsSheet() throws Exception {
        start("Desert", "pref_todChange", "7");
        synchronized (w.engine.lock) {
            assertEquals("Desert", w.currentWorld.name);
            assertTrue(shows(w.groundLayer.getChild(0).getChild(0), "sand/ground1"));
            assertTrue(shows(w.groundLayer.getChild(1).getChild(0), "sand/sub1"));
            assertTrue(shows(w.backgroundSpawner.getChild(0), "sand/dune"));
            assertTrue(shows(w.foregroundSpawner.getChild(0), "sand/cactus"));
            // The cloud layer must hold at least ten children for child 9 to exist.
            assertTrue(shows(w.cloudLayer.getChild(9), "base/cloud1"));
            assertTrue(shows((Actor) w.sky.skyView, "base/whitegradient_sq"));
            // With pref_todChange 7, the value that yields NIGHT later in the tick test, the star
            // region and a shining star are visible.
            assertTrue(w.sceneHolder.children.stream().anyMatch(a -> a instanceof TileSprite && ((TileSprite) a).tile == w.starsRegion && a.visible));
            assertTrue(w.sceneHolder.children.stream().anyMatch(a -> a instanceof TileSprite && shows(a, "base/shiningstarf1") && a.visible));
        }
    }

    @Test
    public void ticksScrollSpawnRecolourAndMoveTheTimeOfDay() throws Exception {
        start("Grassland", "pref_todChange", "7");
        synchronized (w.engine.lock) {
            Actor ground = w.groundLayer.getChild(0).getChild(0);
            float x = ground.x;
            float[] xs = new float[4];
            // LEFT should move the ground left and RIGHT back right, and the two NONE steps must
            // leave it where it was.
            String[] dirs = {"LEFT", "RIGHT", "NONE", "NONE"};
            for (int i = 0; i < 4; i++) {
                BaseWallpaperService.scrollDirectionPref = dirs[i];
                w.sceneHolder.update(0.1f);
                xs[i] = ground.x;
            }
            assertTrue(xs[0] < x && xs[1] > xs[0] && xs[3] == xs[2]);

            BaseWallpaperService.scrollDirectionPref = "LEFT";
            List<Actor> first = new ArrayList<>(w.foregroundSpawner.children);
            // Sixty ticks of 0.5 s give 30 s of scene time, after which no original foreground
            // object may remain and every new one lies between minus its width and the surface
            // width.
            for (int i = 0; i < 60; i++) w.sceneHolder.update(0.5f);
            // One still tick recolours an object that the last tick spawned after the recolouring.
            w.sceneHolder.update(0f);
            assertTrue(w.foregroundSpawner.getChildCount() > 0);
            for (Actor a : w.foregroundSpawner.children) {
                assertTrue(!first.contains(a) && a.x >= -((TileSprite) a).width && a.x <= BaseWallpaperService.surfaceWidth);
                // Spawned objects and the ground's second layer share the sky's current blue
                // channel.
                assertEquals(w.sky.currentColor.b, a.color.b, 0);
            }
            assertEquals(w.sky.currentColor.b, w.groundLayer.getChild(1).getChild(0).color.b, 0);

            BaseWallpaperService.todChangePref = "5";
            // Six ticks of 0.5 s with "5" reach DAYTIME with the moon hidden; with "7" they reach
            // NIGHT, where exactly one moon child is visible.
            for (int i = 0; i < 6; i++) w.sceneHolder.update(0.5f);
            assertEquals(TimeOfDay.DAYTIME, w.sky.currentTod);
            assertFalse(w.moon.visible);
            BaseWallpaperService.todChangePref = "7";
            for (int i = 0; i < 6; i++) w.sceneHolder.update(0.5f);
            assertTrue(w.sky.currentTod == TimeOfDay.NIGHT && w.moon.visible);
            assertEquals(1, w.moon.children.stream().filter(a -> a.visible).count());

            BaseWallpaperService.scrollDirectionPref = "TOUCH";
            BaseWallpaperService.scrollVelocity = 2f;
            // After 100 ticks of 0.1 s the TOUCH velocity started at 2 has settled, so one more
            // tick changes it by less than 0.01.
            for (int i = 0; i < 100; i++) w.sceneHolder.update(0.1f);
            float settled = BaseWallpaperService.scrollVelocity;
            w.sceneHolder.update(0.1f);
            assertEquals(settled, BaseWallpaperService.scrollVelocity, 0.01f);
        }
    }

    @Test
    public void moonThenRainSnowAndClearWeather() throws Exception {
        start("Grassland", "pref_todChange", "7", "pref_weather", "RAIN");
        waitFor(() -> w.weatherScene != null);
        synchronized (w.engine.lock) {
            assertEquals(8, w.moon.getChildCount());
            List<Actor> kids = w.sceneHolder.children;
            WeatherScene rain = w.weatherScene;
            // Rain runs at stage 2, and its back and front layers bracket the scene in
            // sceneHolder's child order.
            assertEquals(2, rain.stage);
            assertTrue(kids.indexOf(rain.backLayer) < kids.indexOf(rain) && kids.indexOf(rain) < kids.indexOf(rain.frontLayer));
            // Task 3 replaces the scene with a stage-3 one and deactivates the old; task 1 removes
            // the weather scene and every ColorRect from the holder.
            new WeatherTask(w, 3).run();
            assertTrue(w.weatherScene.stage == 3 && !rain.isActive());
            new WeatherTask(w, 1).run();
            assertNull(w.weatherScene);
            assertTrue(kids.stream().noneMatch(a -> a instanceof WeatherScene || a instanceof shapes.ColorRect));

            new WeatherTask(w, 3).run();
            prefs().edit().putString("pref_weather", "NONE").commit();
            w.loadSettings(prefs());
            // Switching the saved weather to NONE and reloading settings makes updateWeather clear
            // the scene that task 3 just built.
            w.updateWeather(false);
            assertNull(w.weatherScene);
        }
    }

    @Test
    public void locationTimerRefreshesTheLocationEveryFiveMinutes() {
        controller = Robolectric.buildService(WallpaperMain.class).create();
        w = controller.get();
        WallpaperMain.weatherSetting = "LOCATION";
        // The location state is set back to 2 before every 200 s step, so each step's effect is
        // seen alone: the refresh (state 3) happens on every second step.
        w.weatherTimer = -1000f;
        SceneUpdater timer = new SceneUpdater(w, 1);
        for (int i = 1; i <= 4; i++) {
            app.weather.LocationUpdater.setState(2);
            timer.update(200f);
            assertEquals(i % 2 == 0 ? 3 : 2, app.weather.LocationUpdater.state);
        }
    }

    private String roll(String duration, String last, int cycle) {
        // Writes duration, last world and last cycle, runs one scene update under the lock, and
        // returns the world it chose.
        prefs().edit().putString("pref_multiworld_duration", duration).putString("last_world", last).putInt("last_cycle", cycle).commit();
        synchronized (w.engine.lock) {
            new SceneUpdateTask(w, 1).run();
            return w.currentWorld.name;
        }
    }

    @Test
    public void worldRollFollowsDurationAndLastWorld() throws Exception {
        start("Grassland,Desert");
        int now = (int) (System.currentTimeMillis() / 1000);
        // With last_cycle at now, DAILY and HOURLY keep the last world and only ALWAYS switches;
        // with two worlds a switch means the other one.
        assertEquals("Grassland", roll("DAILY", "Grassland", now));
        assertEquals("Grassland", roll("HOURLY", "Grassland", now));
        assertEquals("Desert", roll("ALWAYS", "Grassland", now));
        // An hour-old cycle makes HOURLY switch, and a day-old one makes DAILY switch back from
        // Desert.
        assertEquals("Desert", roll("HOURLY", "Grassland", now - 3600));
        assertEquals("Grassland", roll("DAILY", "Desert", now - 86400));
        // After a roll the chosen world is saved together with a cycle no earlier than now.
        assertTrue(prefs().getString("last_world", "").equals("Grassland") && prefs().getInt("last_cycle", 0) >= now);
        // An unknown last world still yields a choice, and that choice is saved.
        assertEquals(roll("DAILY", "Gone", now), prefs().getString("last_world", ""));
        w.activeWorlds.remove(1);
        // With one world left, even ALWAYS can only return Grassland.
        assertEquals("Grassland", roll("ALWAYS", "Desert", now));
        w.activeWorlds.clear();
        // With no worlds the name is "NULL", the saved last world is emptied, and the holder's
        // second child is a SceneRenderer showing the title text.
        assertEquals("NULL", roll("DAILY", "Grassland", now));
        assertEquals("", prefs().getString("last_world", null));
        assertEquals("8-BIT SCROLLING WALLPAPER", ((app.render.SceneRenderer) w.sceneHolder.getChild(1)).text);
    }

    @Test
    public void scrollDirectionFollowsPrefAndAnimation() {
        controller = Robolectric.buildService(WallpaperMain.class).create();
        w = controller.get();
        // Each case is "direction animation expected"; TOUCH and NONE give 0, and RIGHT with
        // animation off also gives 0.
        String[] cases = {"LEFT true -1", "RIGHT true 1", "NONE true 0", "TOUCH true 0", "RIGHT false 0"};
        for (String c : cases) {
            String[] v = c.split(" ");
            prefs().edit().putString("pref_scrollDir", v[0]).putBoolean("pref_anim", Boolean.parseBoolean(v[1])).commit();
            w.loadSettings(prefs());
            assertEquals(c, Integer.parseInt(v[2]), BaseWallpaperService.getScrollDirection());
        }
    }
}
