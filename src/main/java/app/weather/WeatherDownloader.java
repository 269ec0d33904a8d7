/*
 * Fetches current weather for a device location on a background thread and writes the results into
 * WeatherUpdater's static fields. doInBackground builds the request, reads a one-line JSON reply,
 * copies city, country and sunrise/sunset, then picks the highest-ranked condition id with
 * getConditionRank and maps its group to a status code through WeatherUpdater.setStatusCode.
 * Network and TLS failures become coded messages via WeatherUpdater.notifyStatus. Other failures
 * are logged with the request, the reply and the cause chain. location must be set before
 * execute().
 */
package app.weather;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.EnumInts;

import app.report.ReportTask;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import logging.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherDownloader extends AsyncTask<Void, Void, Void> {

   /**
    * Sent as the appid query parameter and replaced by *** in everything logged or reported.
    */
   private static final String APP_KEY = "YOUR_OPENWEATHERMAP_APP_ID";

   /**
    * Read without a null check at the start of doInBackground.
    */
   public Location location;
   public String appName = "";
   public String appVersion = "";

   /**
    * Ranks a condition id so the strongest condition wins, using the hundreds digit as group: 612
    * gives rank 10, 501 gives 9, 741 gives 2, 211 gives 1. Group 8, unknown groups and any n of
    * zero or less rank 0, so the -1 start value in doInBackground ranks like clouds.
    */
   public static int getConditionRank(int n) {
      if(n <= 0) return 0;
      // 901 and 902 fall in the rain group
      int group = (n == 901 || n == 902) ? 5 : n / 100;
      switch(group) {
         case 2:
            // thunderstorm
            return 1;
         case 3:
         case 5:
            // drizzle and rain...
            return 9;
         case 6:
            // locations with snow...
            return 10;
         case 7:
            return 2;
         case 8:
            // currently clouds
            return 0;
         default:
            return 0;
      }
   }

   @Override
   public final Void doInBackground(Void... params) {
      // call API, determine response code then update ...
      double lat = location.getLatitude();
      double lon = location.getLongitude();

      // Locale.US keeps a dot as the decimal separator in the query, and %f prints six decimals,
      // so 51.5 becomes 51.500000. The weather.url system property can replace the base URL.
      String URI = String.format(
         Locale.US,
         System.getProperty("weather.url", "https://api.openweathermap.org") + "/data/2.5/weather?lat=%f&lon=%f&cnt=1&appid=%s",
         lat, lon, APP_KEY
      );
      // the app id is masked in anything logged or reported
      String loggedURI = URI.replace(APP_KEY, "***");

      AppLog.debug("Weather Request URI: " + loggedURI);
      String response = null;
      try {
         HttpURLConnection conn = (HttpURLConnection)new URL(URI).openConnection();
         try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            // Only the first line of the body is read, so the JSON must arrive on one line.
            response = reader.readLine();
            AppLog.debug("Weather JSON: " + response);

            JSONObject jobj = new JSONObject(response);
            // Returning here skips the closing timestamp and updated flag; the finally block still
            // disconnects.
            if(jobj.has("cod") && jobj.getInt("cod") == 404) {
               AppLog.warn("Not found city... will retry later");
               return null;
            }

            if(jobj.has("name")) {
               WeatherUpdater.cityName = jobj.getString("name");
            } else {
               WeatherUpdater.cityName = "";
            }

            // A sys object lacking sunrise or sunset makes getInt throw into the generic catch. A
            // missing sys only sends a report and parsing continues.
            if(jobj.has("sys")) {
               JSONObject sysobj = jobj.getJSONObject("sys");
               int sunrise = sysobj.getInt("sunrise");
               int sunset = sysobj.getInt("sunset");

               WeatherUpdater.sunrise = sunrise;
               WeatherUpdater.sunset = sunset;

               if(sysobj.has("country")) {
                  WeatherUpdater.country = sysobj.getString("country");
               } else {
                  WeatherUpdater.country = "";
               }
            } else {
               String err = "Weather response missing 'sys' object. Request: " + loggedURI + "\nResponse:\n"+response;
               AppLog.debug("Sending Log Report: " + err);
               new ReportTask(err, "l").execute();
            }

            // getJSONArray throws when weather is absent, ending in the generic catch with status
            // code 1.
            JSONArray weath = jobj.getJSONArray("weather");

            // determine priority weather condition.
            int candidate = -1;
            int cand_code = -1;
            for(int i=0, l=weath.length(); i<l; i++) {
               JSONObject item = weath.getJSONObject(i);
               int code = item.getInt("id");
               int group;
               if(code < 0) {
                  group = -1;
               } else {
                  switch(code) {
                     case 901:
                     case 902:
                        group = 5; // hurricane...
                        break;
                     default:
                        group = code / 100;
                  }
               }

               // The strict comparison keeps the first of equally ranked ids and never picks a
               // rank-0 id, so candidate stays -1 for clouds only. Example: ids [800, 501, 601]
               // rank 0, 9, 10, so 601 wins and candidate is 6.
               int rankCand = getConditionRank(cand_code);
               int rankComp = getConditionRank(code);
               if(rankComp > rankCand) {
                  cand_code = code;
                  candidate = group;
               }
            }

            // setStatusCode also stamps the time that throttles the next download in
            // WeatherUpdater.updateLocalWeather.
            switch(candidate) {
               case 2:
                  // thunderstorm
                  WeatherUpdater.setStatusCode(5);
                  break;
               case 3:
               case 5:
                  // drizzle and rain
                  WeatherUpdater.setStatusCode(2);
                  break;
               case 6:
                  // locations with snow
                  WeatherUpdater.setStatusCode(3);
                  break;
               case 7:
                  WeatherUpdater.setStatusCode(4);
                  break;
               case 8:
                  // clear or clouds
                  WeatherUpdater.setStatusCode(1);
                  break;
               default:
                  WeatherUpdater.setStatusCode(1);
            }

            WeatherUpdater.reportStatus(7);
         } finally {
            // Also runs on the 404 return and on parse exceptions, releasing the connection before
            // any catch below.
            conn.disconnect();
         }

         String coords = String.format(Locale.getDefault(), "%f, %f", lat, lon);
         if(EnumInts.compare(6, 6) >= 0) {
            Log.v("WeatherActivity", coords);
         }
      } catch(FileNotFoundException err) {
         WeatherUpdater.notifyStatus(6, "E01: Could not find weather web service");
         return null;
      } catch(UnknownHostException err) {
         WeatherUpdater.notifyStatus(6, "E02: Cannot find host for weather service");
         return null;
      } catch(ConnectException err) {
         WeatherUpdater.notifyStatus(6, "E03: Connection error");
         return null;
      } catch(SocketException err) {
         WeatherUpdater.notifyStatus(6, "E04: Socket error");
         return null;
      } catch(EOFException err) {
         WeatherUpdater.notifyStatus(6, "E05: EOF error");
         return null;
      } catch(InterruptedIOException err) {
         WeatherUpdater.notifyStatus(6, "E06: I/O error");
         return null;
      } catch(SSLHandshakeException err) {
         WeatherUpdater.notifyStatus(6, "E07: SSL error");
         return null;
      } catch(SSLException err) {
         WeatherUpdater.notifyStatus(6, "E08: SSL error");
         return null;
      } catch(Exception err) {
         AppLog.warn("Could not update weather. Exception: " + err.getMessage());
         err.printStackTrace();
         StringBuilder sb = new StringBuilder();
         Throwable error = err;
         // Writes one bracketed class name and message per throwable in the cause chain.
         while(error != null) {
            sb.append("[").append(error.getClass().getName()).append("]")
              .append(error.getMessage()).append("\n");
            error = error.getCause();
         }

         if(response == null) response = "(null)";
         AppLog.error("Could not update weather.\nApp: "+ appName +" "+ appVersion +"\nRequest: " + loggedURI + "\nResponse:" + response + "\n" + sb);
         WeatherUpdater.notifyStatus(6, "EXX: Unknown error occurred");
         WeatherUpdater.setStatusCode(1);
      }

      WeatherUpdater.lastUpdateTime = (new Date()).getTime();
      WeatherUpdater.updated = true;
      return null;
   }

}
