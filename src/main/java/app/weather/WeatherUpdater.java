/*
 * Holds the app-wide weather state in static fields and decides when and how to refresh it.
 * updateWeather applies a one-hour throttle unless forced. It then sets a fixed icon for the NONE,
 * RANDOM, RAIN and SNOW settings, or, for any other setting, goes through updateLocalWeather,
 * which adds a two-hour throttle and a connectivity check before starting a WeatherDownloader. The
 * downloader reports back through setStatusCode and notifyStatus.
 */
package app.weather;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.settings.ActivityHolder;
import app.settings.SettingsRunnable;

import com.pritera.android.ebsw.full.WallpaperMain;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import logging.AppLog;

import com.pritera.android.ebsw.full.R;

public abstract class WeatherUpdater {

   public static ResourcePool status = new ResourcePool(0, false);
   public static int sunrise = 0;
   public static int sunset = 0;
   public static WeatherDownloader downloader;

   /**
    * Epoch milliseconds checked by the one-hour throttle in updateWeather.
    */
   public static long lastUpdateTime;
   public static boolean updated;
   /**
    * Epoch milliseconds stamped by setStatusCode; updateLocalWeather will not download again for
    * two hours after it.
    */
   public static long lastLocationUpdateTime;
   public static boolean pendingLocation;
   public static Location weatherLocation;

   public static int iconCode;
   public static int statusCode;

   public static String country = "";
   public static String cityName = "";

   /**
    * A new status code counts as a fresh location update, resetting the two-hour download throttle
    * before the icon is set.
    */
   public static void setStatusCode(int code) {
      statusCode = code;
      lastLocationUpdateTime = (new Date()).getTime();
      setIconCode(code);
   }

   /**
    * Every call, even one that repeats the current code, resets the one-hour throttle and sets
    * updated.
    */
   public static void setIconCode(int code) {
      iconCode = code;
      lastUpdateTime = (new Date()).getTime();
      updated = true;
   }

   public static void reportStatus(int weatherState) {
      notifyStatus(weatherState, "");
   }

   /**
    * Each listener gets its own Runnable posted to the main looper, so listeners run on the main
    * thread even when this is called from doInBackground.
    */
   public static void notifyStatus(int weatherState, String statusText) {
      status = new ResourcePool(weatherState, statusText);
      for(ActivityHolder holder : listeners) {
         new Handler(Looper.getMainLooper()).post(new SettingsRunnable(holder.activity, 2));
      }
   }

   public static final ArrayList<ActivityHolder> listeners = new ArrayList<>();

   public static void updateWeather(Context ctx, boolean force) {
      Date dt = new Date();
      long currentTimeStamp = dt.getTime();
      if(WallpaperMain.weatherSetting == null) {
         AppLog.info("WallpaperMain is null. Canceling Weather update.");
         return;
      }

      // Example: an update 1,200,000 ms ago is under 3,600,000, so an unforced call only logs and
      // returns.
      if(!force && (currentTimeStamp - lastUpdateTime) < 3600000) {
         String field = String.format(Locale.getDefault(), "%d", (currentTimeStamp - lastUpdateTime));
         String threshold = String.format(Locale.getDefault(), "%d", 3600000);
         AppLog.debug("Weather last updated " + field + "ms ago. (Threshold: " + threshold + "ms)");
         return;
      }

      AppLog.info("WeatherUpdater: "+
         WallpaperMain.weatherSetting +","+ (force ? "forced" : "not forced") +", "+
         (LocationUpdater.lastLocation == null ? "location null" : LocationUpdater.lastLocation.toString())
      );

      switch(WallpaperMain.weatherSetting) {
         case "NONE":
            setIconCode(1);
            reportStatus(7);
            break;
         case "RANDOM":
            int iconCode = 1;
            // nextInt(3) yields 0, 1 or 2, mapped to icon codes 1, 2 and 3. This local shadows the
            // field, which changes only through setIconCode.
            switch((new Random()).nextInt(3)) {
               case 1:
                  iconCode = 2;
                  break;
               case 2:
                  iconCode = 3;
                  break;
            }
            setIconCode(iconCode);
            reportStatus(7);
            break;
         case "RAIN":
            setIconCode(2);
            reportStatus(7);
            break;
         case "SNOW":
            setIconCode(3);
            reportStatus(7);
            break;
         default:
            // A running download is left alone unless forced, in which case it is cancelled with
            // interruption before a new one starts.
            if(!force && downloader != null && downloader.getStatus() == AsyncTask.Status.RUNNING) {
               AppLog.debug("Weather downloader is still running...");
               return;
            } else if(force && downloader != null && downloader.getStatus() == AsyncTask.Status.RUNNING) {
               // cancel the current download operation....
               downloader.cancel(true);
               AppLog.debug("Weather update forced and WeatherDownloader is running. It has been cancelled");
            }

            if(LocationUpdater.lastLocation != null) {
               pendingLocation = false;
               updateLocalWeather(ctx);
            } else {
               AppLog.info("Weather is set to location based, but unable to obtain location. Default to none.");
               setIconCode(1);
               new Handler(Looper.getMainLooper());
               reportStatus(5);

               FlagSetter tmp = new FlagSetter();
               LocationUpdater.pendingListeners.add(tmp);
            }
      }
   }

   private static final long DELTA_LOCATION_UPDATE_LIMIT = 7200000; // 2 hrs.
   public static void updateLocalWeather(Context ctx) {
      Date dt = new Date();
      long currentTimeStamp = dt.getTime();
      // Both the connectivity check and the string resources need the context, so a null one logs
      // the current stack and only resets the icon.
      if(ctx == null) {
         StringBuilder sb = new StringBuilder();
         for(StackTraceElement trace : Thread.currentThread().getStackTrace()) {
            if(sb.length() > 0) sb.append("\n");
            sb.append(trace.toString());
         }
         AppLog.error("null context when updating local weather.\nApp: 8-Bit Scrolling Wallpaper\n"+ sb.toString() +"\n");
         setIconCode(1);
         return;
      }

      // This throttle applies even to forced updates. Example: 1,800,000 ms since the last status
      // logs 1800s ago and 5400s left, and only re-stamps the update time.
      long deltaTime = currentTimeStamp - lastLocationUpdateTime;
      if(deltaTime < DELTA_LOCATION_UPDATE_LIMIT) {
         // update weather icon only, not query for new weather information.
         AppLog.info(
            "Weather Location last updated "+
               (deltaTime/1000)+"s ago. Will not update for another "+
               ((DELTA_LOCATION_UPDATE_LIMIT-deltaTime) / 1000)+"s."
         );
         setIconCode(iconCode);
         return;
      }

      ConnectivityManager connman = ((ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
      NetworkInfo netinfo = connman.getActiveNetworkInfo();
      // getActiveNetworkInfo returns null when no network is active, which reports status 4
      // without downloading.
      if(netinfo != null && netinfo.isConnected()) {
         reportStatus(3);

         // The copies give the downloader its own Location, so later changes to lastLocation do
         // not alter the running request.
         weatherLocation = new Location(LocationUpdater.lastLocation);
         downloader = new WeatherDownloader();
         downloader.location = new Location(weatherLocation);
         String appName = ctx.getResources().getString(R.string.app_name);
         String appVersion = ctx.getResources().getString(R.string.version);
         downloader.appName = appName;
         downloader.appVersion = appVersion;

         WeatherUpdater.downloader.execute();
         // execute() returns at once, so this reapplies the previous status code. The downloader
         // sets the new one when it finishes.
         setIconCode(statusCode);
      } else {
         reportStatus(4);
      }
   }

}
