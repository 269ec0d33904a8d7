/*
 * Drives a sky layer whose colours and attached sprites follow the time of day. Each update picks
 * a TimeOfDay from the clock hour, from stored sunrise and sunset seconds, or from a cycling or
 * fixed preference, and calls setTimeOfDay only when that differs from currentTod. setTimeOfDay
 * notifies the registered ModeTrigger callbacks (stars, moon phase), records the previous and
 * current phase, starts a two-second transition and shows, hides or fades the sprites registered
 * through addToTod. While transitionTimer is positive, the sky, horizon and cloud colours are
 * blended from the previous phase toward the current one and pushed to the sky view.
 */
package app.weather2;

import common.ColorSet;

import androidx.fragment.app.SceneSettings;
import androidx.fragment.app.MergedCallback;

import actions.FadeAction;

import app.wallpaper.BaseWallpaperService;
import app.wallpaper.ModeTrigger;

import camera.Camera;

import app.color.Color2;

import ground.SkyView;

import layers.Layer;

import scene.Actor;

import location.api.GameDataLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;

import state.GlState;

import logging.AppLog;
import util.ObjectPool;

import render.Sprite;

import collection.ObjectList;

public final class Sky extends Layer {
    /**
     * Layer indices accepted by getColor; each selects the sky gradient, horizon gradient or cloud
     * colour table.
     */
    private static final int LAYER_SKY_GRADIENT = 0;
    private static final int LAYER_HORIZON_GRADIENT = 1;
    private static final int LAYER_CLOUDS = 2;

    // length of a time-of-day fade
    private static final float FADE_SECONDS = 2.0f;

    /**
     * Replaced in the constructor by the sky view, so render and the alignment setting act on the
     * same object as skyView.
     */
    public Actor skyActor = new Actor();
    public Sprite skyView;
    /**
     * When true and the preference is real time, computeTimeOfDay uses sunrise and sunset instead
     * of the clock hour.
     */
    public boolean useSunTimes = false;
    /**
     * Seconds since the epoch, compared with the current second; computeTimeOfDay moves each
     * forward by whole days while it is in the past.
     */
    public int sunrise = -1, sunset = -1;
    /**
     * Holds ModeTrigger objects that setTimeOfDay notifies on each phase change, before any sprite
     * is shown or hidden.
     */
    public final ArrayList todCallbacks;
    /**
     * Maps every TimeOfDay value, NONE included, to the ObjectList of sprites shown only during
     * that phase.
     */
    public final Hashtable objectsByTod;
    /**
     * previousTod is the phase being left; computeTimeOfDay blends colours from it to currentTod
     * while the timer runs.
     */
    public TimeOfDay currentTod = TimeOfDay.NONE, previousTod = TimeOfDay.NONE;
    /**
     * currentColor holds the cloud layer colour from the latest computeTimeOfDay; previousColor
     * holds the value it had just before.
     */
    public Color2 currentColor = new Color2(Color2.DEFAULT), previousColor = new Color2(Color2.DEFAULT);
    /**
     * Set false in the constructor; while true, computeTimeOfDay never changes the phase.
     */
    public final boolean fixedTime;
    /**
     * Seconds left in the colour transition; setTimeOfDay sets it to FADE_SECONDS or 0 and update
     * lowers it. A value at or below zero counts as finished.
     */
    public float transitionTimer;
    /**
     * Optional per-phase colours; while null, getColor falls back to its built-in table.
     */
    public ColorSet colorSets;

