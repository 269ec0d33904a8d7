/*
 * Wallpaper engine that hands GL drawing to a dedicated RenderThread and forwards surface and
 * visibility events to it. The constructor builds an EglConfig and a GLRenderer from the host
 * service's GlContext, starts the thread and sets its render mode to 1. Each event changes fields
 * on the thread while holding thread.lock, then calls notifyAll so anything waiting on that lock
 * wakes and sees the change. Engines of one service share the host's wallpaperEngines list.
 * Resuming touches the shared GlContext and service only when every other engine is paused, and
 * onDestroy joins the thread before leaving the list.
 */
package app.wallpaper;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.fragment.app.MergedCallback;
import engine.GlContext;
import app.thread.RenderThread;
import logging.AppLog;
import app.egl.EglConfig;
import app.egl.GLRenderer;

import java.util.ArrayList;

public final class WallpaperEngine extends WallpaperService.Engine {
	public final BaseWallpaperService host;
	public EglConfig config;
	public GLSurfaceView.EGLConfigChooser chooser;
	public boolean destroyed;
	public RenderThread renderThread;
	public final BaseWallpaperService service;
	public boolean paused;

	public WallpaperEngine(BaseWallpaperService host, BaseWallpaperService rendererHost) {
		// An inner class of WallpaperService must call the Engine constructor with the outer
		// service instance; host.super() does that.
		host.super();

		this.host = host;
		this.service = host;
		// A fresh instance's config is null, so this branch builds the EglConfig on every
		// construction.
		if(this.config == null) {
			Object configSpec = this.host.engine.surfaceSettings.configSpec;
			this.config = new EglConfig();
		}

		EglConfig config = this.config;
		// throwIllegalState is expected to throw. If it returns, throw null raises a
		// NullPointerException, so neither guard falls through.
		if (this.renderThread != null) {
			MergedCallback.throwIllegalState("setRenderer has already been called for this instance.");
			throw null;
		} else {
			this.chooser = config;
			GlContext glContext = this.host.engine;
			GLRenderer renderer = new GLRenderer(glContext, config, rendererHost);
			if(this.renderThread != null) {
				MergedCallback.throwIllegalState("setRenderer has already been called for this instance.");
				throw null;
			}

			if(this.chooser == null) {
				MergedCallback.throwIllegalState("EGLConfigChooser must not be null.");
				throw null;
			}

			GLSurfaceView.EGLConfigChooser eglConfigChooser = this.chooser;
			this.renderThread = new RenderThread(renderer, eglConfigChooser);
			// The thread is started first, and its render mode is then set under the lock like
			// every later change.
			this.renderThread.start();
			RenderThread thread = this.renderThread;
			synchronized(thread.lock) {
				thread.renderMode = 1;
				thread.lock.notifyAll();
			}
			// The engine starts paused, and it becomes active only through resumeRenderer, reached
			// from onVisibilityChanged(true).
			this.paused = true;
			this.destroyed = false;
		}
	}

	@Override
	public final Bundle onCommand(String action, int x, int y, int z, Bundle bundle, boolean resultRequested) {
		AppLog.info("onCommand(" + action + ")");
		return this.handleCommand(action, x, y, z, bundle, resultRequested);
	}

	public final Bundle handleCommand(String action, int x, int y, int z, Bundle bundle, boolean resultRequested) {
		// Every action, including tap and drop, goes to the base Engine unchanged.
		switch (action) {
			case "android.wallpaper.tap":
			case "android.home.drop":
			default:
				return super.onCommand(action, x, y, z, bundle, resultRequested);
		}
	}

	// region - Lifecycle Methods

	@Override
	public final void onDestroy() {
		// Setting destroyed first makes later resumeRenderer calls only log a warning. logDestroy
		// then stops and joins the render thread before this engine leaves the host's list and the
		// host runs its engine tasks.
		this.paused = true;
		this.destroyed = true;
		this.logDestroy();
		BaseWallpaperService service = this.host;
		service.wallpaperEngines.remove(this);
		service.runEngineTasks();
	}

	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		AppLog.info(this.getClass().getSimpleName() + (this.isPreview() ? "(preview)" : "") + ".onSurfaceChanged(Width=" + width + ",  Height=" + height + ") @(Thread: '" + Thread.currentThread().getName() + "')");
		RenderThread thread = this.renderThread;
		synchronized (thread.lock) {
			thread.width = width;
			thread.height = height;
			// sizeChanged marks the new width and height as not yet applied, so the thread can
			// tell that a change arrived.
			thread.sizeChanged = true;
			thread.lock.notifyAll();
		}

		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		RenderThread thread = this.renderThread;
		// The holder is assigned before hasSurface is set under the lock, so it is in place by the
		// time the thread learns a surface exists.
		thread.surfaceHolder = surfaceHolder;
		thread = this.renderThread;
		synchronized (thread.lock) {
			thread.hasSurface = true;
			thread.lock.notifyAll();
		}

