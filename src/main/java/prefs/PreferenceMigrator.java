/*
 * Rewrites stored preferences into their current form: it seeds the multi-world set when that key
 * is absent and converts string-typed int settings. All changes go out in one batch, and only when
 * something changed.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.wallpaper.SpriteLayer;
import location.api.GameDataLoader;

/**
 * Brings stored preferences to the current layout before anything reads them. Idempotent.
 */
public final class PreferenceMigrator {
    private static final String[] INT_KEYS = {"pref_groundHeight", "pref_scrollSpeed2", "pref_gfxScale"};

    private PreferenceMigrator() {
    }

    /**
     * Seeds pref_multiworld (when absent) with pref_world if that names a loaded world, else with
     * the first world that is not hidden. Int settings stored as strings become ints.
     */
    public static void migrate(SharedPreferences prefs, GameDataLoader loader) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        if (!prefs.contains("pref_multiworld")) {
            // An items value that is not an ArrayList counts as no worlds; each item is cast to
            // SpriteLayer.
            ArrayList<?> worlds = loader != null && loader.items instanceof ArrayList ? (ArrayList<?>) loader.items : new ArrayList<>();
            String world = prefs.getString("pref_world", "Grassland");
            String seed = null;
            for (Object item : worlds) {
                if (((SpriteLayer) item).name.equals(world)) {
                    seed = world;
                }
            }
            // The null check makes the first non-hidden world win, and only when pref_world
            // matched no world; pref_world reads as Grassland when it is missing.
            for (Object item : worlds) {
                if (seed == null && !((SpriteLayer) item).hidden) {
                    seed = ((SpriteLayer) item).name;
                }
            }
            // With no match and no visible world, an empty set is stored; the key then exists, so
            // later runs do not seed it again.
            Set<String> set = new HashSet<>();
            if (seed != null) {
                set.add(seed);
            }
            editor.putStringSet("pref_multiworld", set);
            changed = true;
        }
        Map<String, ?> stored = prefs.getAll();
        // Only string values change: " 3 " becomes 3, "abc" is removed, and values already stored
        // as ints are left alone.
        for (String key : INT_KEYS) {
            Object value = stored.get(key);
            if (value instanceof String) {
                try {
                    editor.putInt(key, Integer.parseInt(((String) value).trim()));
                } catch (NumberFormatException e) {
                    editor.remove(key);
                }
                changed = true;
            }
        }
        if (changed) {
            editor.apply();
        }
    }
}
