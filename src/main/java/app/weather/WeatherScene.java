/*
 * Builds a weather overlay actor for snow (type 1) or rain (any other type). It holds two
 * full-surface colour rectangles, one on the back layer and one on the front, plus particle
 * emitters on a middle layer. Emitter bounds and velocities come from BaseWallpaperService's
 * static surface size and scroll state, read once when the scene is built. Snow uses one emitter
 * per snowflake tile; rain uses one per raindrop tile and one per splash animation. stage is 1
 * from the base constructor and becomes 3 for snow or 2 for rain, and dispose detaches every
 * emitter.
 */
package app.weather;

import java.util.ArrayList;

import app.settings.WorldUnlockHandler;
import app.wallpaper.BaseWallpaperService;
import areas.RectArea;
import sprite.SpriteSheet;
import app.color.Color2;
import tiles.Tile;
import tiles.WorldState;
import initializers.ColorInitializer;
import initializers.DefaultInitializer;
import initializers.RangeInitializer;
import initializers.VelocityInitializer;
import location.api.GameDataLoader;
import modifiers.LifetimeModifier;
import particles.ParticleEmitter;
import scene.Actor;
import shapes.ColorRect;
import texture.Texture;

public final class WeatherScene extends Actor {
    /**
     * Draw-order layers: back colour at 0, emitters at 49, front colour at 999.
     */
    private static final int LAYER_BACK = 0;
    private static final int LAYER_EMITTERS = 49;
    private static final int LAYER_FRONT = 999;
    /**
     * setLayerColors creates both rectangles and sets their layers but does not attach them to the
     * scene.
     */
    public ColorRect frontLayer;
    public ColorRect backLayer;
    public final GameDataLoader loader;
    /**
     * Every ParticleEmitter this scene attached, kept so the pre-run loops can step them and
     * dispose can detach them.
     */
    public final ArrayList emitters;
    public int stage;