		super.onSurfaceCreated(surfaceHolder);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {
		RenderThread thread = this.renderThread;
		// The caller blocks until the thread reports waitingForSurface, dies or has exit
		// requested. An interrupt restores the flag, and the loop checks again.
		synchronized (thread.lock) {
			thread.hasSurface = false;
			thread.lock.notifyAll();

			// Wait until the render thread has released the surface or stopped
			while (!thread.waitingForSurface && thread.isAlive() && !thread.exitRequested) {
				try {
					thread.lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		super.onSurfaceDestroyed(holder);
	}

	@Override
	public final void onTouchEvent(MotionEvent motionEvent) {

	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		AppLog.info(this.getClass().getSimpleName() + (this.isPreview() ? "(preview)" : "") + ".onVisibilityChanged(" + visible + ")");
		if (visible) {
			this.resumeRenderer();
		} else {
			this.pauseRenderer();
		}

		super.onVisibilityChanged(visible);
	}

	public final void resumeRenderer() {
		if (this.destroyed) {
			// A destroyed engine only logs here, and its paused flag stays true.
			AppLog.warn("Tried to pause a destroyed engine");
		} else {
			this.paused = false;
			// Only resume while no other engine is still active
			ArrayList<?> engines = this.host.wallpaperEngines;
			int size = engines.size();
			// If any other engine in the shared list is unpaused, this one stays marked unpaused,
			// but the render thread, GlContext and service are not resumed.
			for (int index = 0; index < size; index++) {
				WallpaperEngine engine = (WallpaperEngine) engines.get(index);
				if (engine != this && !engine.paused) {
					return;
				}
			}

			AppLog.info(WallpaperEngine.class.getSimpleName() + (this.isPreview() ? "(preview)" : "") + " @(Thread: '" + Thread.currentThread().getName() + "')");
			RenderThread renderThread = this.renderThread;
			synchronized (renderThread.lock) {
				renderThread.requestPaused = false;
				renderThread.requestRender = true;
				renderThread.lock.notifyAll();
			}

			BaseWallpaperService service = this.service;
			service.engine.resume();
			service.resumeWallpaper();
		}
	}

	public final void pauseRenderer() {
		// Unlike resumeRenderer, a destroyed engine still goes through every pause step after the
		// warning.
		if (this.destroyed) {
			AppLog.warn("Tried to pause a destroyed engine");
		}

		this.paused = true;
		AppLog.info(WallpaperEngine.class.getSimpleName() + (this.isPreview() ? "(preview)" : "") + ".onPause @(Thread: '" + Thread.currentThread().getName() + "')");
		RenderThread thread = this.renderThread;
		synchronized (thread.lock) {
			thread.requestPaused = true;
			thread.lock.notifyAll();
		}

		// Pausing always reaches handlePause and runEngineTasks, whatever state the other engines
		// are in.
		this.service.handlePause();
		this.host.runEngineTasks();
	}

	public final void logDestroy() {
		AppLog.info(WallpaperEngine.class.getSimpleName() + (this.isPreview() ? "(preview)" : "") + ".onDestroy @(Thread: '" + Thread.currentThread().getName() + "')");
		this.stopRenderThread();
	}

	public final void stopRenderThread() {
		RenderThread thread = this.renderThread;
		// exitRequested is set under the lock, then join waits for the thread to end. An interrupt
		// during join restores the flag and stops waiting.
		synchronized (thread.lock) {
			thread.exitRequested = true;
			thread.lock.notifyAll();
		}

		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		// The base Engine's onDestroy is reached only through here, so onDestroy depends on
		// logDestroy calling this method.
		super.onDestroy();
	}

	// endregion
}
