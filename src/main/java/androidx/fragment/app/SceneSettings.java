/*
 * Holds either a camera with the colours left null, or a sky, horizon and ambient colour triple
 * with the camera null; the constructor used decides the role.
 */
package androidx.fragment.app;

import app.color.Color2;
import camera.Camera;

/**
 * Two roles under one name: the engine options built from the camera (for the GlContext), and one
 * time-of-day colour triple of a world: sky, horizon and ambient (clouds).
 */
public final class SceneSettings {
    public final Camera camera;
    public Color2 sky;
    public Color2 horizon;
    public Color2 ambient;

    public SceneSettings(Camera camera) {
        this.camera = camera;
    }

    public SceneSettings(Color2 sky, Color2 horizon, Color2 ambient) {
        this.camera = null;
        this.sky = sky;
        this.horizon = horizon;
        this.ambient = ambient;
    }
}