    public WeatherScene(SpriteSheet assets, GameDataLoader loader, int type) {
        // Delegating first sets up the empty emitter list, stage 1 and tag 7 before the switch
        // adds anything.
        this(loader);
        switch (type) {
            case 1:
                setLayerColors(new Color2(.9f, .9f, .9f, .1f), new Color2(.7f, .7f, .7f, .2f));
                stage = 3;
                Tile[] textureRegions = new Tile[]{assets.getRegion("base-full/weather/snowflake1")};
                for (Tile region : textureRegions) {
                    // On a 1080 by 1920 surface the arguments are 540, 240, about 1439.6 and 480;
                    // the rain box further down gives 270, 240, 1620 and 480.
                    RectArea bounds = new RectArea(
                            BaseWallpaperService.surfaceWidth * .5f,
                            BaseWallpaperService.surfaceHeight * .125f,
                            BaseWallpaperService.surfaceWidth * 1.333f,
                            BaseWallpaperService.surfaceHeight * .25f);
                    WeatherParticleFactory factory = new WeatherParticleFactory(region, loader, 1);
                    ParticleEmitter emitter = new ParticleEmitter(factory, bounds, 24, 40, 200);
                    emitter.addModifier(new DefaultInitializer());
                    // The first two bounds are minus and plus five times the scroll velocity, for
                    // example -10 and 10 at velocity 2, and 0 and 0 when scrolling is off.
                    emitter.addModifier(new VelocityInitializer(
                            (BaseWallpaperService.scrollEnabled ? BaseWallpaperService.scrollVelocity : 0f) * -5f,
                            (BaseWallpaperService.scrollEnabled ? BaseWallpaperService.scrollVelocity : 0f) * 5f,
                            25f, 70f));
                    emitter.addModifier(new RangeInitializer(.5f, .95f));
                    emitter.addModifier(new ColorInitializer(new Color2(1f, 1f, 1f)));
                    emitter.addModifier(new LifetimeModifier(6f));
                    emitters.add(emitter);
                    emitter.layer = LAYER_EMITTERS;
                    attachChild(emitter);
                }
                // pre-run the emitters so the snow is already falling
                if (!BaseWallpaperService.scrollEnabled) {
                    for (Object o : emitters) {
                        Actor emitter = (ParticleEmitter) o;
                        // 359 updates of 1/60 come to just under 6, the same as the snow lifetime
                        // value.
                        for (int step = 1; step < 360; step++) {
                            emitter.update(1f / 60f);
                        }
                        emitter.finished = true;
                    }
                }
                return;
            default:
                setLayerColors(new Color2(.3f, .3f, .3f, .5f), new Color2(.15f, .15f, .15f, .6f));
                stage = 2;
                Tile[] rainRegions = new Tile[]{
                        assets.getRegion("base-full/weather/rain_hs"),
                        assets.getRegion("base-full/weather/rain_hm"),
                        assets.getRegion("base-full/weather/rain_hl")};
                Texture tex = assets.texture;
                // One animation of six big-splash frames and one of four small-splash frames, both
                // on the sheet's shared texture.
                WorldState[] pairs = new WorldState[]{
                        new WorldState(tex, new Tile[]{
                                assets.getRegion("base-full/weather/bigsplashf1"),
                                assets.getRegion("base-full/weather/bigsplashf2"),
                                assets.getRegion("base-full/weather/bigsplashf3"),
                                assets.getRegion("base-full/weather/bigsplashf4"),
                                assets.getRegion("base-full/weather/bigsplashf5"),
                                assets.getRegion("base-full/weather/bigsplashf6")}),
                        new WorldState(tex, new Tile[]{
                                assets.getRegion("base-full/weather/smallsplashf1"),
                                assets.getRegion("base-full/weather/smallsplashf2"),
                                assets.getRegion("base-full/weather/smallsplashf3"),
                                assets.getRegion("base-full/weather/smallsplashf4")})};
                // Twenty times the scroll velocity, or 0 with scrolling off; for example, velocity
                // 0.5 gives 10, so the rain's first two velocity bounds become 65 and 70.
                float wind = (BaseWallpaperService.scrollEnabled ? BaseWallpaperService.scrollVelocity : 0) * 20;
                for (Tile region : rainRegions) {
                    RectArea bounds = new RectArea(
                            (float) ((double) BaseWallpaperService.surfaceWidth * .25d),
                            BaseWallpaperService.surfaceHeight * .125f,
                            BaseWallpaperService.surfaceWidth * 1.5f,
                            BaseWallpaperService.surfaceHeight * .25f);
                    WeatherParticleFactory factory = new WeatherParticleFactory(region, loader, 0);
                    ParticleEmitter emitter = new ParticleEmitter(factory, bounds, 24, 40, 70);
                    emitter.addModifier(new DefaultInitializer());
                    emitter.addModifier(new VelocityInitializer(55 + wind, 60 + wind, 150f, 120f));
                    emitter.addModifier(new RangeInitializer(.5f, .95f));
                    emitter.addModifier(new ColorInitializer(new Color2(0f, .6235f, .7725f)));
                    emitter.addModifier(new LifetimeModifier(2f));
                    emitters.add(emitter);
                    emitter.layer = LAYER_EMITTERS;
                    attachChild(emitter);
                }
                // One splash emitter per animation, on a strip 1 high at scrollOffset minus the
                // animation height and the full surface width.
                for (WorldState pair : pairs) {
                    RectArea bounds = new RectArea(
                            BaseWallpaperService.surfaceWidth / 2,
                            BaseWallpaperService.scrollOffset - pair.getHeight(),
                            BaseWallpaperService.surfaceWidth,
                            1f);
                    // Splash particles come from WorldUnlockHandler with the animation, not from
                    // WeatherParticleFactory.
                    WorldUnlockHandler factory = new WorldUnlockHandler(pair, loader);
                    ParticleEmitter splashEmitter = new ParticleEmitter(factory, bounds, 5, 8, 10);
                    splashEmitter.addModifier(new DefaultInitializer());
                    // Splashes use the rain's wind value for both of the first two bounds and 0
                    // for the other two.
                    splashEmitter.addModifier(new VelocityInitializer(wind, wind, 0f, 0f));
                    splashEmitter.addModifier(new RangeInitializer(.4f, .85f));
                    splashEmitter.addModifier(new ColorInitializer(new Color2(0f, .6235f, .7725f)));
                    // a splash lives as long as its frames take to play
                    splashEmitter.addModifier(new LifetimeModifier(pair.frameCount * .06f));
                    emitters.add(splashEmitter);
                    splashEmitter.layer = LAYER_EMITTERS;
                    attachChild(splashEmitter);
                }
                // pre-run the emitters so the rain is already falling
                if (!BaseWallpaperService.scrollEnabled) {
                    for (Object o : emitters) {
                        Actor emitter = (ParticleEmitter) o;
                        // 179 updates of 1/60 come to just under 3.
                        for (int step = 1; step < 180; step++) {
                            emitter.update(1f / 60f);
                        }
                        emitter.finished = true;
                    }
                }
                return;
        }
    }

    /**
     * Replaces both rectangles. An existing one is removed if active and disposed if not yet
     * disposed, then a new one one pixel larger than the surface in each dimension is built.
     * color1 goes to the front rectangle and color2 to the back.
     */
    public final void setLayerColors(Color2 color1, Color2 color2) {
        if (frontLayer != null) {
            if (frontLayer.isActive())
                frontLayer.remove();
            if (!frontLayer.disposed)
                frontLayer.dispose();
            frontLayer = null;
        }
        frontLayer = new ColorRect(0f, 0f,
                BaseWallpaperService.surfaceWidth + 1,
                BaseWallpaperService.surfaceHeight + 1,
                loader);
        frontLayer.color.set(color1);
        frontLayer.refresh();
        frontLayer.layer = LAYER_FRONT;

        if (backLayer != null) {
            if (backLayer.isActive())
                backLayer.remove();
            if (!backLayer.disposed)
                backLayer.dispose();
            backLayer = null;
        }
        backLayer = new ColorRect(0f, 0f,
                BaseWallpaperService.surfaceWidth + 1,
                BaseWallpaperService.surfaceHeight + 1, loader);
        backLayer.color.set(color2);
        backLayer.refresh();
        backLayer.layer = LAYER_BACK;
    }

    /**
     * Detaches the emitters one at a time from the head of the list until it is empty, then runs
     * Actor's disposal; the colour rectangles are not touched here.
     */
    @Override
    public final void dispose() {
        while (!emitters.isEmpty()) detachChild((ParticleEmitter) emitters.remove(0));
        super.dispose();
    }

    /**
     * Base state with an empty emitter list, stage 1 and tag 7; the colour layers stay null until
     * setLayerColors runs.
     */
    public WeatherScene(GameDataLoader loader) {
        this.loader = loader;
        emitters = new ArrayList();
        stage = 1;
        tag = 7;
    }
}
