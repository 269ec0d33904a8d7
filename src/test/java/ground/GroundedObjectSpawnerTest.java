/*
 * Checks GroundedObjectSpawner's weighted pick. Each entry has a width that identifies it and a
 * weight. An entry tied to a season name spawns only when seasonal mode is on and that season in
 * SeasonLoader covers today. The seeded Random(3) makes the counts repeatable, and forgetSeasons
 * removes the two names the tests put into the static map.
 */
package ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.wallpaper.SeasonLoader;
import app.wallpaper.SeasonRange;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import location.api.GameDataLoader;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scroll.Scroller;
import sprite.TileSprite;
import tiles.Tile;
import tiles.WorldState;

@RunWith(RobolectricTestRunner.class)
public class GroundedObjectSpawnerTest {

    @After
    public void forgetSeasons() {
        SeasonLoader.seasons.remove("now");
        SeasonLoader.seasons.remove("later");
    }

    /**
     * Builds a range from today plus day offsets; MONTH is zero-based in Calendar, hence +1. For
     * example, around(-1, 1) runs from yesterday to tomorrow and covers today, while around(2, 3)
     * starts after today.
     */
    private static SeasonRange around(int fromDays, int toDays) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.add(Calendar.DAY_OF_MONTH, fromDays);
        b.add(Calendar.DAY_OF_MONTH, toDays);
        return new SeasonRange(a.get(Calendar.MONTH) + 1, a.get(Calendar.DAY_OF_MONTH), b.get(Calendar.MONTH) + 1, b.get(Calendar.DAY_OF_MONTH));
    }

    /** Spawns 800 objects and counts them by their width, which tells the entries apart. */
    private static Map<Float, Integer> spawnCounts(boolean seasonal) {
        texture.Texture sheet = new texture.Texture(null, 64, 8) {};
        GroundedObjectSpawner spawner = new GroundedObjectSpawner(new GameDataLoader(14), 80, new Scroller(0), seasonal, new Random(3));
        // Each row is {width, weight, season name}; an empty name means the entry has no season.
        Object[][] defs = {{1f, 3f, ""}, {2f, 1f, ""}, {3f, 1000f, "later"}, {4f, 4f, "now"}};
        for (Object[] d : defs) {
            WorldState frames = new WorldState(sheet, new Tile[]{new Tile(sheet, 0, 0, (Float) d[0], 8)});
            spawner.entries.add(new GroundObjectEntry(frames, false, (Float) d[1], 500, (String) d[2], new String[0]));
        }
        Map<Float, Integer> counts = new HashMap<>();
        for (int i = 0; i < 800; i++) {
            TileSprite s = spawner.spawnObject();
            counts.merge(s.width, 1, Integer::sum);
            // Detaching each sprite keeps 800 spawns from piling up as children of the spawner.
            spawner.detachChild(s);
        }
        return counts;
    }

    @Test
    public void spawnPicksActiveEntriesByWeight() {
        SeasonLoader.seasonsLoaded = true;
        SeasonLoader.seasons.put("now", around(-1, 1));
        SeasonLoader.seasons.put("later", around(2, 3));
        Map<Float, Integer> seasonal = spawnCounts(true);
        // With "later" inactive, the weights sum to 3 + 1 + 4 = 8, so 800 spawns split about 300,
        // 100 and 400.
        assertNull(seasonal.get(3f));
        assertEquals(300, seasonal.get(1f), 45);
        assertEquals(100, seasonal.get(2f), 30);
        assertEquals(400, seasonal.get(4f), 45);

        // Without seasonal mode, only the two entries without a season name spawn, at weights 3
        // and 1: about 600 and 200.
        Map<Float, Integer> plain = spawnCounts(false);
        assertEquals(2, plain.size());
        assertEquals(600, plain.get(1f), 50);
    }

    @Test
    public void withNoActiveEntryNothingSpawns() {
        texture.Texture sheet = new texture.Texture(null, 64, 8) {};
        GroundedObjectSpawner spawner = new GroundedObjectSpawner(new GameDataLoader(14), 80, new Scroller(0), false, new Random(3));
        // The only entry names a season, and seasonal mode is off, so it is never active.
        spawner.entries.add(new GroundObjectEntry(new WorldState(sheet, new Tile[]{new Tile(sheet, 0, 0, 4, 8)}), false, 1, 500, "later", new String[0]));
        assertNull(spawner.spawnObject());
        spawner.spawnSpread = 0;
        spawner.spawnInitial();
        assertEquals(0, spawner.getChildCount());
    }
}
