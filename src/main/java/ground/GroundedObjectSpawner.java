/*
 * Keeps a row of ground objects moving with a scroller: child sprites are shifted by the
 * scroller's horizontal velocity, detached and disposed once they pass the exit edge, and replaced
 * by new ones created just outside the entry edge. spawnInitial fills the visible width once,
 * while update spawns only after enough scroll distance has built up and the entry edge is clear.
 * Both ask rollSpawn whether the current free gap earns an object. spawnObject then picks an
 * active entry by weight, and isEntryActive filters entries by season and today's date.
 */
package ground;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import collection.ObjectList;

import location.api.GameDataLoader;

import logging.AppLog;

import scene.Actor;

import scroll.Scroller;

import sprite.FrameTimeline;
import sprite.TileSprite;

import tiles.WorldState;

import app.wallpaper.BaseWallpaperService;
import app.wallpaper.SeasonLoader;
import app.wallpaper.SeasonRange;

public final class GroundedObjectSpawner extends Actor {
    public final GameDataLoader textures;
    /**
     * Entries are read as GroundObjectEntry values; when none is active, spawnObject logs an error
     * and returns null.
     */
    public final ObjectList entries;
    public final float spawnY;
    // Spread of the spawn probability used by rollSpawn.
    public float spawnSpread = 32;
    // Scroll distance accumulated since the last spawn attempt.
    public float scrollAccum = 0;
    public final float scale;
    public final int maxObjects;
    public final Scroller scroller;
    /**
     * Used for the weighted pick and the animation offset; rollSpawn draws from Math.random
     * instead.
     */
    public final Random random;
    /**
     * When false, animated objects keep their random start frame and do not advance.
     */
    public boolean animateOnSpawn = true;
    // For checking if invalid seasons should be filtered from the list.
    public final boolean seasonal;

    public GroundedObjectSpawner(GameDataLoader loader, float groundBarY, Scroller groundScroller, boolean seasonalObjectsEnabled, Random spawnRandom) {
        this.textures = loader;
        this.spawnY = groundBarY;
        this.scroller = groundScroller;
        this.seasonal = seasonalObjectsEnabled;
        this.random = spawnRandom;
        this.scale = 1;
        this.maxObjects = 50;
        this.entries = new ObjectList();
        AppLog.info("GroundedObjects: mEnableSeasonal=" + seasonalObjectsEnabled);
    }

    /**
     * The chance grows with the free gap: the base is 1 over spawnSpread's triangular number,
     * multiplied by 1 + spawnX and capped at spawnSpread + 1. With a spread of 32 the base is
     * 1/528, a gap of 10 gives 11/528, and any gap of 32 or more gives 33/528 = 1/16. Gaps of 1 or
     * less get the bare base.
     */
    public final boolean rollSpawn(float spawnX) {
        double roll = Math.random();
        float baseChance = 1.0f / (spawnSpread * (spawnSpread + 1.0f) / 2.0f);
        return spawnX <= 1.0f ? roll < baseChance : roll < Math.min(spawnSpread + 1.0f, 1.0f + spawnX) * baseChance;
    }

