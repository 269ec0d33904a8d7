/*
 * Runs a live wallpaper whose engines share one GL context, camera and scene held here. onCreate
 * sizes the camera from the display through setupDisplay, starts the context's update thread, and
 * loads sprite-sheet data and preferences. The first surfaceCreated runs createGame, which loads
 * sprite sheets and a font and then asks the WallpaperMain subclass to populate the scene; later
 * surfaces reload the context instead. Pausing waits until every registered engine is paused, and
 * resuming restarts the context and posts a SceneUpdateTask. onDestroy stops the update thread
 * before clearing the context's managers, and static fields hold settings shared by all instances.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.weather2.Sky;
import gfx.Renderable;
import mesh.Mesh;
import camera.Camera;
import app.color.Color2;
import com.pritera.android.ebsw.full.WallpaperMain;
import common.ContentRequest;
import particle.CloudLayer;
import engine.EngineLock;
import engine.GlContext;
import scene.Actor;
import font.Font;
import font.FontManager;
import format.TextureFormat;
import ground.GroundLayer;
import ground.GroundedObjectSpawner;
import location.api.GameDataLoader;
import logging.AppLog;
import options.TextureOptions;
import tiles.Tile;
import scene.Scene;
import shapes.ColorRect;
import sprite.SpriteSheet;
import sprite.SpriteSheetException;
import texture.BitmapTexture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class BaseWallpaperService extends WallpaperService
{
	/**
	 * Static like the other settings below, so every service instance sees one value; the
	 * constructor resets it to false.
	 */
	public static boolean seasonalObjectsEnabled;

	public static Calendar cachedCalendar;

	public GameDataLoader backgroundObjectLoader;
	public GameDataLoader foregroundObjectLoader;

	/**
	 * Created in onCreate from the assets; loadResources reads its lookup as a map from sheet name
	 * to a list of SpriteDefinition rows.
	 */
	public GameDataLoader spritesheetData;
	/**
	 * Filled by loadResources with one entry per sheet name; a sheet whose load throws IOException
	 * or SpriteSheetException gets no entry.
	 */
	public final HashMap<String, SpriteSheet> spritesheets = new HashMap<String, SpriteSheet>();

	public final float noValue = -1;
	public boolean animating = false;

	/**
	 * Half the surface height tall; generateStars creates it only when null and redraws it in
	 * place on later calls.
	 */
	public Bitmap starsBitmap;
	public BitmapTexture starsTexture;
	/**
	 * Wraps starsBitmap and is added to starsTexture's sources on the first-upload path of
	 * generateStars.
	 */
	public BitmapHolder starsTextureSource;
	/**
	 * Set only by the first-upload path of generateStars.
	 */
	public Tile starsRegion;

	/**
	 * onCreateEngine appends each new engine; handlePause, onCreateEngine and runEngineTasks read
	 * its paused flags.
	 */
	public final ArrayList<WallpaperEngine> wallpaperEngines;

	public SharedPreferences prefs;

	public final ArrayList pendingTasks = new ArrayList();

	/**
	 * Aspect units for applyScale; equal values, such as both 1, give a square surface there.
	 */
	public int unitWidth = 1;
	public int unitHeight = 1;
	/**
	 * Camera-space size derived from 96 times a scale rather than from display pixels;
	 * setupDisplay and applyScale overwrite these defaults, and the camera, stars and background
	 * are sized from them.
	 */
	public static int surfaceWidth = 96;
	public static int surfaceHeight = 144;
	/**
	 * addBackground treats mode 1 specially; the constructor sets 2.
	 */
	public static int layoutMode;
	public static boolean scrollEnabled;
	public static boolean tintClouds;
	public boolean resourcesLoaded;
	public String selectedWorldName;
	public static String todChangePref;
	public static float scrollSpeed;
	public static String scrollDirectionPref;
	public static float groundHeightFraction;
	public static float scrollOffset;

	/**
	 * Set by surfaceCreated when a surface arrives while resources are still being created;
	 * onCreateScene consumes it.
	 */
	public boolean reloadPending;

	/**
	 * Set when createGame is started, so a later surfaceCreated defers a reload instead of
	 * starting creation again.
	 */
	public boolean resourcesCreating;
	/**
	 * True from setupDisplay until onResumeGame; pauseWallpaper, startWallpaper and handleResume
	 * test it.
	 */
	public boolean paused;
	public static float screenScale;
	public CloudLayer cloudLayer;
	public GroundLayer groundLayer;
	public SpriteLayer currentWorld;
	/**
	 * Only its sign is read here, by getScrollDirection.
	 */
	public static float scrollVelocity;
	public Sky sky;
	public Camera camera;
	public Scene sceneHolder;
	public Font fontHolder;
	public GroundedObjectSpawner backgroundSpawner;
	public GroundedObjectSpawner foregroundSpawner;
	/**
	 * Created in setupDisplay, which also starts its update thread; onDestroy joins that thread.
	 */
	public GlContext engine;

	public abstract void createSkyAndScene();

	public final Random random = new Random();

	public abstract void loadSettings(SharedPreferences pSharedPreferences);

	/**
	 * For any non-negative cast seconds value the second test is true, so a new Calendar replaces
	 * the cached one and is returned; the cached instance is reused only when the int cast comes
	 * out negative.
	 */
	public static Calendar getCalendar()
	{
		int epochSeconds = (int) ((new Date()).getTime() / 1000);

		if (cachedCalendar == null || -1 < epochSeconds)
		{
			cachedCalendar = Calendar.getInstance();
		}

		return cachedCalendar;
	}

	/**
	 * Gives the sign of scrollVelocity, or 0 when scrolling is off; with scrolling on, velocity
	 * -0.26 returns -1 and 0.0 returns 0.
	 */
	public static int getScrollDirection()
	{
		if (scrollEnabled == false)
		{
			return 0;
		}

		if (scrollVelocity > 0)
		{
			return 1;
		}

		if (scrollVelocity < 0)
		{
			return -1;
		}

		return 0;
	}

	/**
	 * Adds one full-surface ColorRect only when a scene exists and has no children yet, so
	 * repeated calls add at most one background.
	 */
	public final void addBackground()
	{
		if (sceneHolder != null && sceneHolder.getFirstChild() == null)
		{
			Actor bg;

			// Mode 1 passes the surface center, 48 and 72 for a 96 by 144 surface; other modes
			// pass the origin. Both use the full surface size.
			if (layoutMode == 1)
			{
				bg = new ColorRect(surfaceWidth * 0.5f,
						surfaceHeight * 0.5f, surfaceWidth,
						surfaceHeight, engine.loader);
			}
			else
			{
				bg = new ColorRect(0, 0, surfaceWidth, surfaceHeight, engine.loader);
			}

			bg.setup();
			bg.tag = (0x0fffffff);
			sceneHolder.attachChild(bg);
		}
	}

	/**
	 * Redraws the star field into starsBitmap, then either flags the existing texture for update
	 * or uploads it for the first time. There is one star per 300 cells of the top half: 96 by 144
	 * gives 72 times 96 = 6912 cells and 23 stars. Stars can land on the same pixel, and the last
	 * one written wins.
	 */
	public final void generateStars()
	{
		int numExtraStars;

		int starsArea = ((surfaceHeight / 2) * surfaceWidth);
		AppLog.d("starsArea=" + starsArea);
		numExtraStars = starsArea / 300;

		if (starsBitmap == null)
		{
			starsBitmap = Bitmap.createBitmap(surfaceWidth,
					surfaceHeight / 2, Bitmap.Config.ARGB_8888);
		}

		if (starsTexture == null)
		{
			starsTexture = new BitmapTexture(engine.textureManager,
					starsBitmap.getWidth(), starsBitmap.getHeight(),
					TextureFormat.RGBA_8888, TextureOptions.FILTERED);
		}

		// Clears to fully transparent so a redraw keeps no stars from the previous call.
		starsBitmap.eraseColor(0);

		for (int i = 0; i < numExtraStars; i++)
		{
			int x;

			// x runs from 0 to surfaceWidth - 2; nextInt throws unless the width is at least 2.
			x = random.nextInt(surfaceWidth - 1);

			int y;

			int yRand = random.nextInt((surfaceHeight / 2));

			// With yScale 72 (height 144), yRand 36 gives 1296 / 72 = 18 and yRand 71 gives 70, so
			// y stays within the bitmap's 72 rows.
			int yScale = (surfaceHeight / 2);

			// Squaring the random row packs most stars near the top
			y = Math.min((yRand * yRand) / yScale, surfaceHeight - 1);

			// Alpha is drawn from a normal curve around 128 with spread 64, then clamped to
			// 64..255, so no star is fainter than about a quarter opacity.
			long aRand = Math.round(random.nextGaussian() * 64 + 128);
			long a;

			if (aRand < 64)
			{
				a = 64;
			}
			else if (aRand > 255)
			{
				a = 255;
			}
			else
			{
				a = aRand;
			}

			int color;
			// Only rows below a quarter of the surface height, which is the lower half of the star
			// bitmap, can get a tint.
			if (y > (surfaceHeight / 4))
			{
				// Lower stars may be tinted red or blue
				float rVal = random.nextFloat();
				// The thresholds split the uniform draw into three near-equal bands.
				if (rVal < 0.333f)
				{
					color = Color.WHITE;
				}
				else if (rVal < 0.666f)
				{
					color = 0xffffbbbb;
				}
				else
				{
					color = 0xffbbbbff;
				}
			}
			else
			{
				color = Color.WHITE;
			}

			// Puts a in the top byte and keeps the color's RGB; a = 128 on white gives 0x80FFFFFF.
			// The cast keeps the low 32 bits, and a at most 255 fits them.
			int colorA = (int) ((a << 24) | (0x00FFFFFF & color));

			starsBitmap.setPixel(
					x,
					y, colorA);
		}

		if (starsTextureSource == null)
		{
			starsTextureSource = new BitmapHolder(starsBitmap);
		}

		// A hardwareId other than -1 takes the update path: only updateNeeded is set, and the
		// source is not added again.
		if (starsTexture.hardwareId != -1)
		{
			AppLog.d("Update mStarsTextureAtlas");
			starsTexture.updateNeeded = true;
			return;
		}

		AppLog.d("Load mStarsTextureAtlas");
		Tile starsRegion;

		float pTextureX = 0;
		float pTextureY = 0;

		Bitmap sourceBitmap = starsTextureSource.bitmap;

		starsRegion = new Tile(
				starsTexture,
				pTextureX,
				pTextureY,
				sourceBitmap.getWidth(),
				sourceBitmap.getHeight());

		// The texture takes its size from starsBitmap, so this passes when both were created
		// together; otherwise throwIllegalArgument is called.
		if (sourceBitmap.getWidth() <= starsTexture.width
				&& sourceBitmap.getHeight() <= starsTexture.height)
		{
			((ArrayList) starsTexture.sources).add(starsTextureSource);
			starsTexture.updateNeeded = true;

			this.starsRegion = starsRegion;

			starsTexture.load();
			return;
		}

		androidx.fragment.app.MergedCallback.throwIllegalArgument("Supplied pTextureAtlasSource must not exceed bounds of Texture.");
	}

	/**
	 * Called from onCreate, and it calls super.onCreate itself, so WallpaperService's own onCreate
	 * runs here. Width is 96 times screenScale, and height follows the display's aspect: scale 1
	 * on a 1080 by 2400 display gives 96 by round(96 * 2.222) = 213.
	 */
	public final void setupDisplay()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onCreate @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		super.onCreate();

		// Starts paused; handleResume only starts the wallpaper while this is true.
		this.paused = true;

		final DisplayMetrics metrics = new DisplayMetrics();
		final WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(metrics);

		mWindowManager.getDefaultDisplay().getRotation();

		int cameraWidth = Math.round(96 * screenScale);
		surfaceWidth = cameraWidth;

		int cameraHeight = Math.round(cameraWidth
				* (metrics.heightPixels / (float) metrics.widthPixels));
		surfaceHeight = cameraHeight;

		camera = new Camera(surfaceWidth,
				surfaceHeight);

		final androidx.fragment.app.SceneSettings engineOptions1;
		engineOptions1 = new androidx.fragment.app.SceneSettings(camera);
		AppLog.d(this.getClass().getSimpleName()
				+ ".onCreateEngine(EngineOptions) @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		engine = new GlContext(engineOptions1);
		// Started last, once engine holds the new context.
		this.engine.updateThread.start();
	}

	/**
	 * Wraps a ContentRequest in two GameDataLoader layers and hands the outer one to
	 * loadResources. Any Throwable from loading is logged and swallowed, so the caller sees no
	 * failure.
	 */
	public final void createGame()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onCreateGame @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		ContentRequest assetLoader1 = new ContentRequest(29, this);

		GameDataLoader assetLoaderA = new GameDataLoader(this, assetLoader1,
				23);

		GameDataLoader assetLoaderB = new GameDataLoader(this, assetLoaderA,
				24);

		try
		{
			AppLog.d(this.getClass().getSimpleName()
					+ ".onCreateResources @(Thread: '"
					+ Thread.currentThread().getName() + "')");

			loadResources(assetLoaderB);
		}
		catch (Throwable e)
		{
			AppLog.e(this.getClass().getSimpleName()
					+ ".onCreateGame failed. @(Thread: '"
					+ Thread.currentThread().getName() + "')", e);
		}
	}

	/**
	 * Loads each sheet named in spritesheetData from gfx/<name>.png, then a 256 by 256 bold
	 * monospace font, then has the WallpaperMain subclass populate the scene with the inner
	 * loader. It needs engine from setupDisplay and spritesheetData from onCreate.
	 */
	public final void loadResources(final GameDataLoader assetLoader)
	{
		AppLog.d("onCreateResources");

		for (String name : (Set<String>) ((HashMap) spritesheetData.lookup).keySet())
		{
			AppLog.d("Loading spritesheet " + name);
			SpriteSheet spritesheet;

			try
			{
				BitmapTexture texture = new BitmapTexture(engine.textureManager,
						this.getAssets(), "gfx/" + name + ".png",
						TextureFormat.RGBA_8888, TextureOptions.DEFAULT);

				List<SpriteDefinition> sprites = (List<SpriteDefinition>) ((HashMap) spritesheetData.lookup)
						.get(name);

				// Sized to the row count; a row that addSprite rejects is logged and skipped, and
				// the sheet is still stored.
				spritesheet = new SpriteSheet(
						texture,
						sprites.size());

				for (SpriteDefinition row : sprites)
				{
					boolean success = spritesheet.addSprite(row.name, row.x, row.y, row.width,
							row.height);

					if (success)
					{
						AppLog.d("Added " + row.name + " to spritesheet");
					}
					else
					{
						AppLog.d("Could not add " + row.name + " to spritesheet");
					}
				}

				spritesheet.texture.load();

				spritesheets.put(name, spritesheet);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (SpriteSheetException e)
			{
				e.printStackTrace();
			}
		}

		fontHolder = new Font(engine.fontManager,
				new BitmapTexture(engine.textureManager, 256, 256, TextureFormat.RGBA_8888,
						TextureOptions.FILTERED),
				Typeface.create(Typeface.MONOSPACE,
						Typeface.BOLD),
				Color2.DEFAULT);
		fontHolder.texture.load();

		FontManager fontHolderTexManager = fontHolder.fontManager;

		// Adds while holding the manager's monitor, so code that also synchronizes on it never
		// sees the list mid-change.
		synchronized (fontHolderTexManager)
		{
			fontHolderTexManager.fonts.add(fontHolder);
		}

		// The loader's lookup must be a WallpaperMain and its items a GameDataLoader. A wrong
		// lookup type throws outside the try below and ends up in createGame's catch.
		BaseWallpaperService owner = (BaseWallpaperService) assetLoader.lookup;

		try
		{
			AppLog.d(owner.getClass().getSimpleName()
					+ ".onCreateScene @(Thread: '"
					+ Thread.currentThread().getName() + "')");

			// A failure inside populateScene is logged here, not in createGame.
			GameDataLoader sceneLoader = (GameDataLoader) assetLoader.items;
			((WallpaperMain) owner).populateScene(sceneLoader);
		}
		catch (Throwable e)
		{
			AppLog.e(owner
					.getClass().getSimpleName()
					+ ".onCreateScene failed. @(Thread: '"
					+ Thread.currentThread().getName() + "')", e);
		}
	}

	/**
	 * Marks resources ready and runs any reload that surfaceCreated deferred while creation was in
	 * progress. A failing reload is logged and not retried, since reloadPending is already
	 * cleared.
	 */
	public final synchronized void onCreateScene()
	{
		this.resourcesLoaded = true;

		if (this.reloadPending)
		{
			this.reloadPending = false;
			try
			{
				onReloadResources();
			}
			catch (Throwable e)
			{
				AppLog.e(this.getClass().getSimpleName()
						+ ".onReloadResources failed. @(Thread: '"
						+ Thread.currentThread().getName() + "')", e);
			}
		}
	}

	/**
	 * Clearing the flag makes surfaceCreated stop taking its reload-now branch.
	 */
	public final synchronized void onGameDestroyed()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onGameDestroyed @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		this.resourcesLoaded = false;
	}

	// Pauses only once every engine is paused
	public final synchronized void handlePause()
	{
		// With no engines registered, the loop finds none running and the wallpaper pauses.
		for (WallpaperEngine e : this.wallpaperEngines)
		{
			if (e.paused == false)
			{
				return;
			}
		}

		pauseWallpaper();
	}

	/**
	 * Does nothing when already paused; otherwise the background is added before the context
	 * stops, both inside the service lock.
	 */
	public final void pauseWallpaper()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onPause @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		if (this.paused)
		{
			return;
		}

		synchronized (this)
		{
			addBackground();
			onPauseWallpaper();
		}
	}

	/**
	 * Sets paused and clears the context's running flag while holding the context's monitor.
	 */
	public final void onPauseWallpaper()
	{
		AppLog.d(BaseWallpaperService.this
				.getClass().getSimpleName()
				+ ".onPauseGame @(Thread: '"
				+ Thread.currentThread().getName() + "')");
		this.paused = true;

		GlContext e = this.engine;

		synchronized (e)
		{
			if (e.running)
			{
				e.running = false;
			}
		}
	}

	/**
	 * Reloads the context, then restarts through startWallpaper, which also rereads the settings.
	 */
	public final void onReloadResources()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onReloadResources @(Thread: '"
				+ Thread.currentThread().getName() + "')");
		this.engine.reload();
		startWallpaper();
	}

	/**
	 * Calling the synchronized handleResume from here is fine because Java monitors are reentrant.
	 */
	public final synchronized void resumeWallpaper()
	{
		handleResume();
	}

	/**
	 * onResumeGame clears paused, so the branch runs whenever that call returns normally: settings
	 * are reread and a SceneUpdateTask goes to the update thread.
	 */
	public synchronized void startWallpaper()
	{
		onResumeGame();
		AppLog.d("startWallpaper: isGameRunning=" + !this.paused);

		if (!this.paused)
		{
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(BaseWallpaperService.this);
			loadSettings(prefs);

			SceneUpdateTask s = new SceneUpdateTask(
					(WallpaperMain) BaseWallpaperService.this, 0);

			engine.runOnUpdateThread(s);
		}
	}

	public final synchronized void onResumeGame()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onResumeGame @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		this.engine.start();
		this.paused = false;
	}

	/**
	 * Only logs; surfaceWidth and surfaceHeight keep their values.
	 */
	public final synchronized void onSurfaceResized(int width, int height)
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onSurfaceChanged(Width=" + width + ",  Height=" + height
				+ ") @(Thread: '" + Thread.currentThread().getName() + "')");
	}

	/**
	 * There are three cases. If resources are ready, it reloads now; if creation is under way, it
	 * sets reloadPending for onCreateScene; otherwise this call marks creation as started and runs
	 * createGame. Because the method is synchronized, two calls cannot both take the last branch.
	 */
	public final synchronized void surfaceCreated()
	{
		AppLog.d(this.getClass().getSimpleName() + ".onSurfaceCreated @(Thread: '" + Thread.currentThread().getName()
				+ "')");

		if (resourcesLoaded)
		{
			onReloadResources();
		}
		else if (resourcesCreating)
		{
			this.reloadPending = true;
		}
		else
		{
			resourcesCreating = true;

			createGame();
		}
	}

	/**
	 * Fixes the shorter unit side at 96 times scale and derives the other from the unit ratio.
	 * Units 9 by 16 at scale 1.5 give 144 by round(144 * 16 / 9) = 256; 16 by 9 at scale 1 give
	 * round(96 * 16 / 9) = 171 by 96.
	 */
	public final void applyScale(float scale)
	{
		if (unitWidth < unitHeight)
		{
			int layerWidth = Math.round(96 * scale);
			int layerHeight = Math.round(layerWidth
					* (unitHeight / (float) unitWidth));

			surfaceWidth = layerWidth;
			surfaceHeight = layerHeight;
		}
		else
		{
			int layerHeight = Math.round(96 * scale);
			int layerWidth = Math.round(layerHeight
					* (unitWidth / (float) unitHeight));

			surfaceWidth = layerWidth;
			surfaceHeight = layerHeight;
		}

		// Keeps the camera matched to the new surface size.
		camera.width = (surfaceWidth);
		camera.height = (surfaceHeight);
	}

	/**
	 * Each new instance writes the static settings back to these defaults, overwriting any earlier
	 * values until loadSettings runs again in onCreate.
	 */
	public BaseWallpaperService()
	{
		wallpaperEngines = new ArrayList<WallpaperEngine>();
		activeWorlds = new ArrayList();

		layoutMode = 2;
		scrollEnabled = false;
		tintClouds = true;
		seasonalObjectsEnabled = false;
		todChangePref = "0";
		scrollDirectionPref = "LEFT";
		scrollSpeed = 0.26000002f;
		groundHeightFraction = 0.5f;
		screenScale = 1.0f;
	}

	public final ArrayList activeWorlds;

	/**
	 * setupDisplay must come first, as it runs WallpaperService.onCreate and creates the context.
	 * With readAgain true, setDefaultValues reapplies the XML defaults, which only fill keys that
	 * have no value yet.
	 */
	@Override
	public void onCreate()
	{
		setupDisplay();

		spritesheetData = new GameDataLoader(this.getAssets());

		PreferenceManager.setDefaultValues(BaseWallpaperService.this,
				XmlIds.wallpaper_settings, true);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(BaseWallpaperService.this);
		loadSettings(prefs);
	}

	/**
	 * Each engine not marked paused gets pauseRenderer before the new one is registered.
	 */
	@Override
	public final Engine onCreateEngine()
	{
		AppLog.d(this.getClass().getSimpleName()
				+ ".onCreateEngine @(Thread: '"
				+ Thread.currentThread().getName() + "')");
		final WallpaperEngine wallpaperEngine = new WallpaperEngine(BaseWallpaperService.this,
				BaseWallpaperService.this);
		wallpaperEngine.setTouchEventsEnabled(true);

		for (WallpaperEngine e : this.wallpaperEngines)
		{
			if (e.paused == false)
			{
				e.pauseRenderer();
			}
		}

		wallpaperEngines.add(wallpaperEngine);
		return wallpaperEngine;
	}

	/**
	 * Walks from the newest engine back and resumes the renderer of the first unpaused one only;
	 * if none is unpaused, nothing happens.
	 */
	public final void runEngineTasks()
	{
		for (int i = wallpaperEngines.size() - 1; i >= 0; i--)
		{
			WallpaperEngine wallpaperEngine = wallpaperEngines.get(i);

			if (wallpaperEngine.paused == false)
			{
				wallpaperEngine.resumeRenderer();
				return;
			}
		}
	}

	/**
	 * Order matters: flag destroyed and signal under the lock, join the update thread, then
	 * invalidate meshes and clear the managers, and finally clear resourcesLoaded.
	 */
	@Override
	public final void onDestroy()
	{
		AppLog.d(this.getClass().getSimpleName() + ".onDestroy @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		super.onDestroy();

		final GlContext c = this.engine;
		c.lock.lock();
		try
		{
			c.destroyed = true;
			EngineLock b = c.lock;
			// Wake any thread waiting on the lock's condition
			b.busy.set(false);
			b.condition.signalAll();
		}
		finally
		{
			c.lock.unlock();
		}

		// Joins only after the signal above, so a thread waiting on that condition is woken before
		// this waits for it. If this thread is interrupted, the update thread is interrupted
		// instead of awaited.
		try
		{
			c.updateThread.join();
		}
		catch (InterruptedException e)
		{
			AppLog.e("Could not join UpdateThread.", e);
			AppLog.w("Trying to manually interrupt UpdateThread.");
			c.updateThread.interrupt();
		}

		final GameDataLoader r;

		r = c.loader;

		synchronized (r)
		{
			// Invalidates every vertex buffer (id -1, dirty) and empties the list. Every entry
			// must be a Mesh or the cast throws.
			ArrayList list = (ArrayList) r.items;

			for (int i = list.size() - 1; i >= 0; i--)
			{
				final Renderable e = (Renderable) list.get(i);

				final Mesh vertexBuffer = (Mesh) e;
				vertexBuffer.bufferId = -1;
				vertexBuffer.dirty = true;
			}

			list.clear();
		}

		// Cleared after the join attempt, so when the join succeeded the update thread has ended
		// before the managers empty.
		c.textureManager.clear();
		c.fontManager.clear();
		c.renderManager.clear();

		try
		{
			AppLog.d(this.getClass().getSimpleName()
					+ ".onDestroyResources @(Thread: '"
					+ Thread.currentThread().getName() + "')");
		}
		catch (final Throwable e)
		{
			AppLog.e(this
					.getClass().getSimpleName()
					+ ".onDestroyResources failed. @(Thread: '"
					+ Thread.currentThread().getName() + "')", e);
		}

		this.onGameDestroyed();
	}

	/**
	 * Starts the wallpaper only when paused; otherwise it just logs.
	 */
	public final synchronized void handleResume()
	{
		AppLog.d(this.getClass().getSimpleName() + ".onResume @(Thread: '"
				+ Thread.currentThread().getName() + "')");

		if (this.paused)
		{
			startWallpaper();
		}
	}
}
