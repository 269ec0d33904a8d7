// Stand-in for the 2D engine's engine object: keeps real state and runs the update thread, draws nothing.
package engine;

import androidx.fragment.app.SceneSettings;
import camera.Camera;
import font.FontManager;
import location.api.GameDataLoader;
import scene.Scene;
import task.TaskQueue;
import texture.TextureManager;

import java.util.ArrayList;
import java.util.List;

public class GlContext {
    public static final class SurfaceSettings {
        /** EGL config attributes; unused by the stand-in. */
        public Object configSpec = new int[0];
    }

    public final Camera camera;
    /** Vertex-buffer manager (kind 14: items = all buffers, lookup = delete queue). */
    public final GameDataLoader loader = new GameDataLoader(14);
    public final TextureManager textureManager = new TextureManager();
    public final FontManager fontManager = new FontManager();
    public final ArrayList<Object> renderManager = new ArrayList<Object>();
    public final TaskQueue taskQueue = new TaskQueue();
    public final EngineLock lock = new EngineLock();
    public final SurfaceSettings surfaceSettings = new SurfaceSettings();
    public Scene scene;
    /** Read and written under synchronized(this). */
    public boolean running;
    public volatile boolean destroyed;
    public final Thread updateThread;

    public GlContext(SceneSettings options) {
        this.camera = options.camera;
        updateThread = new Thread(this::updateLoop, "UpdateThread");
        updateThread.setDaemon(true);
    }

    public synchronized void start() {
        running = true;
    }

    public void runOnUpdateThread(Runnable r) {
        synchronized (taskQueue) {
            taskQueue.tasks.add(r);
        }
    }

    /** The GL context came back: textures get uploaded again. */
    public void reload() {
        textureManager.refresh();
    }

    public void resume() {
    }

    /** Every ~16 ms while running: drain the task queue, then update the scene (dt in seconds). */
    private void updateLoop() {
        long last = System.nanoTime();
        while (!destroyed) {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.nanoTime();
            float dt = (now - last) / 1e9f;
            last = now;
            boolean run;
            synchronized (this) {
                run = running;
            }
            if (!run) {
                continue;
            }
            lock.lock();
            try {
                if (destroyed) {
                    return;
                }
                // Also under the lock's monitor, so readers that synchronize on it see whole ticks.
                synchronized (lock) {
                    List<Runnable> batch;
                    synchronized (taskQueue) {
                        batch = new ArrayList<Runnable>(taskQueue.tasks);
                        taskQueue.tasks.clear();
                    }
                    for (Runnable r : batch) {
                        r.run();
                    }
                    if (scene != null) {
                        scene.update(dt);
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