    public Sky(GameDataLoader gameDataLoader) {
        int skyWidth = BaseWallpaperService.surfaceWidth, surfaceHeight = BaseWallpaperService.surfaceHeight;
        float skyHeight;

        // layoutMode 1 places the view at x 0; any other mode starts it one and a half surface
        // widths to the left, e.g. width 1080 gives x -1620. Both use half the surface height for
        // y and height.
        if (BaseWallpaperService.layoutMode == 1) {
            skyHeight = surfaceHeight / 2.0f;
            skyView = new SkyView(0, skyHeight, skyWidth * 1f, skyHeight, gameDataLoader);
        } else {
            skyHeight = surfaceHeight * 0.5f;
            skyView = new SkyView(-1.5f * skyWidth, skyHeight, skyWidth * 1f, skyHeight, gameDataLoader);
        }

        skyActor = skyView;

        // Starting at NONE makes the first real phase computed count as a change, so it reaches
        // setTimeOfDay.
        previousTod = currentTod = TimeOfDay.NONE;

        // the instance is not kept
        new ObjectList();

        objectsByTod = new Hashtable();
        todCallbacks = new ArrayList();

        fixedTime = false;

        // One list per enum value means objectsByTod.get returns a list for any non-null
        // TimeOfDay.
        for (TimeOfDay type : TimeOfDay.values()) {
            objectsByTod.put(type, new ObjectList());
        }

        skyActor.alignment = 2;
    }

    /**
     * Linear blend per channel, alpha included: each value is a + (b - a) * weight. A weight at or
     * below 0 returns a itself and at or above 1 returns b itself, not new objects. Example: red
     * 0.2 to 0.6 at weight 0.25 gives 0.2 + 0.4 * 0.25 = 0.3.
     */
    public static Color2 interpolate(Color2 a, Color2 b, float weight) {
        if (weight <= 0) {
            return a;
        }

        if (weight >= 1) {
            return b;
        }

        float ar = b.r - a.r,
                ag = b.g - a.g,
                ab = b.b - a.b,
                aa = b.a - a.a;

        return new Color2(a.r + (ar * weight),
                a.g + (ag * weight),
                a.b + (ab * weight),
                a.a + (aa * weight));
    }

    @Override
    public final void render(GlState batch, Camera camera) {
        // The base layer is drawn first so the sky actor is drawn after it.
        super.render(batch, camera);
        skyActor.draw(batch, camera);
    }

    @Override
    public final void update(float delta) {
        // The phase is recomputed and the timer advanced only while scrolling is enabled;
        // otherwise neither changes here.
        if (BaseWallpaperService.scrollEnabled) {
            // Passing false lets a phase change fade instead of switching at once.
            computeTimeOfDay(false);

            // The timer is lowered only while positive, so it ends at most one delta below zero.
            if (transitionTimer > 0) {
                transitionTimer -= delta;
            }
        }
    }

    /**
     * Hides the sprite at once so it appears only when setTimeOfDay shows or fades in its phase. A
     * null tod makes Hashtable.get throw NullPointerException.
     */
    public final void addToTod(Sprite obj, TimeOfDay tod) {
        obj.visible = false;
        ObjectList list = (ObjectList) objectsByTod.get(tod);
        if (list != null) {
            list.add(obj);
        }


    }

