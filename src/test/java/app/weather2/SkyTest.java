/*
 * Checks how Sky picks a time of day: from the clock hour, from sunrise and sunset offsets, and
 * from the cycling or fixed preference values. It also checks that switching to night shows the
 * moon tile for the date's phase. The tests set the wall clock by replacing the default time zone,
 * so System.currentTimeMillis is untouched, and restore() puts the zone and the static preference
 * back after each test. tod() is the shared path: it sets the preference, builds a fresh Sky,
 * places sunrise and sunset relative to now, and returns what computeTimeOfDay chose.
 */
package app.weather2;

import static org.junit.Assert.assertEquals;

import app.wallpaper.BaseWallpaperService;
import app.wallpaper.ModeTrigger;
import com.pritera.android.ebsw.full.WallpaperMain;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import location.api.GameDataLoader;
import moon.MoonSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tiles.Tile;

@RunWith(RobolectricTestRunner.class)
public class SkyTest {
    /**
     * Captured when the test instance is built, before any test shifts the zone, so restore() can
     * put back the original.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        // todChangePref is static and tod() writes it, so it would otherwise carry over into later
        // tests.
        BaseWallpaperService.todChangePref = "0";
    }

    /** The default zone's clock then reads {@code shift} ms later than UTC. */
    private static void shiftClock(long shift) {
        TimeZone.setDefault(new SimpleTimeZone((int) shift, "shifted"));
    }

    private static TimeOfDay tod(String pref, int sunriseIn, int sunsetIn) {
        BaseWallpaperService.todChangePref = pref;
        Sky sky = new Sky(new GameDataLoader(14));
        int now = (int) (System.currentTimeMillis() / 1000);
        // A sunrise offset of zero switches sun times off, which is how the clock-hour and
        // preference tests call this.
        sky.useSunTimes = sunriseIn != 0;
        sky.sunrise = now + sunriseIn;
        sky.sunset = now + sunsetIn;
        sky.computeTimeOfDay(true);
        return sky.currentTod;
    }

    @Test
    public void clockHoursGiveTheTimeOfDay() {
        // One letter per local hour 0 to 23, compared with the first letter of the chosen enum
        // name: night to 4, morning 5 to 9, daytime 10 to 18, evening 19 to 20, night again from
        // 21.
        String expected = "NNNNNMMMMMDDDDDDDDDEENNN";
        for (int h = 0; h < 24; h++) {
            long now = System.currentTimeMillis();
            // The offset moves local time to one second past hour h. Example: at UTC 13:25:00 with
            // h = 3, (3 - 13) * 3600000 + 1000 - 1500000 gives local 03:00:01.
            shiftClock((h - now / 3600000 % 24) * 3600000L + 1000 - now % 3600000);
            assertEquals("hour " + h, expected.charAt(h), tod("0", 0, 0).name().charAt(0));
        }
    }

    @Test
    public void sunTimesGiveTheTimeOfDay() {
        int h = 3600;
        // Each pair is seconds from now to sunrise and to sunset. For example, {h / 2, 12 * h} has
        // sunrise in half an hour and gives MORNING, and {-10 * h, h} is ten hours after sunrise
        // with sunset in one hour and gives EVENING.
        int[][] cases = {{h / 2, 12 * h}, {2 * h, 14 * h}, {8 * h, -h / 2}, {-h, 8 * h}, {-5 * h, 5 * h}, {-10 * h, h}};
        String expected = "MNEMDE";
        for (int i = 0; i < cases.length; i++) {
            assertEquals(expected.charAt(i), tod("0", cases[i][0], cases[i][1]).name().charAt(0));
        }
    }

    @Test
    public void cyclePrefsStepThroughTheDayAndFixedPrefsPinIt() {
        TimeOfDay[] order = {TimeOfDay.MORNING, TimeOfDay.DAYTIME, TimeOfDay.EVENING, TimeOfDay.NIGHT};
        long[] spans = {10000, 60000, 3600000};
        for (int i = 0; i < 3; i++) {
            // Preferences 1 to 3 step through the four states every 10 s, 60 s and 1 h: the index
            // is currentTimeMillis / span % 4. For example, 25000 ms with span 10000 gives 2,
            // which is EVENING.
            assertEquals(order[(int) (System.currentTimeMillis() / spans[i] % 4)], tod(String.valueOf(i + 1), 0, 0));
        }
        for (int i = 0; i < 4; i++) {
            // Preferences 4 to 7 pin MORNING, DAYTIME, EVENING and NIGHT in that order, whatever
            // the clock says.
            assertEquals(order[i], tod(String.valueOf(4 + i), 0, 0));
        }
    }

    @Test
    public void moonPhaseFollowsTheDate() {
        WallpaperMain wallpaper = Robolectric.buildService(WallpaperMain.class).get();
        Tile[] phases = new Tile[8];
        // The 64x8 sheet holds eight 8x8 tiles side by side, one per phase; tile i starts at x = 8
        // * i.
        texture.Texture sheet = new texture.Texture(null, 64, 8) {};
        for (int i = 0; i < 8; i++) phases[i] = new Tile(sheet, 8 * i, 0, 8, 8);
        wallpaper.moon = new MoonSprite(0, 0, null, phases, new GameDataLoader(14));
        Sky sky = new Sky(new GameDataLoader(14));
        // setTimeOfDay runs the callbacks in todChangeCallbacks, and this trigger on the wallpaper
        // is the only callback the moon check below depends on.
        sky.todCallbacks.add(new ModeTrigger(wallpaper, 1));
        // A known new moon (2000-01-06 18:14 UTC) plus i eighths of the mean synodic month.
        long newMoon = 947182440000L;
        double month = 29.530588853 * 86400000;
        for (int i = 0; i < 8; i++) {
            long now = System.currentTimeMillis();
            // Picks the whole number of months that puts newMoon + (cycles + i / 8) months nearest
            // to now, so the clock shift stays within about half a month.
            double cycles = Math.rint((now - newMoon) / month - i / 8.0);
            shiftClock(newMoon + Math.round((cycles + i / 8.0) * month) - now);
            sky.setTimeOfDay(TimeOfDay.NIGHT, true);
            for (int j = 0; j < 8; j++) {
                // Exactly one child, the one whose index equals the phase, must be visible.
                assertEquals("phase " + i + " child " + j, i == j, wallpaper.moon.getChild(j).visible);
            }
        }
    }
}
