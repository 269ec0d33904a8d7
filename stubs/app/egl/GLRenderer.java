// Stand-in for the 2D engine's GL renderer of one wallpaper engine: forwards surface events to the host, draws nothing.
package app.egl;

import app.wallpaper.BaseWallpaperService;
import engine.GlContext;

public class GLRenderer {
    public final GlContext engine;
    public final EglConfig config;
    public final BaseWallpaperService host;

    public GLRenderer(GlContext engine, EglConfig config, BaseWallpaperService host) {
        this.engine = engine;
        this.config = config;
        this.host = host;
    }

    /** Under the engine lock, so the update thread never ticks a scene that is being loaded. */
    public void onSurfaceCreated(int width, int height) {
        engine.lock.lock();
        try {
            host.unitWidth = width;
            host.unitHeight = height;
            host.surfaceCreated();
        } finally {
            engine.lock.unlock();
        }
    }

    /** The surface size in pixels is the host's unit size, whose aspect the camera keeps. */
    public void onSurfaceChanged(int width, int height) {
        host.unitWidth = width;
        host.unitHeight = height;
        host.onSurfaceResized(width, height);
    }

    public void onDrawFrame() {
    }
}
