package app.settings;

import android.widget.Toast;

import androidx.preference.Preference;

import scene.Actor;
import scene.AnimationFactoryOwner;

import location.api.GameDataLoader;

import tiles.WorldState;

import sprite.AnimatedTileSprite;
import sprite.FrameTimeline;

/**
 * The owner and world fields hold different types depending on use: WorldState and GameDataLoader
 * for createAnimation, SettingsFragment and GameDataLoader for clicks. Calling the method that
 * does not match the constructor arguments throws ClassCastException.
 */
public final class WorldUnlockHandler implements Preference.OnPreferenceClickListener, AnimationFactoryOwner {
    public final Object owner;
    public final Object world;

    public WorldUnlockHandler(Object object, Object object2) {
        this.owner = object;
        this.world = object2;
    }

    @Override
    public Actor createAnimation(float f, float f2) {
        WorldState worldState = (WorldState) this.owner;
        GameDataLoader dataLoader = (GameDataLoader) this.world;
        AnimatedTileSprite animatedTile = new AnimatedTileSprite(f, f2, worldState, dataLoader);
        int i = ((WorldState) animatedTile.tile).frameCount;
        FrameTimeline timerAnimation = animatedTile.timeline;
        // Each of the tile's frameCount frames gets a duration of 60. The fields below then reset
        // playback: not started, full loop count, zero elapsed.
        timerAnimation.setFrameDurations(i, 60L);
        animatedTile.started = false;
        animatedTile.loopsLeft = timerAnimation.loopCount;
        animatedTile.elapsed = 0L;
        animatedTile.animating = true;
        return animatedTile;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsFragment fragment = (SettingsFragment) this.owner;
        GameDataLoader dataLoader = (GameDataLoader) this.world;
        fragment.retryCount++;
        // The unlock fires only on exactly the eighth click, so later clicks show no further
        // toast.
        if (fragment.retryCount == 8) {
            Toast.makeText(fragment.getContext(), "Hidden Worlds Unlocked!", Toast.LENGTH_SHORT).show();
            fragment.multiworldEnabled = true;
            // With a null loader the flag is still set, but the world preferences are not
            // refreshed.
            if (dataLoader != null) {
                fragment.updateWorldPreferences(dataLoader);
            }
        }
        return true;
    }
}
