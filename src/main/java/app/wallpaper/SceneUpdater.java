/*
 * Runs one of two per-tick jobs chosen by mode. Mode 0 reacts to sky color changes and sets the
 * static scrollVelocity from the scroll direction preference. Any other mode paces weather and
 * location requests with two timers kept on WallpaperMain, and consumes flags set on
 * WeatherUpdater and LocationUpdater. In that mode it also queues a WeatherTask on the engine's
 * task queue and copies sunrise and sunset times into the Sky. Its state lives in static fields of
 * BaseWallpaperService, WeatherUpdater and LocationUpdater, which this class both reads and
 * clears.
 */
package app.wallpaper;

import android.content.Context;
import android.location.Location;

import app.content.ContentCommitHandler;
import app.weather.LocationUpdater;
import app.weather.WeatherUpdater;
import app.weather2.Sky;
import com.pritera.android.ebsw.full.WallpaperMain;
import app.update.Updatable;
import task.TaskQueue;
import logging.AppLog;
import app.task.WeatherTask;

import java.text.DateFormat;
import java.util.Date;

public final class SceneUpdater implements Updatable {
	public final WallpaperMain main;
	public final int mode;

	public SceneUpdater(WallpaperMain main, int mode) {
		this.mode = mode;
		this.main = main;
	}

	@Override
	public final void update(float deltaTime) {
		switch (mode) {
			case 0: {
				WallpaperMain wallpaper = main;
				Sky sky = wallpaper.sky;
				// One handler instance goes to the cloud layer and to both spawners. The ground
				// layer gets a kind-2 handler wrapping that same instance.
				if (sky.previousColor != sky.currentColor) {
					final ContentCommitHandler regenerateColorSplotches = new ContentCommitHandler(1, this);
					wallpaper.cloudLayer.post(regenerateColorSplotches);
					wallpaper.groundLayer.post(new ContentCommitHandler(2, regenerateColorSplotches));
					wallpaper.backgroundSpawner.post(regenerateColorSplotches);
					wallpaper.foregroundSpawner.post(regenerateColorSplotches);
				}

				// A null scrollDirectionPref throws here, since a String switch dereferences its
				// value.
				switch (BaseWallpaperService.scrollDirectionPref) {
					case "LEFT":
						// LEFT and RIGHT scroll at a constant speed equal to scrollSpeed, with
						// the sign giving direction.
						BaseWallpaperService.scrollVelocity = -1.0F * BaseWallpaperService.scrollSpeed;
						break;
					case "RIGHT":
						BaseWallpaperService.scrollVelocity = BaseWallpaperService.scrollSpeed;
						break;
					case "TOUCH":
						// With noValue staying 0, a velocity of 1.0 falls to 0.9, 0.81 and so on,
						// and first drops below 0.1 on the 22nd tick.
						BaseWallpaperService.scrollVelocity += wallpaper.noValue;
						BaseWallpaperService.scrollVelocity = 0.9F * BaseWallpaperService.scrollVelocity;
						// TOUCH accumulates velocity, damps it by 0.9 each tick and snaps it to zero
						// below 0.1 in magnitude, so it cannot grow without bound.
						if (Math.abs(BaseWallpaperService.scrollVelocity) < 0.1) {
							BaseWallpaperService.scrollVelocity = 0.0F;
						}
						break;
					// Any other preference value stops scrolling.
					default:
						BaseWallpaperService.scrollVelocity = 0.0F;
						break;
				}
				break;
			}
			default: {
				// A NullPointerException anywhere in this block is logged and ends the rest of
				// this tick's work. The next call starts over.
				try {
					final WallpaperMain wallpaper = main;
					// Last known location
					final Location oldLocation = LocationUpdater.lastLocation;
					// Two independent timers share deltaTime: one paces weather requests and
					// the other location requests.
					wallpaper.weatherTimer += deltaTime;
					wallpaper.locationTimer += deltaTime;
					// Periodic weather request
					if (wallpaper.weatherTimer > 300.0F) {
						wallpaper.updateWeather(false);
						wallpaper.weatherTimer = 0.0F;
					}

					// The flag is cleared before the scene check. If the scene isn't ready, the
					// report is dropped with a warning and not retried.
					boolean updated = WeatherUpdater.updated;
					WeatherUpdater.updated = false;
					if (updated) {
						AppLog.info("WeatherUpdater reports that the weather has been updated");
						int h = WeatherUpdater.iconCode;
						if (wallpaper.sceneHolder == null || wallpaper.currentWorld == null) {
							AppLog.warn("Scene not yet ready to set weather");
						} else {
							WeatherTask updateWeatherAsync = new WeatherTask(wallpaper, h);
							TaskQueue queue = wallpaper.engine.taskQueue;
							// The task is added while holding the queue's monitor, matching any
							// other code that synchronizes on the same queue.
							synchronized (queue) {
								queue.tasks.add(updateWeatherAsync);
							}
						}

						final int sunrise, sunset;
						if (WallpaperMain.weatherSetting.equals("LOCATION")) {
							sunrise = WeatherUpdater.sunrise;
							sunset = WeatherUpdater.sunset;
							// If either time is zero, the Sky's earlier sun times and useSunTimes
							// are left unchanged.
							if (sunrise != 0 && sunset != 0) {
								AppLog.info("Setting sunrise | sunset: " + sunrise + " | " + sunset);
								// The cast to long comes before multiplying by 1000, so seconds
								// past about 2147483 do not overflow int when converted to Date's
								// milliseconds.
								Date sunriseDate = new Date((long) sunrise * 1000L);
								Date sunsetDate = new Date((long) sunset * 1000L);
								DateFormat formatter = DateFormat.getDateTimeInstance();
								AppLog.info("Setting sunrise | sunset: " + formatter.format(sunriseDate) + " | " + formatter.format(sunsetDate));
								Sky sky = wallpaper.sky;
								sky.useSunTimes = true;
								sky.sunrise = sunrise;
								sky.sunset = sunset;
							}
						}
					}

					// locationTimer is reset only in LOCATION mode.
					if (WallpaperMain.weatherSetting.equals("LOCATION")) {
						if (wallpaper.locationTimer > 300.0F) {
							LocationUpdater.updateLocation(wallpaper.getBaseContext(), true);
							Context baseContext = wallpaper.getBaseContext();
							// pendingLocation is consumed only here, on the timer path, right
							// after the location request.
							if (WeatherUpdater.pendingLocation) {
								WeatherUpdater.pendingLocation = false;
								WeatherUpdater.updateLocalWeather(baseContext);
							}
							wallpaper.locationTimer = 0.0F;
						}

						// In LOCATION mode this flag is cleared every tick it is set. The distance
						// check then runs only when both locations are non-null.
						if (LocationUpdater.locationChanged) {
							LocationUpdater.locationChanged = false;
							Location lastLoc = WeatherUpdater.weatherLocation;
							if (lastLoc != null && oldLocation != null) {
								float distance = lastLoc.distanceTo(oldLocation);
								AppLog.debug("Distance to last weather location: " + distance);
								// Force a new weather request after moving more than 20 km
								if (distance > 20000.0F) {
									AppLog.debug("WeatherUpdater: Reset Timer");
									// lastUpdateTime is zeroed before the forced request.
									WeatherUpdater.lastUpdateTime = 0L;
									wallpaper.updateWeather(true);
								}
							}
						}
					}
				} catch (NullPointerException err) {
					AppLog.error(err.getMessage());
				}
				break;
			}
		}
	}
}
