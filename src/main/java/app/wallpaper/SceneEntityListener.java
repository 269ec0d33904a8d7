package app.wallpaper;

import com.pritera.android.ebsw.full.WallpaperMain;

import action.ActorListener;
import scene.Actor;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Listener whose removal handler finishes and recycles actors under the engine lock.
 */
public final class SceneEntityListener implements ActorListener {

    public final WallpaperMain wallpaper;

    public SceneEntityListener(WallpaperMain wallpaper) {
        this.wallpaper = wallpaper;
    }

    /**
     * Attaching needs no work.
     */
    @Override
    public void onEntityAttached(Actor actor) {

    }

    @Override
    public void onEntityRemoved(Actor actor) {
        // Dispose and remove run while holding the engine lock, so they never overlap other
        // code holding the same lock.
        ReentrantLock lock = wallpaper.engine.lock;

        lock.lock();

        if (!actor.disposed) {
            actor.dispose();
        }

        if (actor.isActive()) {
            actor.remove();
        }

        lock.unlock();
    }
}
