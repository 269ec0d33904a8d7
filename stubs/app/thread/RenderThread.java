// Stand-in for the 2D engine's GL render thread: drives the renderer's surface callbacks, draws nothing.
package app.thread;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import app.egl.GLRenderer;

public class RenderThread extends Thread {
    public final GLRenderer renderer;
    /**
     * This chooser is stored but never called, while GLSurfaceView's thread uses it to pick the
     * EGL config.
     */
    public final GLSurfaceView.EGLConfigChooser chooser;
    /** Guards every field below; waiters are woken with notifyAll. */
    public final Object lock = new Object();
    /** 1 = continuous. */
    public int renderMode;
    public int width, height;
    public boolean sizeChanged;
    public SurfaceHolder surfaceHolder;
    public boolean hasSurface;
    public boolean waitingForSurface;
    public boolean exitRequested;
    public boolean requestPaused;
    public boolean requestRender;

    public RenderThread(GLRenderer renderer, GLSurfaceView.EGLConfigChooser chooser) {
        super("RenderThread");
        setDaemon(true);
        this.renderer = renderer;
        this.chooser = chooser;
    }

    @Override
    public void run() {
        boolean created = false;
        while (true) {
            boolean doCreate = false, doResize = false, doDraw = false;
            int w, h;
            synchronized (lock) {
                while (true) {
                    if (exitRequested) {
                        lock.notifyAll();
                        return;
                    }
                    if (!hasSurface) {
                        created = false;
                        if (!waitingForSurface) {
                            waitingForSurface = true;
                            lock.notifyAll();
                        }
                    } else {
                        waitingForSurface = false;
                        // As a GL thread, it starts drawing only once the surface has a size.
                        if (!requestPaused && width > 0 && height > 0) {
                            if (!created) {
                                created = true;
                                doCreate = true;
                            }
                            if (sizeChanged) {
                                sizeChanged = false;
                                doResize = true;
                            }
                            if (requestRender || renderMode == 1) {
                                requestRender = false;
                                doDraw = true;
                            }
                            if (doCreate || doResize || doDraw) {
                                break;
                            }
                        }
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                w = width;
                h = height;
            }
            // The callbacks run outside the lock, so surface events from the main thread never wait on loading.
            if (doCreate) {
                renderer.onSurfaceCreated(w, h);
            }
            if (doResize) {
                renderer.onSurfaceChanged(w, h);
            }
            if (doDraw) {
                renderer.onDrawFrame();
                try {
                    // Frames are paced by a fixed 16 ms sleep, while a real GL thread waits on the
                    // buffer swap.
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
