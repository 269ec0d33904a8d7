/*
 * Runs either as a test or as a program. main runs the class through JUnit and exits with 0 or 1.
 * start() launches Main once with the chooser installed and once after removing it, printing the
 * intent, toast and finishing state each time. installChooser is also used by MainTest.
 */
package starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pritera.android.ebsw.full.Main;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the launcher as a user does: once with the system's wallpaper chooser, once without. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(LauncherStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status lets a calling script tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ComponentName chooser = installChooser();
        report("with the wallpaper chooser");

        // Removes the same component installChooser added, so the second launch finds no handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(chooser);
        report("without a wallpaper chooser");
    }

    /** Installs the system's live-wallpaper chooser, as a device has it. */
    public static ComponentName installChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperChange");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // An implicit intent passed to startActivity resolves only to filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        return chooser;
    }

    private static void report(String setting) {
        // Clears the previous launch's toast so the output reflects only this launch.
        ShadowToast.reset();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent fired = shadowOf(main).getNextStartedActivity();
        System.out.println("Launcher " + setting + ":");
        if (fired != null) {
            ComponentName cn = fired.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
            System.out.println("  fired " + fired.getAction() + " component=" + cn.flattenToString());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        System.out.println("  finishing=" + main.isFinishing());
    }
}
