// Stand-in for the 2D engine's EGL config chooser: there is no GL, so it chooses nothing.
package app.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfig implements GLSurfaceView.EGLConfigChooser {
    public EglConfig() {
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        return null;
    }
}
