/*
 * Runs as a test or as a program. It opens SettingsActivity with native graphics, prints the
 * visible preference tree, applies the key=value changes from the start.args property, and draws
 * the window into a 1080x1920 PNG. png sets the output path; about_taps taps About that many times
 * and prints the toast and the world lists. Any other key changes the preference with that key as
 * a user would, then prints the tree again. change and print read the androidx preferences through
 * the fragment's fields.
 */
package starts;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the settings screen, prints its preferences and saves a picture of it.
 * -Dstart.args="about_taps=8 pref_scrollDir=NONE png=target/settings.png"
 * (pref_X=VALUE picks VALUE in the list dialog of pref_X, or taps the check box pref_X when its value differs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsStart {

    public static void main(String[] args) {
        // The stand-in package "fonts" (stubs/fonts) is a fonts/ directory on the class path, found before the
        // native graphics' fonts/ in the font jar: the sandbox built under this loader takes the jar's.
        Thread.currentThread().setContextClassLoader(new ClassLoader(SettingsStart.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                try {
                    for (URL url : Collections.list(getParent().getResources(name))) {
                        if (name.startsWith("fonts/") && url.getProtocol().equals("jar")) return url;
                    }
                } catch (IOException e) {
                    // getResource cannot throw a checked IOException, so the exception is wrapped.
                    throw new UncheckedIOException(e);
                }
                return super.getResource(name);
            }
        });
        org.junit.runner.Result result = JUnitCore.runClasses(SettingsStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // Runs pending main-thread work so the fragment's preferences are in place before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Settings screen:");
        print(activity.prefsFragment.preferenceManager.preferenceScreen, "  ");

        String png = "target/settings.png";
        // An empty property splits to a single empty string, which the next line skips.
        for (String arg : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (arg.isEmpty()) continue;
            // Splits at the first '=', so the value may itself contain '='; for example
            // pref_scrollDir=NONE gives key pref_scrollDir and value NONE. An argument without '='
            // throws here.
            String key = arg.substring(0, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            if (key.equals("png")) {
                png = value;
            } else if (key.equals("about_taps")) {
                // The taps are made one after another, and the world lists are printed afterwards
                // to show their entries after that many taps.
                for (int i = 0; i < Integer.parseInt(value); i++) activity.prefsFragment.findPreference("pref_about").performClick();
                System.out.println("After " + value + " taps on About: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
                System.out.println("  pref_world entries: " + Arrays.toString(((ListPreference) activity.prefsFragment.findPreference("pref_world")).entries));
                System.out.println("  pref_multiworld entries: " + Arrays.toString(((MultiSelectListPreference) activity.prefsFragment.findPreference("pref_multiworld")).entries));
            } else {
                // The key must name a preference on the screen; change() fails on a null
                // preference.
                change(activity.prefsFragment.findPreference(key), value);
                System.out.println("After setting " + key + " to " + value + " (stored: "
                        + activity.prefsFragment.preferenceManager.getSharedPreferences().getAll().get(key) + "):");
                print(activity.prefsFragment.preferenceManager.preferenceScreen, "  ");
            }
        }
        // Runs main-thread work left by the changes before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The window is not attached to a display, so it is measured and laid out at a fixed size
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The absolute path gives even a bare file name a parent, and creating it lets the default
        // target/settings.png be written on a clean checkout.
        new File(png).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen to " + png);
        controller.pause().stop().destroy();
    }

    /** Changes a value as the user does: picks it in the preference's dialog, or taps the check box. */
    private static void change(Preference preference, String value) {
        if (preference instanceof CheckBoxPreference) {
            // A tap toggles the box, so it is tapped only when the current state differs; any
            // value other than "true" counts as false.
            if (((CheckBoxPreference) preference).checked != Boolean.parseBoolean(value)) preference.performClick();
        } else {
            // Opens the list dialog, then clicks the item whose entry value matches; if nothing
            // matches, no item is clicked. A preference that is neither a check box nor a
            // ListPreference fails the cast.
            preference.performClick();
            CharSequence[] values = ((ListPreference) preference).entryValues;
            for (int i = 0; i < values.length; i++) {
                if (values[i].toString().equals(value)) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(PreferenceGroup group, String indent) {
        for (Preference p : group.children) {
            // Hidden preferences are skipped, and so are their children.
            if (!p.visible) continue;
            String value = "";
            if (p instanceof ListPreference) value = " = " + ((ListPreference) p).value + " of " + Arrays.toString(((ListPreference) p).entryValues);
            if (p instanceof MultiSelectListPreference) value = " = " + ((MultiSelectListPreference) p).values + " of " + Arrays.toString(((MultiSelectListPreference) p).entryValues);
            // Newlines are escaped so each preference prints on a single line.
            System.out.println(indent + p.toString().replace("\n", "\\n") + value);
            if (p instanceof PreferenceGroup) print((PreferenceGroup) p, indent + "  ");
        }
    }
}
