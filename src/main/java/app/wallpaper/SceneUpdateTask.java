/*
 * Runs one wallpaper job picked by the action code. Code 0 refreshes the sky's time of day and
 * queues a TimedAction on the scene's actor. Code 1 picks and saves the current world in
 * SharedPreferences, then builds either a placeholder screen or a layered game scene from that
 * world's sprite sheet, then drains the pending tasks. Code 2 keeps the location permission
 * notification in line with the weather setting. Any other code adds the moon and reloads weather.
 * It reads sceneHolder, currentWorld and sky, which a build by code 1 sets up.
 */
package app.wallpaper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.pritera.android.ebsw.full.WallpaperMain;
import com.pritera.android.ebsw.full.WallpaperPermissionRequester;

import app.weather2.Sky;
import app.weather2.TimeOfDay;
import ground.GroundLayer;
import ground.CloudSprite;
import ground.GroundedObjectSpawner;
import scene.Actor;
import action.TimedAction;
import location.api.GameDataLoader;
import motion.range.RangeAccumulator;
import tiles.Tile;
import tiles.WorldState;
import logging.AppLog;
import util.ObjectPool;
import sprite.AnimatedTileSprite;
import sprite.FrameTimeline;
import sprite.TileSprite;
import app.render.SceneRenderer;
import moon.MoonSprite;
import com.pritera.android.ebsw.full.R;
import notification.NotificationBuilder;
import common.ContentRequest;
import support.PermissionStatus;
import shapes.ColorRect;
import scroll.Scroller;
import particle.CloudLayer;
import sprite.SpriteSheet;
import texture.Texture;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds only the wallpaper and an action code; everything it reads and writes lives on the
 * wallpaper and on static BaseWallpaperService fields.
 */
public final class SceneUpdateTask implements Runnable {

    public final WallpaperMain wallpaper;
    /**
     * Branch selector for run: 0, 1 and 2 pick their own cases, and every other value falls
     * through to the moon and weather setup.
     */
    public final int action;

    public SceneUpdateTask(WallpaperMain wallpaper, int action) {
        this.action = action;
        this.wallpaper = wallpaper;
    }