    /**
     * Applies a new phase in order: notify callbacks, record previous and current phase and start
     * the timer, then change sprite visibility. With instantFade, visibility and alpha are set
     * directly; otherwise fade actions run over FADE_SECONDS.
     */
    public final void setTimeOfDay(TimeOfDay tod, boolean instantFade) {
        int i, count;
        AppLog.log("Sky -- changeTOD(" + tod.name() + ")");

        for (i = 0; i < todCallbacks.size(); ++i) {
            ModeTrigger callback = (ModeTrigger) todCallbacks.get(i);
            // Mode 0 generates stars at night; every other mode picks which moon child is visible
            // at night. Neither does anything for other phases.
            switch (callback.mode) {
                case 0:
                    AppLog.log("TODChangeCallback - " + tod.toString());
                    if (tod == TimeOfDay.NIGHT) {
                        callback.wallpaper.generateStars();
                    }
                    break;


                default:
                    if (tod == TimeOfDay.NIGHT) {
                        Actor moon = callback.wallpaper.moon;

                        // fetch elements of date
                        Calendar c = Calendar.getInstance();
                        long y = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH),
                                d = c.get(Calendar.DAY_OF_MONTH),
                                h = c.get(Calendar.HOUR_OF_DAY),
                                mi = c.get(Calendar.MINUTE),
                                s = c.get(Calendar.SECOND);

                        int m = month + 1;
                        long year;

                        if (m <= 2) {
                            year = y - 1;
                            m = month + 13;
                        } else {
                            year = y;
                        }

                        int b;

                        // From the calendar switch onward, b is the century correction A/4 + 2 - A
                        // with A the century of the adjusted year; e.g. year 2024 gives A = 20 and
                        // b = 5 - 18 = -13.
                        if (y >= 1582 && (y != 1582 || month >= 9 && (month != 9 || d >= 5))) {
                            int A = (int) (year / 100);
                            b = A / 4 + (2 - A);
                        } else {
                            b = 0;
                        }

                        // day number, then days since 1980 January 0.0
                        double jd = (long) ((year + 4716) * 365.25) + (int) ((m + 1) * 30.6001) + d + b;
                        // Local clock time in seconds, added below as a fraction of a day.
                        double secondsOfDay = (h * 60L + mi) * 60L + s;
                        double days = secondsOfDay / 86400.0 + (jd - 1524.5) - 2444238.5;

                        // The angle grows linearly with days and the degree result is multiplied
                        // by π/180, giving radians for the sine and cosine below.
                        double meanAnom = AppLog.normalizeAngle(AppLog.normalizeAngle(0.9856473320990837 * days) + 278.83354 - 282.596403)
                                * 0.017453292519943295;
                        double eccAnom = meanAnom, delta;

                        // Newton's method for eccAnom - k·sin(eccAnom) = meanAnom with k =
                        // 0.016718, starting at meanAnom and stopping once the residual is within
                        // 1e-6.
                        do {
                            delta = eccAnom - Math.sin(eccAnom) * 0.016718 - meanAnom;
                            eccAnom -= delta / (1.0 - Math.cos(eccAnom) * 0.016718);
                        } while (Math.abs(delta) - 1e-06 > 0.0);

                        double sqrt = Math.sqrt(1.0340044870138985);
                        double t = Math.tan(eccAnom / 2.0) * sqrt;

                        // arctangent approximation of t
                        boolean negative;
                        if (t < 0.0) {
                            t = -t;
                            negative = true;
                        } else {
                            negative = false;
                        }

                        int steps = 0;
                        boolean inverted;
                        // For t above 1 the code uses atan(t) = π/2 - atan(1/t), keeping the
                        // reduced value between 0 and 1.
                        if (t > 1.0) {
                            t = 1.0 / t;
                            inverted = true;
                        } else {
                            inverted = false;
                        }

                        // Each pass applies tan(x - π/6) = (t·√3 - 1)/(t + √3) while t exceeds
                        // 0.2618; steps counts the π/6 offsets removed.
                        for (; t > 0.2617993877991494; t = (t * 1.7320508075688772 - 1.0)
                                * (1.0 / (t + 1.7320508075688772))) {
                            steps++;
                        }

                        double t2 = t * t;
                        // Rational approximation of the arctangent on the small reduced value; π/6
                        // is then added back once per reduction step.
                        double atan = (0.55913709 / (t2 + 1.4087812) + 0.60310579 - t2 * 0.05160454) * t;

                        for (; steps > 0; steps--) {
                            atan += 0.5235987755982988;
                        }

                        // The reductions are undone in reverse order: reciprocal first, then sign.
                        if (inverted) {
                            atan = 1.5707963267948966 - atan;
                        }

                        if (negative) {
                            atan = -atan;
                        }

                        // The arctangent is doubled, converted to degrees with 180/π and offset to
                        // give sol; the lines below add periodic correction terms in degrees.
                        double sol = AppLog.normalizeAngle(atan * 57.29577951308232 * 2.0 + 282.596403);
                        double meanLong = AppLog.normalizeAngle(13.1763966 * days + 64.975464);
                        double moonAnom = AppLog.normalizeAngle(meanLong - days * 0.1114041 - 349.383063);
                        double evection = Math.sin(((meanLong - sol) * 2.0 - moonAnom) * 0.017453292519943295) * 1.2739;
                        double annualEq = Math.sin(meanAnom) * 0.1858;
                        double corrAnom = moonAnom + evection - annualEq - Math.sin(meanAnom) * 0.37;
                        double corrLong = meanLong + evection + Math.sin(corrAnom * 0.017453292519943295) * 6.2886 - annualEq
                                + Math.sin(corrAnom * 2.0 * 0.017453292519943295) * 0.214;
                        // Angle in degrees between the corrected moon longitude and sol, plus a
                        // small sine term.
                        double moonNow = Math.sin((corrLong - sol) * 2.0 * 0.017453292519943295) * 0.6583 + corrLong - sol;

                        // illuminated percentage, negative while waning
                        double moonAge = 100.0 * ((1.0 - Math.cos(0.017453292519943295 * moonNow)) / 2.0);

                        // Example: moonNow of 90° gives 100·(1 - cos 90°)/2 = 50; 270° also gives
                        // 50, but its normalized angle exceeds 180, so the value becomes -50.
                        if (0.0 < AppLog.normalizeAngle(moonNow) - 180.0) {
                            moonAge = -moonAge;
                        }

                        AppLog.log("Current moon phase: " + moonAge);

                        // Maps the signed percentage to a child index: 0 new, 1 to 3 waxing, 4
                        // full, 5 to 7 waning. Both ends, above 98 or at most -98, give 4.
                        // Example: -50 is not at most -60 but is at most -40, so phase 6.
                        int phase = -1;
                        if (moonAge <= -98) {
                            phase = 4;
                        } else if (moonAge <= -60) {
                            phase = 5;
                        } else if (moonAge <= -40) {
                            phase = 6;
                        } else if (moonAge <= -2) {
                            phase = 7;
                        } else if (moonAge <= 2) {
                            phase = 0;
                        } else if (moonAge <= 40) {
                            phase = 1;
                        } else if (moonAge <= 60) {
                            phase = 2;
                        } else if (moonAge <= 98) {
                            phase = 3;
                        } else {
                            phase = 4;
                        }

                        AppLog.log("setting moon phase to " + phase + ". Child count: " + moon.getChildCount());
                        // Only the child at index phase stays visible; if the moon has fewer than
                        // phase + 1 children, every child is hidden.
                        for (int j = 0; j < moon.getChildCount(); ++j) {
                            if (j == phase) {

                                String whichPhase;
                                // The name is used only for the log line.
                                switch (phase) {
                                    case 0:
                                        whichPhase = "New Moon";
                                        break;
                                    case 1:
                                        whichPhase = "Waxing Crescent";
                                        break;
                                    case 2:
                                        whichPhase = "First Quarter";
                                        break;
                                    case 3:
                                        whichPhase = "Waxing Gibbous";
                                        break;
                                    case 4:
                                        whichPhase = "Full Moon";
                                        break;
                                    case 5:
                                        whichPhase = "Waning Gibbous";
                                        break;
                                    case 6:
                                        whichPhase = "Third Quarter";
                                        break;
                                    case 7:
                                        whichPhase = "Waning Crescent";
                                        break;
                                    default:
                                        whichPhase = "Invalid Moon Phase: " + phase;
                                        break;
                                }

                                AppLog.log("Setting moon phase to " + phase + " (" + whichPhase + ")");
                            }

                            moon.getChild(j).visible = (j == phase);
                        }
                    }
                    break;
            }
        }

