package androidx.fragment.app;

import app.color.Color2;
import camera.Camera;

/**
 * Two roles under one name: the engine options built from the camera (for the GlContext), and one
 * time-of-day colour triple of a world: c sky, d horizon, e ambient (clouds).
 */
public final class f_2 {
    public final Camera camera;
    public Object c;
    public Object d;
    public Object e;

    public f_2(Camera camera) {
        this.camera = camera;
    }

    public f_2(Color2 sky, Color2 horizon, Color2 ambient) {
        this.camera = null;
        this.c = sky;
        this.d = horizon;
        this.e = ambient;
    }
}