    @Override
    public void run() {

        switch (action) {
            case 0: {
                Sky sky = wallpaper.sky;
                // A null sky, as before the first build or after a reset cleared it, just skips
                // the refresh.
                if (sky != null) {
                    sky.computeTimeOfDay(true);
                }

                Actor scene = wallpaper.sceneHolder;
                if (scene != null) {
                    // Reads the actor through the field again rather than the local scene; without
                    // an actor nothing is scheduled.
                    Actor actor = wallpaper.sceneHolder.getActor();
                    if (actor != null) {
                        SceneEntityListener listener = new SceneEntityListener(wallpaper);
                        // The shared ObjectPool is created lazily with argument 12 on first use
                        // and reused by every later action 0.
                        if (ObjectPool.instance == null) {
                            ObjectPool.instance = new ObjectPool(12);
                        }
                        // The listener is a SceneEntityListener, whose removal callback disposes
                        // and detaches the given actor while holding the engine lock.
                        actor.addAction(new TimedAction(1.0f, listener, ObjectPool.instance));
                    }
                }
                break;
            }
            case 1: {
                // reset the scene
                Random random = wallpaper.random;

                // Cleared first, so it stays false even when the build below returns early.
                wallpaper.animating = false;

                // Nothing can be rebuilt without the scene root; currentWorld and the old scene
                // are left untouched.
                if (wallpaper.sceneHolder == null) {
                    AppLog.error("resetScene: called before mScene has been initialized!");
                    return;
                }

                // pick the world to show
                ArrayList<SpriteLayer> worlds = wallpaper.activeWorlds;
                int worldCount = worlds.size();
                Date date = new Date();
                // Epoch milliseconds become whole seconds, hours and days by integer division, so
                // the buckets follow UTC boundaries: 1,000,000,000 s gives hour 277,777 and day
                // 11,574.
                int todayinSeconds = (int) (date.getTime() / 1000);
                int todayInHours = todayinSeconds / 3600;
                int today = todayInHours / 24;

                String lastWorld = wallpaper.prefs.getString("last_world", "");
                // last_cycle holds the seconds value written below, so the same divisions give
                // hour and day buckets that compare with the current ones; 0 means no cycle was
                // recorded.
                int lastCycle = wallpaper.prefs.getInt("last_cycle", 0);
                int lastCycleHours = lastCycle / 3600;

                // Values other than ALWAYS, HOURLY and DAILY leave generateNew false, so the
                // recorded world is kept.
                String duration = wallpaper.prefs.getString("pref_multiworld_duration", "DAILY");
                int lastDay = lastCycleHours / 24;

                SpriteLayer currentWorld;
                AppLog.info("getWorld: n=" + worldCount + ", lastWorld=" + lastWorld + ", lastCycle=" + lastCycle);
                AppLog.info("getWorld: hour=" + todayInHours + ", lastHour=" + lastCycleHours + ", today=" + today + ", lastDay=" + lastDay);

                // With no active worlds the saved choice is erased and a placeholder named NULL is
                // built, tagged like the first spritesheetData entry; that name later selects the
                // placeholder screen, and an empty spritesheetData list throws here.
                if (worldCount == 0) {

                    SharedPreferences.Editor editor = wallpaper.prefs.edit();
                    editor.putString("last_world", "");
                    editor.putInt("last_cycle", 0);
                    editor.apply();

                    currentWorld = new SpriteLayer("NULL", ((SpriteLayer) ((ArrayList) wallpaper.spritesheetData.items).get(0)).tag);

                } else if (worldCount == 1) {

                    // A single world is always used, and its name and the current second are saved
                    // as the new cycle start.
                    currentWorld = worlds.get(0);
                    SharedPreferences.Editor editor = wallpaper.prefs.edit();
                    editor.putString("last_world", currentWorld.name);
                    editor.putInt("last_cycle", todayinSeconds);
                    editor.apply();

                } else {

                    currentWorld = null;
                    boolean generateNew = false;

                    // Missing history forces a roll; with an empty saved name the lookup below
                    // normally matches nothing, so the random pick over all worlds applies
                    // instead.
                    if (lastWorld.equals("") || lastCycle == 0) {
                        generateNew = true;
                    } else if (duration.equals("ALWAYS")) {
                        AppLog.info("getWorld: ALWAYS change");
                        generateNew = true;
                    } else if (duration.equals("HOURLY")) {
                        // Compares hour buckets, not elapsed time: a cycle saved at 10:59 rolls at
                        // 11:00, while one saved at 11:00 holds until 12:00.
                        int delta = todayInHours - lastCycleHours;
                        AppLog.info("getWorld: HOURLY Check. deltaHours=" + delta);

                        if (delta > 0) {
                            generateNew = true;
                        }
                    } else if (duration.equals("DAILY")) {
                        // Same bucket test per day, so the world can change just after midnight
                        // UTC even if it was picked minutes earlier.
                        int daysPassed = today - lastDay;
                        AppLog.info("getWorld: DAILY Check. deltaDays=" + daysPassed);
                        if (daysPassed > 0) {
                            generateNew = true;
                        }
                    }

                    // Looks the saved name up among the active worlds; with duplicate names the
                    // last match wins.
                    for (SpriteLayer world : worlds) {
                        if (world.name.equals(lastWorld)) {
                            currentWorld = world;
                        }
                    }

                    // A saved world that is no longer active, or no saved world, gets a uniform
                    // pick over all worlds whatever generateNew says, and that pick starts a new
                    // cycle.
                    if (currentWorld == null) {
                        AppLog.info("getWorld: currentWorld is null, selecting new world");
                        int worldRandomIndex = random.nextInt(worldCount);
                        SharedPreferences.Editor editor = wallpaper.prefs.edit();
                        editor.putString("last_world", worlds.get(worldRandomIndex).name);
                        editor.putInt("last_cycle", todayinSeconds);
                        editor.apply();

                        currentWorld = worlds.get(worldRandomIndex);
                    } else if (generateNew) {

                        AppLog.info("getWorld: time to roll");

                        // The roll leaves out the current world, so the new pick differs from it:
                        // with worlds A, B, C and current B, shiftedWorlds is [A, C] and
                        // nextInt(2) picks between them. This branch needs at least two worlds, so
                        // the bound is at least 1.
                        worldCount--;

                        SpriteLayer[] shiftedWorlds = new SpriteLayer[worldCount];

                        int i = 0;
                        for (SpriteLayer world : worlds) {
                            if (world.name.equals(currentWorld.name)) {
                                continue;
                            }

                            shiftedWorlds[i++] = world;
                        }

                        int worldRandomIndex = random.nextInt(worldCount);
                        SharedPreferences.Editor editor = wallpaper.prefs.edit();
                        editor.putString("last_world", shiftedWorlds[worldRandomIndex].name);
                        editor.putInt("last_cycle", todayinSeconds);
                        editor.apply();

                        currentWorld = shiftedWorlds[worldRandomIndex];
                    }
                }

                // Stored before the null check, so a null result also clears the wallpaper's
                // world.
                wallpaper.currentWorld = currentWorld;

                if (currentWorld == null) {
                    AppLog.error("resetScene: cannot find current world");
                    return;
                }

                ArrayList<Runnable> pendingTasks = wallpaper.pendingTasks;
                HashMap<String, SpriteSheet> spritesheets = wallpaper.spritesheets;

                // preserve animation
                // variables that need to be pulled out to be added back into the sky
                int sunrise = -1;
                int sunset = -1;
                boolean useSunTimes = false;

                // Sun times carry over only when the old sky used them and both are non-negative;
                // they are copied onto the new sky once it is built.
                if (wallpaper.sky != null) {
                    useSunTimes = wallpaper.sky.useSunTimes;

                    if (!useSunTimes) {
                        sunrise = -1;
                        sunset = -1;
                    } else {
                        sunrise = wallpaper.sky.sunrise;
                        sunset = wallpaper.sky.sunset;
                    }

                    useSunTimes = sunrise > -1 && sunset > -1;
                }

                Actor actor = wallpaper.sceneHolder;

                try {
                    // Children are detached from the end backwards, so each remove(j) takes the
                    // tail and the remaining indices stay valid; setParent(null) unlinks each one
                    // from the old root.
                    if (actor.children != null) {
                        int size = actor.children.size();

                        for (int j = size - 1; j >= 0; j--) {
                            Actor child = actor.children.remove(j);
                            child.setParent(null);
                        }
                    }

                    if (actor.entities != null) {
                        actor.entities.clear();
                    }

                    // Any failure while purging is logged, and the rebuild carries on with
                    // whatever state remains.
                    actor.reset();
                } catch (Exception exception2) {
                    AppLog.error("Could not purge scene children.");
                    exception2.printStackTrace();
                }


                // remove scene objects
                wallpaper.sky = null;
                // These stay null for the NULL world and after any early return below; only a
                // game-world build assigns them again.
                wallpaper.cloudLayer = null;
                wallpaper.groundLayer = null;
                wallpaper.foregroundSpawner = null;
                wallpaper.backgroundSpawner = null;

                // A new RangeAccumulator is added on every reset, before the kind of world is
                // known.
                wallpaper.sceneHolder.addListener(new RangeAccumulator());

                // The placeholder screen returns without draining pendingTasks, so queued tasks
                // wait for a later game-world build.
                if (wallpaper.currentWorld.name.equals("NULL")) {

                    AppLog.info("Creating NULL world");
                    AppLog.info("num scene children: " + wallpaper.sceneHolder.getChildCount());

                    if (wallpaper.sceneHolder != null) {
                        ObjectPool objectPool = new ObjectPool(28);

                        GameDataLoader dataLoader = wallpaper.engine.loader;

                        // Placeholder text uses a fixed scale of 3, while game worlds apply the
                        // service's screenScale.
                        float scale = 3.0f;

                        wallpaper.applyScale(scale);

                        Actor background;

                        // Layout mode 1 places the full-surface rectangle at the surface midpoint,
                        // otherwise at the origin; the same split recurs for the star, the star
                        // field and the sky below.
                        if (BaseWallpaperService.layoutMode == 1) {
                            background = new ColorRect(BaseWallpaperService.surfaceWidth * 0.5f, BaseWallpaperService.surfaceHeight * 0.5f, BaseWallpaperService.surfaceWidth, BaseWallpaperService.surfaceHeight, dataLoader);
                        } else {
                            background = new ColorRect(0, 0, BaseWallpaperService.surfaceWidth, BaseWallpaperService.surfaceHeight, dataLoader);
                        }

                        background.setup();

                        wallpaper.sceneHolder.attachChild(background);


                        // Centers a block 251 units wide: a 1080-wide surface gives x0 = 414.5,
                        // with y at 30% of the height.
                        float x0 = (BaseWallpaperService.surfaceWidth - 251f) * 0.5f;
                        float y0 = BaseWallpaperService.surfaceHeight * 0.3f;
                        SceneRenderer text = new SceneRenderer(x0, y0, wallpaper.fontHolder, "8-BIT SCROLLING WALLPAPER", objectPool, dataLoader);

                        // Color cycling applies only while scrolling sideways; the smaller text
                        // below gets its ColorTimer whenever scrolling is on.
                        if (BaseWallpaperService.scrollEnabled && (BaseWallpaperService.scrollDirectionPref.equals("LEFT") || BaseWallpaperService.scrollDirectionPref.equals("RIGHT"))) {
                            text.addListener(new ColorCycler(wallpaper, text));
                        }

                        AppLog.info("text width: " + text.width);

                        // Same centering for a block 190 wide: width 1080 gives 445.
                        x0 = (BaseWallpaperService.surfaceWidth - 190f) * 0.5f;
                        // The vertical fraction falls from 0.9 to 0.5 as groundHeightFraction goes from 0 to
                        // 1; groundHeightFraction 0.5 gives 0.7 of the height.
                        y0 = BaseWallpaperService.surfaceHeight * (0.5f + (0.4f * (1 - BaseWallpaperService.groundHeightFraction)));

                        SceneRenderer textSmall = new SceneRenderer(x0, y0, wallpaper.fontHolder, "SELECT A WORLD FROM\nWALLPAPER SETTINGS", objectPool, dataLoader);

                        if (BaseWallpaperService.scrollEnabled) {
                            textSmall.addListener(new ColorTimer(textSmall));
                        }

                        AppLog.info("text width: " + textSmall.width);

                        wallpaper.sceneHolder.attachChild(text);
                        wallpaper.sceneHolder.attachChild(textSmall);
                    }

                    return;
                }

                // game scene
                if (!spritesheets.containsKey(wallpaper.currentWorld.tag)) {
                    String name = wallpaper.currentWorld.tag;

                    AppLog.error("There is not spritesheet with the name "
                            + name + " for world " + wallpaper.currentWorld.name);
                    return;
                }

                SpriteLayer currentWorldLayer2 = wallpaper.currentWorld;
                SpriteSheet spriteSheet = spritesheets.get(currentWorldLayer2.tag);

                // load stuff
                wallpaper.backgroundObjectLoader = new GameDataLoader(spriteSheet);
                wallpaper.foregroundObjectLoader = new GameDataLoader(spriteSheet);
                wallpaper.backgroundObjectLoader.loadSprites(currentWorldLayer2.backgroundObjects);
                wallpaper.foregroundObjectLoader.loadSprites(currentWorldLayer2.foregroundObjects);

                // get the ground resources
                Tile[] groundTileFarItems = new Tile[currentWorldLayer2.groundTextures.size()];
                Tile[] groundTileNearItems = new Tile[currentWorldLayer2.subgroundTextures.size()];
                Tile[] cloudTiles = new Tile[currentWorldLayer2.cloudTextures.size()];

                for (int i = 0; i < currentWorldLayer2.groundTextures.size(); i++) {
                    groundTileFarItems[i] = spriteSheet.getRegion((String) currentWorldLayer2.groundTextures.get(i));
                }

                for (int i = 0; i < currentWorldLayer2.subgroundTextures.size(); i++) {
                    groundTileNearItems[i] = spriteSheet.getRegion((String) currentWorldLayer2.subgroundTextures.get(i));
                }

                for (int i = 0; i < currentWorldLayer2.cloudTextures.size(); i++) {
                    cloudTiles[i] = spriteSheet.getRegion((String) currentWorldLayer2.cloudTextures.get(i));
                }

                // renderMode 1 is set only on this game-scene path.
                wallpaper.sceneHolder.renderMode = 1;

                // Replaces the fixed scale the placeholder screen may have left.
                wallpaper.applyScale(BaseWallpaperService.screenScale);
                // remove stars texture
                Texture targetTexture = wallpaper.starsTexture;

                // A texture whose hardwareId is -1 skips the unload calls; in every case the three
                // star fields are cleared before generateStars runs, and starTiles below reads
                // starsRegion after that call.
                if ((targetTexture != null) && (targetTexture.hardwareId != -1)) {
                    wallpaper.engine.textureManager.removeTexture(targetTexture);

                    Texture targetTexture2 = wallpaper.starsTexture;
                    targetTexture2.owner.removeTexture(targetTexture2);
                }

                wallpaper.starsBitmap = null;
                wallpaper.starsTextureSource = null;
                wallpaper.starsTexture = null;

                wallpaper.generateStars();

                AppLog.info("CAMERA_WIDTH:" + BaseWallpaperService.surfaceWidth);
                AppLog.info("CAMERA_HEIGHT:" + BaseWallpaperService.surfaceHeight);

                // Each rebuild gets a fresh Sky whose color sets come from the world's transform;
                // the old sky was dropped above.
                wallpaper.sky = new Sky(wallpaper.engine.loader);
                wallpaper.sky.colorSets = currentWorldLayer2.transform;
                Texture sheetTexture = spriteSheet.texture;

                Texture texture2 = spriteSheet.texture;

                // Two named frames from the sheet make up the twinkling star.
                Tile[] frames = new Tile[2];
                frames[0] = spriteSheet.getRegion("base/shiningstarf1");
                frames[1] = spriteSheet.getRegion("base/shiningstarf2");

                WorldState starSpinner = new WorldState(texture2, frames);

                AnimatedTileSprite shiningstar;

                // The star sits at 75% of the width and at 66% or 33% of the height, depending on
                // layout mode.
                if (BaseWallpaperService.layoutMode == 1) {
                    shiningstar = new AnimatedTileSprite(BaseWallpaperService.surfaceWidth * 0.75f, BaseWallpaperService.surfaceHeight * 0.66f, starSpinner.getWidth(), starSpinner.getHeight(), starSpinner, wallpaper.engine.loader);
                } else {
                    shiningstar = new AnimatedTileSprite(BaseWallpaperService.surfaceWidth * 0.75f, BaseWallpaperService.surfaceHeight * 0.33f, starSpinner.getWidth(), starSpinner.getHeight(), starSpinner, wallpaper.engine.loader);
                }

                // start the star animation, one second per cycle
                int starFrameCount = ((WorldState) shiningstar.tile).frameCount;
                FrameTimeline timeline = shiningstar.timeline;
                timeline.setFrameDurations(starFrameCount, 1000L);
                shiningstar.started = false;
                // The loop budget is copied from the timeline and elapsed time is reset, so each
                // rebuild restarts the star's loop count.
                shiningstar.loopsLeft = timeline.loopCount;
                shiningstar.elapsed = 0L;
                shiningstar.animating = true;

                // Without scrolling the star is frozen on a random frame in [0, frameCount), here
                // 0 or 1.
                if (!BaseWallpaperService.scrollEnabled) {
                    int r1 = random.nextInt(starSpinner.frameCount);
                    shiningstar.animating = false;

                    shiningstar.frameIndex = r1;
                }

                shiningstar.layer = 2;

                TileSprite starTiles;

                if (BaseWallpaperService.layoutMode == 1) {
                    starTiles = new TileSprite(BaseWallpaperService.surfaceWidth * 0.5f, BaseWallpaperService.surfaceHeight * 0.25f, wallpaper.starsRegion.getWidth(), wallpaper.starsRegion.getHeight(), wallpaper.starsRegion, wallpaper.engine.loader, 1);
                } else {
                    starTiles = new TileSprite(0, 0, wallpaper.starsRegion.getWidth(), wallpaper.starsRegion.getHeight(), wallpaper.starsRegion, wallpaper.engine.loader, 1);
                }

                // The twinkling star shows in the evening and at night, the star field only at
                // night.
                wallpaper.sky.addToTod(shiningstar, TimeOfDay.EVENING);

                wallpaper.sky.addToTod(shiningstar, TimeOfDay.NIGHT);
                wallpaper.sky.addToTod(starTiles, TimeOfDay.NIGHT);

                // A mode 0 ModeTrigger joins the sky's time-of-day callbacks; the moon setup in
                // the default branch adds a mode 1 one.
                wallpaper.sky.todCallbacks.add(new ModeTrigger(wallpaper, 0));

                // create ground layer
                Texture groundTexture = sheetTexture;

                // The ground uses the sheet texture, the far and near tiles and the configured
                // ground height fraction; its groundLevel then places the sky, both spawners and
                // scrollOffset.
                wallpaper.groundLayer = new GroundLayer(groundTexture, groundTileFarItems, groundTileNearItems, wallpaper.engine.loader, BaseWallpaperService.groundHeightFraction, random);
                wallpaper.groundLayer.layer = 100;

                AppLog.info("Ground Level: " + wallpaper.groundLayer.groundLevel);

                // create the sky view
                if (spriteSheet.regions.containsKey("base/whitegradient_sq")) {
                    TileSprite sv;

                    if (BaseWallpaperService.layoutMode == 1) {
                        float groundLevel = wallpaper.groundLayer.groundLevel;

                        // Layout mode 1 centers the sky between groundLevel and half the height:
                        // height 1920 and groundLevel 300 give skyY = (960 - 300) * 0.5 + 300 =
                        // 630 and skyHeight 660.
                        float skyX = (wallpaper.camera.maxX - wallpaper.camera.minX) * 0.5f;
                        float skyY = ((BaseWallpaperService.surfaceHeight >> 1) - groundLevel) * 0.5f + groundLevel;
                        float skyHeight = BaseWallpaperService.surfaceHeight * 0.5f - groundLevel;

                        sv = new TileSprite(skyX, skyY, BaseWallpaperService.surfaceWidth, skyHeight, spriteSheet.getRegion("base/whitegradient_sq"), wallpaper.engine.loader, 2);
                    } else {
                        // Otherwise the sky spans the full width from the origin up to
                        // groundLevel.
                        float skyWidth = BaseWallpaperService.surfaceWidth;
                        float skyHeight = wallpaper.groundLayer.groundLevel;

                        sv = new TileSprite(0, 0, skyWidth, skyHeight, spriteSheet.getRegion("base/whitegradient_sq"), wallpaper.engine.loader, 2);
                    }

                    Sky currentSky = wallpaper.sky;

                    // un-assign previous skyView
                    if (currentSky.skyView != null) {
                        if (!currentSky.skyView.disposed) {
                            currentSky.skyView.dispose();
                        }
                        currentSky.skyView = null;
                    }

                    if (currentSky.skyActor != null) {
                        if (!currentSky.skyActor.disposed) {
                            currentSky.skyActor.dispose();
                        }
                        currentSky.skyActor = null;
                    }

                    currentSky.skyView = sv;
                    currentSky.skyActor = sv;
                }

                // One particle per 12 units of width, by integer division: width 1080 gives 90.
                // cloudTextures must be non-empty, or nextInt(0) throws.
                CloudLayer clouds = new CloudLayer(sheetTexture, BaseWallpaperService.surfaceWidth / 12, wallpaper.engine.loader, false);
                // The cloud layer starts hidden.
                clouds.visible = false;

                wallpaper.cloudLayer = clouds;

                // Uses the same count as the layer size, each with a random cloud tile and x in
                // [-0.5, 1.0) times the width: width 1080 gives x in [-540, 1080).
                for (int i = 0; i < BaseWallpaperService.surfaceWidth / 12; i++) {
                    Tile cloudTile = cloudTiles[random.nextInt(cloudTiles.length)];

                    CloudSprite gs = new CloudSprite(cloudTile, wallpaper.engine.loader);

                    gs.x = (random.nextFloat() * BaseWallpaperService.surfaceWidth * 1.5f) - (BaseWallpaperService.surfaceWidth / 2.0f);
                    gs.flipX = true;
                    gs.flipY = true;

                    wallpaper.cloudLayer.attachChild(gs);
                }

                wallpaper.cloudLayer.layer = 50;

                if (wallpaper.backgroundObjectLoader != null) {

                    // Spawner A follows a scroller at 1/1.8 of the ground velocity; spawner B uses
                    // the ground bounds directly.
                    wallpaper.backgroundSpawner = new GroundedObjectSpawner(wallpaper.engine.loader, wallpaper.groundLayer.groundLevel, new Scroller(wallpaper.groundLayer.bounds.velocityX / 1.8f), BaseWallpaperService.seasonalObjectsEnabled, random);

                    // World depth replaces the spawner's spread only when positive; 0 or less
                    // keeps its default. A ground velocity of 90 gives the scroller 50.
                    float spawnSpread = wallpaper.currentWorld.depth;

                    if (spawnSpread > 0) {
                        wallpaper.backgroundSpawner.spawnSpread = spawnSpread;
                    }

                    wallpaper.backgroundSpawner.animateOnSpawn = BaseWallpaperService.scrollEnabled;
                    wallpaper.backgroundSpawner.entries.addAll((ArrayList) wallpaper.backgroundObjectLoader.items);
                    // Entries, spread and animateOnSpawn are set before spawnInitial is called,
                    // and the layer after it.
                    wallpaper.backgroundSpawner.spawnInitial();
                    wallpaper.backgroundSpawner.layer = 30;
                }


                // The foreground spawner follows the ground bounds and uses a fixed spread of 16.
                wallpaper.foregroundSpawner = new GroundedObjectSpawner(wallpaper.engine.loader, wallpaper.groundLayer.groundLevel, wallpaper.groundLayer.bounds, BaseWallpaperService.seasonalObjectsEnabled, random);
                wallpaper.foregroundSpawner.entries.addAll((ArrayList) wallpaper.foregroundObjectLoader.items);
                wallpaper.foregroundSpawner.spawnSpread = 16f;
                wallpaper.foregroundSpawner.animateOnSpawn = BaseWallpaperService.scrollEnabled;
                wallpaper.foregroundSpawner.spawnInitial();
                wallpaper.foregroundSpawner.layer = 40;

                // The new sky becomes the scene renderer; children attach from the star field to
                // the foreground, with layers 2, 30, 100, 50 and 40 on the star, background,
                // ground, clouds and foreground.
                wallpaper.sceneHolder.renderer = wallpaper.sky;
                wallpaper.sceneHolder.attachChild(starTiles);
                wallpaper.sceneHolder.attachChild(shiningstar);

                if (wallpaper.backgroundSpawner != null) {
                    wallpaper.sceneHolder.attachChild(wallpaper.backgroundSpawner);
                }

                wallpaper.sceneHolder.attachChild(wallpaper.groundLayer);
                wallpaper.sceneHolder.attachChild(wallpaper.cloudLayer);
                wallpaper.sceneHolder.attachChild(wallpaper.foregroundSpawner);

                // preserve animation
                if (useSunTimes) {
                    // Restores the sun times taken from the old sky; otherwise the new sky keeps
                    // its own settings.
                    wallpaper.sky.useSunTimes = true;
                    wallpaper.sky.sunrise = sunrise;
                    wallpaper.sky.sunset = sunset;
                }


                // Time of day is computed only after all layers are attached and the sun times
                // restored.
                wallpaper.sky.computeTimeOfDay(true);

                // The scroll offset starts at the ground level.
                BaseWallpaperService.scrollOffset = wallpaper.groundLayer.groundLevel;

                actor = wallpaper.sceneHolder;
                // Touch logging is turned on only for game scenes, along with a mode 0
                // SceneUpdater listener.
                actor.touchLogger = new SceneTouchLogger();
                actor.touchEnabled = true;
                actor.addListener(new SceneUpdater(wallpaper, 0));

                // run pending tasks
                while (!pendingTasks.isEmpty()) {
                    Runnable task = pendingTasks.remove(0);
                    task.run();
                }

                break;
            }
            case 2: {
                // check location permissions
                NotificationManager notificationManager = (NotificationManager) wallpaper.getSystemService(Context.NOTIFICATION_SERVICE);

                String locationNotificationState;
                // Maps state codes for the log only: 1 START, 2 NOTIFIED, 3 UNNOTIFIED, anything
                // else null.
                switch (wallpaper.locationNotificationState) {
                    default:
                        locationNotificationState = "null";
                        break;
                    case 3:
                        locationNotificationState = "UNNOTIFIED";
                        break;
                    case 1:
                        locationNotificationState = "START";
                        break;
                    case 2:
                        locationNotificationState = "NOTIFIED";
                        break;
                }
                AppLog.info("LocationNotificationState: " + locationNotificationState);

                // Only LOCATION weather needs a prompt, and only on API 23 to 32; a zero
                // permission status or any other API level posts nothing.
                if (WallpaperMain.weatherSetting.equals("LOCATION")) {
                    if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
                        if (PermissionStatus.getStatus(wallpaper) != 0) {
                            // 2: NOTIFIED
                            if (wallpaper.locationNotificationState == 2) {
                                // Posted once: while the state is NOTIFIED, nothing more is done.
                                break;
                            }

                            // The title and text pass through limitLength before prepare is called
                            // on the builder.
                            NotificationBuilder builder = new NotificationBuilder(wallpaper, "ACTION_REQUIRED");
                            builder.notification.icon = R.drawable.ic_notification_black_24dp;
                            builder.contentTitle = NotificationBuilder.limitLength("Permissions Required for Weather");
                            builder.contentText = NotificationBuilder.limitLength("Tap here to enable location permissions");
                            builder.prepare();

                            // The back stack is built so the requester opens above its parent
                            // activities; FLAG_IMMUTABLE is required for PendingIntents on API 31
                            // and up, and FLAG_UPDATE_CURRENT replaces an existing one's extras.
                            Intent locationPrompt = new Intent(wallpaper, WallpaperPermissionRequester.class);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(wallpaper);
                            stackBuilder.addParentStack(WallpaperPermissionRequester.class);
                            stackBuilder.addNextIntent(locationPrompt);
                            builder.contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            // post the notification
                            notificationManager.notify(1, builder.build());

                            // Marks the state NOTIFIED after posting id 1, so later runs skip
                            // reposting until the setting leaves LOCATION.
                            wallpaper.locationNotificationState = 2;
                        }
                    }
                } else {
                    // Leaving LOCATION cancels notification id 1; coming from NOTIFIED also zeroes
                    // both timers, and the state becomes UNNOTIFIED, so a later switch back can
                    // post again.
                    notificationManager.cancel(1);
                    // 2: NOTIFIED
                    if (wallpaper.locationNotificationState == 2) {
                        wallpaper.weatherTimer = 0;
                        wallpaper.locationTimer = 0;
                    }

                    // 3: UNNOTIFIED
                    wallpaper.locationNotificationState = 3;
                }

                break;
            }
            // Requires a prior scene build: scene and sky must be set. moon must exist
            // even without a sheet, because its position is logged.
            default: {
                // moon sprites
                boolean isLoaded = WallpaperMain.weatherEnabled;
                // currentWorld must be set; a missing sheet logs an error and skips the moon
                // phases and the moon sprite.
                SpriteSheet spriteSheet = wallpaper.spritesheets.get(wallpaper.currentWorld.tag);

                if (spriteSheet != null) {
                    // Loads eight phase regions, base-full/moon0 through base-full/moon7, into
                    // moonPhases by index.
                    for (int i = 0; i < 8; i++) {
                        wallpaper.moonPhases[i] = spriteSheet.getRegion("base-full/moon" + i);
                    }
                } else {
                    AppLog.error("No spritesheet available for this world");
                }

                // A mode 1 SceneUpdater is added whether or not a sheet was found.
                wallpaper.sceneHolder.addListener(new SceneUpdater(this.wallpaper, 1));

                if (spriteSheet != null) {
                    // The moon sits at 20% of the width and 12.5% of the height, cycles eight
                    // frames, shows only at night and registers a mode 1 ModeTrigger.
                    wallpaper.moon = new MoonSprite(BaseWallpaperService.surfaceWidth * 0.2f, BaseWallpaperService.surfaceHeight * 0.125f, spriteSheet.texture, wallpaper.moonPhases, wallpaper.engine.loader);
                    wallpaper.moon.frameCount = 8;
                    wallpaper.moon.layer = 2;

                    wallpaper.sky.addToTod(wallpaper.moon, TimeOfDay.NIGHT);
                    wallpaper.sky.todCallbacks.add(new ModeTrigger(wallpaper, 1));

                    wallpaper.sceneHolder.attachChild(wallpaper.moon);
                }

                AppLog.info("Moon Pos:(" + wallpaper.moon.x + "," + wallpaper.moon.y + ")");

                Sky sky = wallpaper.sky;

                // When the sky is already at night, NIGHT is set again with true after the moon
                // has joined the night set.
                if (sky.currentTod == TimeOfDay.NIGHT) {
                    sky.setTimeOfDay(TimeOfDay.NIGHT, true);
                }

                // load weather symbols
                wallpaper.removeWeather();
                wallpaper.updateWeather(true);

                if (wallpaper.sceneHolder.children != null) {
                    // The shared ContentRequest is created lazily with argument 21 and is handed
                    // the scene's current children.
                    if (ContentRequest.instance == null) {
                        ContentRequest.instance = new ContentRequest(21);
                    }
                    ContentRequest.instance.submit(wallpaper.sceneHolder.children);
                }
            }
        }
    }
}