        // Without scrolling, update never lowers the timer, so changes are applied at once instead
        // of starting a fade.
        if (!BaseWallpaperService.scrollEnabled) {
            instantFade = true;
        }

        previousTod = currentTod;
        currentTod = tod;
        // The colour blend in computeTimeOfDay runs only while this timer is positive.
        transitionTimer = instantFade ? 0 : FADE_SECONDS;

        // Read after previousTod has been updated, so toRemove is the list of the phase being
        // left.
        ObjectList toAdd = (ObjectList) objectsByTod.get(tod), toRemove = (ObjectList) objectsByTod.get(previousTod);
        Actor obj = null;

        count = (toAdd == null) ? 0 : toAdd.size();

        // Visits every phase list except the new one. With a fade, only sprites that are in the
        // old list but not the new one get a fade-out, so a sprite in both keeps showing; if
        // either list is missing, every sprite visited fades out.
        for (TimeOfDay timeOfDay : (Set<TimeOfDay>) objectsByTod.keySet()) {
            if (timeOfDay == currentTod) {
                continue;
            }

            ObjectList list = (ObjectList) objectsByTod.get(timeOfDay);

            for (i = 0, count = (list == null) ? 0 : list.size(); i < count; ++i) {
                obj = (Actor) list.get(i);

                if (instantFade) {
                    obj.visible = false;
                    obj.setAlpha(0);

                } else if ((toAdd == null) || (toRemove == null) || (!toAdd.contains(obj) && toRemove.contains(obj))) {
                    obj.addAction(new FadeAction(FADE_SECONDS, new FadeInterpolation(0), new MergedCallback(20)));
                }
            }
        }