    public final TileSprite spawnObject() {
        if (getChildCount() == maxObjects)
            return null;

        float totalProbability = 0;

        for (int i = 0; i < entries.size(); i++) {
            if (isEntryActive((GroundObjectEntry) entries.get(i))) {
                totalProbability += ((GroundObjectEntry) entries.get(i)).weight;
            } else {
                totalProbability += 0;
            }
        }

        float randomNumber = random.nextFloat() * totalProbability;

        GroundObjectEntry selectedObjectEntry = null;
        float tempTotalProbability = 0;
        // Takes the first active entry whose running total reaches the draw. For example, weights
        // 2 (active), 3 (inactive) and 5 (active) sum to 7, and a draw of 2.5 passes the first
        // (total 2) and lands on the third.
        for (int i = 0; i < entries.size(); i++) {
            if (isEntryActive((GroundObjectEntry) entries.get(i))) {
                tempTotalProbability += ((GroundObjectEntry) entries.get(i)).weight;
            } else {
                tempTotalProbability += 0;
            }
            if (isEntryActive((GroundObjectEntry) entries.get(i)) && randomNumber <= tempTotalProbability) {
                selectedObjectEntry = (GroundObjectEntry) entries.get(i);
                break;
            }
        }

        // Reached when nothing is active: the total and the draw are both 0, and no active entry
        // is tested.
        if (selectedObjectEntry == null) {
            AppLog.error("Something's gone terribly wrong with the ground object adder. sumWeight = " + tempTotalProbability);
            return null;
        }

        double animationSpeedMilli = selectedObjectEntry.frameDuration;
        WorldState staticWorldTile = selectedObjectEntry.tile;
        float wallpaperWidth = BaseWallpaperService.surfaceWidth;
        float objectWidth = staticWorldTile.getWidth();
        float objectHeight = staticWorldTile.getHeight();

        // In layout mode 1 spawnY is used as-is; in other modes the object's height is subtracted
        // from it.
        float bottomY = (BaseWallpaperService.layoutMode != 1 ? spawnY - objectHeight
                : spawnY);

        float spawnX;
        // Objects start out of view on the side the scroll comes from: x = -width for a positive
        // direction, x = surfaceWidth otherwise.
        if (BaseWallpaperService.getScrollDirection() > 0)
            spawnX = Math.round(-1 * objectWidth);
        else
            spawnX = Math.round(wallpaperWidth);

        AppLog.debug("adding new obj at x=" + spawnX);

        TileSprite newObj;
        if (selectedObjectEntry.animated) {
            AnimatedGroundObject newAnimatedObj = new AnimatedGroundObject(spawnX, bottomY, objectWidth, objectHeight, staticWorldTile, textures, selectedObjectEntry.variant);
            newObj = newAnimatedObj;

            int frameCount = ((WorldState) newObj.tile).frameCount;
            FrameTimeline timeline = newAnimatedObj.timeline;
            // frameDuration is in milliseconds; the timeline loops forever (loopCount -1), and
            // loopsLeft copies that count.
            timeline.setFrameDurations(frameCount, (long) animationSpeedMilli);
            newAnimatedObj.started = false;
            newAnimatedObj.loopsLeft = timeline.loopCount;
            newAnimatedObj.elapsed = 0L;
            newAnimatedObj.animating = true;

            // The offset's magnitude stays below one full cycle in milliseconds, and dividing by
            // 1000 gives the seconds advanceAnimation expects. A zero frameDuration makes this
            // remainder throw ArithmeticException.
            long offset = random.nextLong() % (long) (animationSpeedMilli * staticWorldTile.frameCount);
            newAnimatedObj.advanceAnimation(offset / 1000f); // Randomly select current position within animation.

            if (!animateOnSpawn)
                newAnimatedObj.animating = false;
        } else {
            newObj = new StaticGroundObject(spawnX, bottomY, staticWorldTile.getWidth(), staticWorldTile.getHeight(), staticWorldTile, textures, selectedObjectEntry.variant);

        }
        newObj.setScale(scale);
        attachChild(newObj);
        newObj.layer = 5;

        return newObj;
    }

    public final void spawnInitial() {
        int initialWallpaperWidth = BaseWallpaperService.surfaceWidth;
        int count = 0;
        // Distance since the last spawned object, used for the spawn roll.
        float gap = 0;
        // A successful roll moves the object to x and jumps x past its width, truncated to int.
        // Setting gap to -1 plus the increment below restarts it at 0. The loop stops when
        // spawnObject returns null or maxObjects objects are placed.
        for (int x = 0; x < initialWallpaperWidth; x++) {
            if (rollSpawn(gap)) {
                TileSprite ss = spawnObject();
                if (ss == null)
                    break;
                // These flags are set because x is changed directly after spawnObject placed the
                // object off-screen.
                ss.x = x;
                ss.dirty = true;
                ss.transformDirty = true;
                float objWidth = ss.width;
                x += objWidth;
                count++;
                if (count >= maxObjects)
                    break;
                gap = -1;
            }
            gap += 1;
        }
        AppLog.info("Num Initial Grounded Objs: " + count);
    }

