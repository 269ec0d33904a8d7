package starts;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import app.wallpaper.BaseWallpaperService;
import com.pritera.android.ebsw.full.WallpaperMain;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import scene.Actor;

/**
 * Starts the wallpaper as the system does and prints what its scene holds.
 * -Dstart.args="pref_world=Desert pref_multiworld=Grassland,Desert pref_todChange=7 seconds=3"
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(WallpaperStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor edit = prefs.edit();
        float seconds = 3;
        for (String arg : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (arg.isEmpty()) continue;
            String key = arg.substring(0, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            if (key.equals("seconds")) seconds = Float.parseFloat(value);
            else if (key.equals("pref_multiworld")) edit.putStringSet(key, new HashSet<>(Arrays.asList(value.split(","))));
            else if (key.equals("pref_anim") || key.equals("pref_color") || key.equals("pref_seasonal_objs")) edit.putBoolean(key, Boolean.parseBoolean(value));
            else if (key.startsWith("pref_scrollSpeed") || key.equals("pref_groundHeight") || key.equals("pref_gfxScale")) edit.putInt(key, Integer.parseInt(value));
            else edit.putString(key, value);
        }
        edit.commit();

        ServiceController<WallpaperMain> controller = Robolectric.buildService(WallpaperMain.class).create();
        WallpaperMain service = controller.get();
        WallpaperService.Engine engine = service.onCreateEngine();
        attach(engine);
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);

        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print(service, "after " + seconds + " s");
        Thread.sleep(1000);
        print(service, "one second later");

        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(null);
        engine.onDestroy();
        controller.destroy();
        System.out.println("update thread alive after destroy: " + service.engine.updateThread.isAlive());
    }

    /** Gives the engine the system's side, as the wallpaper manager's connection does (not a preview). */
    public static void attach(WallpaperService.Engine engine) throws Exception {
        java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Object system = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapper);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", system);
    }

    private static void print(WallpaperMain service, String when) {
        synchronized (service.engine.lock) {
            System.out.println("== " + when);
            System.out.println("world: " + (service.scene == null ? "NULL" : service.scene.name));
            System.out.println("time of day: " + service.sky.currentTod + " sky colour " + service.sky.currentColor);
            walk(service.sceneHolder, "  ");
        }
    }

    private static void walk(Actor actor, String indent) {
        for (int i = 0; i < actor.getChildCount(); i++) {
            Actor c = actor.getChild(i);
            System.out.printf("%s%s layer=%d x=%.1f y=%.1f visible=%s children=%d%n", indent, c.getClass().getSimpleName(),
                    c.layer, c.x, c.y, c.visible, c.getChildCount());
            if (indent.length() < 6) walk(c, indent + "  ");
        }
    }
}