        count = (toAdd == null) ? 0 : toAdd.size();

        // Sprites of the new phase are shown at full alpha at once, or faded in unless they were
        // in the old list and are still showing.
        for (i = 0; i < count; i++) {
            obj = (Actor) toAdd.get(i);

            if (instantFade) {
                obj.visible = true;
                obj.setAlpha(1);

            } else if ((toRemove == null) || !toRemove.contains(obj)) {
                FadeInterpolation interpolation = new FadeInterpolation(1);
                // The shared pool is created on first use and reused by later fade-ins.
                if (ObjectPool.instance == null) {
                    ObjectPool.instance = new ObjectPool(13);
                }
                obj.addAction(new FadeAction(FADE_SECONDS, 0, 1, interpolation, ObjectPool.instance));
            }
        }
    }

    /**
     * Without colorSets, built-in colours are used and NONE gives black. With colorSets, NONE or
     * an unknown layer gives the default colour. The cloud layer is plain white whenever
     * tintClouds is false.
     */
    public final Color2 getColor(int layer, TimeOfDay tod) {
        ColorSet cs = colorSets;

        if (cs == null) {
            Color2 result = new Color2(Color2.DEFAULT);

            // Each known layer returns from its inner switch, so result is returned only for a
            // layer index other than 0, 1 or 2.
            switch (layer) {
                case LAYER_SKY_GRADIENT:
                    switch (tod) {
                        case MORNING:
                            return new Color2(0.75f, 0.75f, 1);
                        case DAYTIME:
                            return new Color2(0.75f, 0.8f, 0.93f);
                        case EVENING:
                            return new Color2(0.4f, 0.47f, 0.75f);
                        case NIGHT:
                            return new Color2(0, 0.07f, 0.2f);
                        default:
                            return new Color2(0, 0, 0);
                    }

                case LAYER_HORIZON_GRADIENT:
                    switch (tod) {
                        case MORNING:
                            return new Color2(0.93f, 0.87f, 0.33f);
                        case DAYTIME:
                            return new Color2(0.9f, 0.95f, 1);
                        case EVENING:
                            return new Color2(0.9f, 0.57f, 0.1f);
                        case NIGHT:
                            return new Color2(0, 0, 0.07f);
                        default:
                            return new Color2(0, 0, 0);
                    }

                case LAYER_CLOUDS:
                    if (!BaseWallpaperService.tintClouds) {
                        return new Color2(1, 1, 1);
                    }

                    switch (tod) {
                        case MORNING:
                            return new Color2(0.93f, 0.87f, 0.6f);

                        case DAYTIME:
                            return new Color2(1, 1, 1);

                        case EVENING:
                            return new Color2(0.9f, 0.67f, 0.15f);

                        case NIGHT:
                            return new Color2(0.33f, 0.337f, 0.4f);

                        default:
                            return new Color2(0, 0, 0);
                    }
            }

            return result;
        }

        Color2 result = new Color2(Color2.DEFAULT);

        // cs.first to cs.fourth hold the MORNING, DAYTIME, EVENING and NIGHT settings; their sky,
        // horizon and ambient values feed the three layers, each passed to a new Color2.
        switch (layer) {
            case LAYER_SKY_GRADIENT:
                switch (tod) {
                    case MORNING:
                        result = new Color2(((SceneSettings) cs.first).sky);
                        break;
                    case DAYTIME:
                        result = new Color2(((SceneSettings) cs.second).sky);
                        break;
                    case EVENING:
                        result = new Color2(((SceneSettings) cs.third).sky);
                        break;
                    case NIGHT:
                        result = new Color2(((SceneSettings) cs.fourth).sky);
                        break;
                    default:
                        return result;
                }

                break;

            case LAYER_HORIZON_GRADIENT:
                switch (tod) {
                    case MORNING:
                        result = new Color2(((SceneSettings) cs.first).horizon);
                        break;
                    case DAYTIME:
                        result = new Color2(((SceneSettings) cs.second).horizon);
                        break;
                    case EVENING:
                        result = new Color2(((SceneSettings) cs.third).horizon);
                        break;
                    case NIGHT:
                        result = new Color2(((SceneSettings) cs.fourth).horizon);
                        break;
                    default:
                        return result;
                }

                break;

            case LAYER_CLOUDS:
                if (!BaseWallpaperService.tintClouds) {
                    return new Color2(1, 1, 1);
                }

                switch (tod) {
                    case MORNING:
                        result = new Color2(((SceneSettings) cs.first).ambient);
                        break;
                    case DAYTIME:
                        result = new Color2(((SceneSettings) cs.second).ambient);
                        break;
                    case EVENING:
                        result = new Color2(((SceneSettings) cs.third).ambient);
                        break;
                    case NIGHT:
                        result = new Color2(((SceneSettings) cs.fourth).ambient);
                        break;
                    default:
                        return result;
                }
                break;

            default:
                return result;
        }

        return result;
    }

    /**
     * Chooses the phase from the preference, applies it through setTimeOfDay if it changed, then
     * pushes current or blended colours to the sky view. instant is passed on to setTimeOfDay.
     */
    public final void computeTimeOfDay(boolean instant) {
        // Current time in whole seconds, the same unit as sunrise and sunset.
        int now = (int) (new Date().getTime() / 1000);

        TimeOfDay timeOfDay = TimeOfDay.NONE;

        if (BaseWallpaperService.todChangePref.equals("0")) {
            if (useSunTimes) {
                // After these loops both times are at or after now; a value already in the future
                // is left as it is.
                while (sunrise < now) {
                    sunrise += 24 * 60 * 60;
                }

                while (sunset < now) {
                    sunset += 24 * 60 * 60;
                }

                // Next sunrise no later than next sunset: evening until 23h15m before that sunset
                // (about 45 minutes after the last one when sunsets are a day apart), night until
                // 45 minutes before sunrise, then morning. Example: a sunset 23h30m ahead gives
                // evening for 15 more minutes.
                if (Math.min(sunrise, sunset) == sunrise) // sunrise comes first!
                {
                    if (now < sunset - (23 * 60 * 60 + 15 * 60)) {
                        timeOfDay = TimeOfDay.EVENING;
                    } else if (now < sunrise - 45 * 60) {
                        timeOfDay = TimeOfDay.NIGHT;
                    } else {
                        timeOfDay = TimeOfDay.MORNING;
                    }

                } else {
                    // Next sunset comes first: morning until 22 hours before the next sunrise
                    // (about two hours after the last one), daytime until 80 minutes before
                    // sunset, then evening.
                    if (now < sunrise - 22 * 60 * 60) {
                        timeOfDay = TimeOfDay.MORNING;
                    } else if (now < sunset - 80 * 60) {
                        timeOfDay = TimeOfDay.DAYTIME;
                    } else {
                        timeOfDay = TimeOfDay.EVENING;
                    }
                }

            } else {
                Calendar cal = BaseWallpaperService.getCalendar();
                int hour = cal.get(Calendar.HOUR_OF_DAY);

                // night before 05:00 and from 21:00
                if ((hour < 5) || (hour >= 21)) {
                    timeOfDay = TimeOfDay.NIGHT;

                    // between 05:00 and 09:59
                } else if (hour < 10) {
                    timeOfDay = TimeOfDay.MORNING;

                    // 9 hours, between 10:00 and 18:59
                } else if (hour < 19) {
                    timeOfDay = TimeOfDay.DAYTIME;

                    // 2 hours, between 19:00 and 20:59
                } else {
                    timeOfDay = TimeOfDay.EVENING;
                }
            }

        } else {
            int scrollValue = -1;
            // Values 1, 2 and 3 cycle the four phases with each lasting 10 seconds, a minute or an
            // hour; 4 to 7 fix one phase; any other value cycles every second.
            switch (BaseWallpaperService.todChangePref) {
                case "1":
                    scrollValue = 10 * 1000;
                    break;
                case "2":
                    scrollValue = 60 * 1000;
                    break;
                case "3":
                    scrollValue = 60 * 1000 * 60;
                    break;
                case "4":
                    timeOfDay = TimeOfDay.MORNING;
                    break;
                case "5":
                    timeOfDay = TimeOfDay.DAYTIME;
                    break;
                case "6":
                    timeOfDay = TimeOfDay.EVENING;
                    break;
                case "7":
                    timeOfDay = TimeOfDay.NIGHT;
                    break;
                default:
                    scrollValue = 1000;
                    break;

            }

            // a fixed time of day skips the cycle
            if (scrollValue != -1) {
                // Counts whole periods since the epoch and keeps the remainder by 4; e.g.
                // 123456789 ms with a 1000 ms period gives 123456, and 123456 % 4 = 0, so MORNING.
                int seed = (int) (new Date().getTime() / scrollValue) % 4;

                switch (seed) {
                    case 0:
                        timeOfDay = TimeOfDay.MORNING;
                        break;

                    case 1:
                        // the day is dragging on
                        timeOfDay = TimeOfDay.DAYTIME;
                        break;

                    case 2:
                        // the sun begins to set
                        timeOfDay = TimeOfDay.EVENING;
                        break;

                    case 3:
                        // night time!
                        timeOfDay = TimeOfDay.NIGHT;
                        break;

                    default:
                        timeOfDay = TimeOfDay.NONE;
                        break;
                }
            }
        }

        // NONE never replaces a phase, and an unchanged phase does not restart the fades or the
        // timer.
        if ((timeOfDay != TimeOfDay.NONE) && !fixedTime && (timeOfDay != currentTod)) {
            setTimeOfDay(timeOfDay, instant);
        }

        previousColor = currentColor;

        Color2 colA, colB;

        // progress runs from 0 when a change starts to 1 as the timer reaches 0; e.g. 0.5 s left
        // gives (2 - 0.5) / 2 = 0.75.
        if (transitionTimer > 0) {
            float timeSinceTransitionBegan = FADE_SECONDS - transitionTimer, progress = timeSinceTransitionBegan / FADE_SECONDS;
            colA = interpolate(getColor(LAYER_SKY_GRADIENT, previousTod), getColor(LAYER_SKY_GRADIENT, currentTod), progress);
            colB = interpolate(getColor(LAYER_HORIZON_GRADIENT, previousTod), getColor(LAYER_HORIZON_GRADIENT, currentTod), progress);
            currentColor = interpolate(getColor(LAYER_CLOUDS, previousTod), getColor(LAYER_CLOUDS, currentTod), progress);

        } else {
            colA = getColor(LAYER_SKY_GRADIENT, currentTod);
            colB = getColor(LAYER_HORIZON_GRADIENT, currentTod);
            currentColor = getColor(LAYER_CLOUDS, currentTod);
        }

        // The sky gradient colour also becomes the background colour.
        Sky.setBackgroundColor(colA);

        // A SkyView takes both gradient colours and is refreshed to apply them; any other sprite
        // receives only the horizon colour.
        if (skyView instanceof SkyView) {
            SkyView sv = (SkyView) skyView;

            sv.skyColor = colA;
            sv.horizonColor = colB;

            sv.refresh();
        } else {
            skyView.setColor(colB);

        }
    }
}