    @Override
    public final void update(float delta) {
        List<Actor> childrenToRemove = new ArrayList<Actor>();
        // yVel stays 0, so speed is the absolute horizontal velocity, and children hold still
        // while it is 0.1 or less.
        float yVel = 0;
        for (int i = 0; i < getChildCount(); i++) {
            Actor child = getChild(i);

            float speed = (float) Math.sqrt(scroller.velocityX * scroller.velocityX + yVel * yVel);
            if (speed > 0.1f) {
                child.x += scroller.velocityX * delta;
                child.y += yVel * delta;
                child.dirty = true;
                child.transformDirty = true;

                // remove out of view children
                if ((BaseWallpaperService.getScrollDirection() > 0 && child.x > BaseWallpaperService.surfaceWidth) ||
                        (BaseWallpaperService.getScrollDirection() < 0 && child.x < ((TileSprite) child).width * -1)) {
                    // A child is gone once it is fully past the exit edge: x beyond surfaceWidth
                    // for a positive direction, or its right edge below 0 for a negative one.
                    childrenToRemove.add(child);
                }


            }
        }
        // Detaching after the loop keeps the index walk above intact, and children that are
        // already disposed are not disposed again.
        for (Actor c : childrenToRemove) {
            if (detachChild(c)) {
                AppLog.debug("child detached");
                if (!c.disposed)
                    c.dispose();
            }
        }

        // Tries to add another object once the scroll has moved more than one unit.
        scrollAccum += Math.abs(scroller.velocityX) * delta;
        if (scrollAccum > 1.0f) {
            // The accumulator is reset to 0 rather than decremented, so leftover distance is
            // dropped and at most one attempt happens per update.
            scrollAccum = 0f;

            if (getChildCount() < maxObjects) {
                int wallpaperWidth = BaseWallpaperService.surfaceWidth;

                // Only spawn while the entry edge is free of objects.
                if (BaseWallpaperService.getScrollDirection() > 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (((TileSprite) getChild(i)).x <= 0) {
                            super.update(delta);
                            return;
                        }
                    }
                } else if (BaseWallpaperService.getScrollDirection() < 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (((TileSprite) getChild(i)).x + ((TileSprite) getChild(i)).width >= wallpaperWidth) {
                            super.update(delta);
                            return;
                        }
                    }
                } else {
                    // A zero scroll direction never spawns.
                    super.update(delta);
                    return;
                }

                // indentX is the free gap measured from the entry edge, and it is passed to
                // rollSpawn.
                float indentX = wallpaperWidth; // If no previous object exists.
                if (getChildCount() != 0) {
                    AbstractList previousSibling = children;
                    TileSprite prevObjectSprite = (TileSprite) ((previousSibling != null) ? previousSibling.get(0) : null);

                    // Find object with min x value
                    if (BaseWallpaperService.getScrollDirection() > 0) {

                        for (int i = 0; i < getChildCount(); i++) {
                            TileSprite compareSprite = (TileSprite) getChild(i);
                            if (prevObjectSprite == null || compareSprite.x < prevObjectSprite.x) {
                                prevObjectSprite = compareSprite;
                            }
                        }

                        // For example, a leftmost x of 200 gives min(33, 201)/528 = 1/16 with the
                        // default spread.
                        indentX = prevObjectSprite.x;
                    }

                    // Find object with max x values
                    else if (BaseWallpaperService.getScrollDirection() < 0) {
                        for (int i = 0; i < getChildCount(); i++) {
                            TileSprite compareSprite = (TileSprite) getChild(i);
                            if (compareSprite.x > prevObjectSprite.x) {
                                prevObjectSprite = compareSprite;
                            }
                        }

                        // The object with the largest x is taken, and the gap runs from its right
                        // edge to the surface edge, e.g. 1080 - (900 + 100) = 80.
                        indentX = wallpaperWidth - (prevObjectSprite.x + prevObjectSprite.width);
                    }

                }

                if (rollSpawn(indentX))
                    spawnObject();
            }
        }

        super.update(delta);
    }

    /**
     * Without seasonal mode, only entries with no season are active. In seasonal mode an empty
     * season is always active, and an unknown season or seasons not yet loaded never are. A flag
     * in currentSeasons wins over dates; otherwise today is tested against the season's date range.
     */
    public final boolean isEntryActive(GroundObjectEntry entry) {
        if (seasonal) {
            String seasonName = entry.season;
            if (seasonName.equals("")) {
                return true;
            } else if (!SeasonLoader.seasonsLoaded || !SeasonLoader.seasons.containsKey(seasonName)) {
                return false;
            } else if (SeasonLoader.currentSeasons.containsKey(seasonName)) {
                // A key mapped to null counts as inactive.
                Boolean seasonActive = (Boolean) SeasonLoader.currentSeasons.get(seasonName);
                return seasonActive != null && seasonActive;
            } else {
                SeasonRange seasonRange = SeasonLoader.seasons.get(seasonName);
                if (seasonRange != null) {
                    // Today is encoded as month * 31 + day, with Calendar's zero-based month
                    // shifted up by one, so March 5 gives 98. The range ends use their own month
                    // and day fields directly, and both ends are inclusive.
                    int day = (BaseWallpaperService.getCalendar().get(Calendar.MONTH) + 1) * 31 + (BaseWallpaperService.getCalendar().get(Calendar.DAY_OF_MONTH));
                    int dayStart = seasonRange.start.month * 31 + seasonRange.start.day;
                    int endStart = seasonRange.end.month * 31 + seasonRange.end.day;
                    // An end below the start wraps past the year end: with start 373 and end 46,
                    // days 20 and 380 are active but day 98 is not.
                    if (endStart < dayStart) {
                        if (day >= dayStart || day <= endStart)
                            return true;
                    }
                    if (day >= dayStart && day <= endStart) {
                        return true;
                    }
                }
                return false;
            }
        }
        return entry.season.equals("");
    }
}
