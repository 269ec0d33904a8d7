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

    public void onSurfaceCreated() {
        host.surfaceCreated();
    }

    public void onSurfaceChanged(int width, int height) {
        host.onSurfaceResized(width, height);
    }

    public void onDrawFrame() {
    }
}
