/*
 * Plays two roles, depending on what the two fields hold. As an animation factory, owner is a
 * WorldState and loader is a GameDataLoader, and it builds an animated tile sprite. As a
 * preference click listener, owner is a SettingsFragment and it counts clicks to unlock hidden
 * worlds. Calling one role's method with the other role's fields throws ClassCastException.
 */
package app.settings;

import android.widget.Toast;

import androidx.preference.Preference;

import scene.Actor;
import scene.AnimationFactoryOwner;

import location.api.GameDataLoader;

import tiles.WorldState;

import sprite.AnimatedTileSprite;
import sprite.FrameTimeline;

public final class WorldUnlockHandler implements Preference.OnPreferenceClickListener, AnimationFactoryOwner {
    public final Object owner;
    public final Object loader;

    public WorldUnlockHandler(Object owner, Object loader) {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public Actor createAnimation(float x, float y) {
        WorldState worldState = (WorldState) this.owner;
        GameDataLoader dataLoader = (GameDataLoader) this.loader;
        AnimatedTileSprite animatedTile = new AnimatedTileSprite(x, y, worldState, dataLoader);
        int frameCount = ((WorldState) animatedTile.tile).frameCount;
        FrameTimeline timeline = animatedTile.timeline;
        // Gives each of the tile's frameCount frames a duration of 60.
        timeline.setFrameDurations(frameCount, 60L);
        // Resets playback so the sprite starts with a full loop count and no elapsed time.
        animatedTile.started = false;
        animatedTile.loopsLeft = timeline.loopCount;
        animatedTile.elapsed = 0L;
        animatedTile.animating = true;
        return animatedTile;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsFragment fragment = (SettingsFragment) this.owner;
        GameDataLoader dataLoader = (GameDataLoader) this.loader;
        fragment.aboutClickCount++;
        // Only the eighth click unlocks, because the test is equality. The ninth click makes the
        // count 9 and skips this block.
        if (fragment.aboutClickCount == 8) {
            Toast.makeText(fragment.getContext(), "Hidden Worlds Unlocked!", Toast.LENGTH_SHORT).show();
            fragment.multiworldEnabled = true;
            // World preferences are refreshed only when a loader was supplied.
            if (dataLoader != null) {
                fragment.updateWorldPreferences(dataLoader);
            }
        }
        return true;
    }
}
