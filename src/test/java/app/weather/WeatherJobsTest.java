/*
 * Exercises LocationUpdater, WeatherUpdater and WeatherDownloader against a simulated location
 * manager and two local HTTP servers: service, started for each test, and fixed, which returns
 * whatever answer[0] holds. setUp resets the static location and weather fields so every test
 * starts with no fix, no downloader and weather setting LOCATION. The "weather.url" system
 * property picks the server a download reaches, and tearDown clears it. Tests either call the
 * updaters directly and read their static fields back, or run the whole wallpaper and wait for its
 * weather scene.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.os.SystemClock;

import com.pritera.android.ebsw.full.WallpaperMain;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import starts.WallpaperStart;

import webservice.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceStandIn service = new ServiceStandIn();
    /**
     * A one-element array so the handler reads the current answer on each request; tests change
     * answer[0] between downloads without restarting the server.
     */
    private final String[] answer = new String[1];
    private HttpServer fixed;
    private String fixedUrl;

    /** A server that answers every request with answer[0]. */
    public static HttpServer serve(String[] answer) throws Exception {
        // Port 0 lets the system choose a free port, which setUp reads back to build fixedUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // The Content-Length header must be the byte count of the UTF-8 body, not its
            // character count.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        service.start();
        fixed = serve(answer);
        fixedUrl = "http://127.0.0.1:" + fixed.getAddress().getPort();
        LocationUpdater.listeners.clear();
        LocationUpdater.pendingListeners.clear();
        LocationUpdater.state = 1;
        LocationUpdater.errorReason = 1;
        LocationUpdater.locationChanged = false;
        LocationUpdater.lastLocation = null;
        WeatherUpdater.lastLocationUpdateTime = 0;
        WeatherUpdater.downloader = null;
        WeatherUpdater.pendingLocation = false;
        WallpaperMain.weatherSetting = "LOCATION";
    }

    @After
    public void tearDown() {
        service.stop();
        fixed.stop(0);
        System.clearProperty("weather.url");
    }

    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamps the fix with the current elapsed-realtime clock rather than leaving it at zero.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private void grantAndPlace(double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is granted before the fix is simulated, so the location manager can hand
        // the fix to the updater.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(lat, lon));
    }

    @Test
    public void locationReachesTheListenersAndThePendingRunnables() {
        grantAndPlace(64.1, -21.9);
        List<Integer> states = new ArrayList<>();
        LocationUpdater.listeners.add((SettingsUpdateListener) () -> states.add(LocationUpdater.state));
        // Both the cached path and the current-fix path must deliver the fix; each pass records
        // states 4 then 5 and drains the queued runnables.
        for (boolean current : new boolean[] {false, true}) {
            LocationUpdater.pendingListeners.add(new FlagSetter());
            LocationUpdater.updateLocation(app, current);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(64.1, LocationUpdater.lastLocation.getLatitude(), 1e-9);
            assertTrue(WeatherUpdater.pendingLocation && LocationUpdater.locationChanged);
            assertTrue(LocationUpdater.pendingListeners.isEmpty());
            // Cleared so that the second pass has to produce the flag and the fix again.
            WeatherUpdater.pendingLocation = false;
            LocationUpdater.lastLocation = null;
        }
        assertEquals(List.of(4, 5, 4, 5), states);
    }

    @Test
    public void noLocationRecordsWhy() {
        // Without permission the reason is 6 and the state 3; with permission but no fix the
        // reason is 2, and the queued runnable stays waiting.
        LocationUpdater.updateLocation(app, false);
        assertEquals(6, LocationUpdater.errorReason);
        assertEquals(3, LocationUpdater.state);
        assertTrue(LocationUpdater.locationChanged);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationUpdater.pendingListeners.add(new FlagSetter());
        LocationUpdater.updateLocation(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LocationUpdater.errorReason);
        assertNull(LocationUpdater.lastLocation);
        assertEquals(1, LocationUpdater.pendingListeners.size());

        LocationUpdater.onLocationEnabledChanged(false);
        // With location reported as disabled, a current-fix request records reason 4.
        LocationUpdater.updateLocation(app, true);
        assertEquals(4, LocationUpdater.errorReason);
    }

    @Test
    public void locationWeatherReachesTheScene() throws Exception {
        System.setProperty("weather.url", service.baseUrl());
        grantAndPlace(64.0, -22.0);
        ServiceController<WallpaperMain> controller = Robolectric.buildService(WallpaperMain.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperMain main = controller.get();
        WallpaperService.Engine engine = main.onCreateEngine();
        WallpaperStart.show(engine);
        // Polls up to 100 times, 50 ms apart, for the downloaded weather to reach the scene.
        for (int i = 0; i < 100 && main.weatherScene == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        synchronized (main.engine.lock) {
            assertEquals("Reykjavik", WeatherUpdater.cityName);
            assertEquals("IS", WeatherUpdater.country);
            assertEquals(7, WeatherUpdater.status.count);
            assertTrue(WeatherUpdater.sunrise > 0 && WeatherUpdater.sunset > WeatherUpdater.sunrise);
            assertTrue(main.sky.useSunTimes);
            // The sky uses the same sunrise and sunset the updater stored.
            assertEquals(WeatherUpdater.sunrise + "," + WeatherUpdater.sunset, main.sky.sunrise + "," + main.sky.sunset);
            assertEquals(3, main.weatherScene.stage);
        }
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(null);
        engine.onDestroy();
        controller.destroy();
    }

    @Test
    public void fixedSettingsSetTheirIconOncePerHourUnlessForced() {
        String[] settings = {"NONE", "RAIN", "SNOW"};
        // NONE, RAIN and SNOW give icons 1, 2 and 3 when forced; sixty forced RANDOM updates must
        // produce all three.
        for (int i = 0; i < 3; i++) {
            WallpaperMain.weatherSetting = settings[i];
            WeatherUpdater.updateWeather(app, true);
            assertEquals(i + 1, WeatherUpdater.iconCode);
            assertEquals(7, WeatherUpdater.status.count);
        }
        WallpaperMain.weatherSetting = "RANDOM";
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            WeatherUpdater.updateWeather(app, true);
            seen.add(WeatherUpdater.iconCode);
        }
        assertEquals(Set.of(1, 2, 3), seen);

        WallpaperMain.weatherSetting = "RAIN";
        WeatherUpdater.iconCode = 1;
        // 3590000 ms is 59 min 50 s, under an hour, so the icon stays; 3610000 ms is 60 min 10 s
        // and the update applies RAIN.
        WeatherUpdater.lastUpdateTime = System.currentTimeMillis() - 3590000;
        WeatherUpdater.updateWeather(app, false);
        assertEquals(1, WeatherUpdater.iconCode);
        WeatherUpdater.lastUpdateTime = System.currentTimeMillis() - 3610000;
        WeatherUpdater.updateWeather(app, false);
        assertEquals(2, WeatherUpdater.iconCode);
    }

    @Test
    public void locationWeatherWaitsForALocationAndTwoHours() {
        // With no fix the icon is 1, the status count 5, and a FlagSetter waits for the location.
        WeatherUpdater.updateWeather(app, true);
        assertEquals(1, WeatherUpdater.iconCode);
        assertEquals(5, WeatherUpdater.status.count);
        assertTrue(LocationUpdater.pendingListeners.get(0) instanceof FlagSetter);

        LocationUpdater.lastLocation = at(51.5, 0);
        WeatherUpdater.iconCode = 2;
        // 7190000 ms is 1 h 59 min 50 s, under two hours, so no download starts and the icon is
        // left alone.
        WeatherUpdater.lastLocationUpdateTime = System.currentTimeMillis() - 7190000;
        WeatherUpdater.updateWeather(app, true);
        assertNull(WeatherUpdater.downloader);
        assertEquals(2, WeatherUpdater.iconCode);
    }

    private void download(String url) {
        System.setProperty("weather.url", url);
        WeatherDownloader downloader = new WeatherDownloader();
        downloader.location = at(0, 0);
        // Runs the download synchronously on the test thread for a fix at 0,0.
        downloader.doInBackground();
    }

    @Test
    public void theHighestRankedConditionSetsTheStatus() {
        String[][] cases = {{"800,211", "5"}, {"211,741", "4"}, {"741,301,211", "2"}, {"902", "2"},
            {"501,601,800", "3"}, {"804,-1", "1"}};
        for (String[] c : cases) {
            // Builds the weather array from the ids: "800,211" becomes [{"id":800},{"id":211}],
            // and the higher-ranked 211 sets status 5.
            answer[0] = "{\"sys\":{\"sunrise\":1,\"sunset\":2},\"weather\":[{\"id\":"
                + c[0].replace(",", "},{\"id\":") + "}]}";
            download(fixedUrl);
            assertEquals(c[0], Integer.parseInt(c[1]), WeatherUpdater.statusCode);
        }
    }

    @Test
    public void failedDownloadsShowTheirErrorCode() throws Exception {
        int closed;
        // The socket is bound and closed to get a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A missing path on service, a host under the reserved .invalid domain, a closed port and
        // a non-JSON body each give status count 6 and their own message prefix; only EXX sets
        // statusCode 1 and records a location update time.
        String[][] cases = {{service.baseUrl() + "/gone", "E01"}, {"http://weather.invalid", "E02"},
            {"http://127.0.0.1:" + closed, "E03"}, {fixedUrl, "EXX"}};
        answer[0] = "<html>";
        for (String[] c : cases) {
            WeatherUpdater.statusCode = 2;
            WeatherUpdater.lastLocationUpdateTime = 0;
            download(c[0]);
            assertEquals(6, WeatherUpdater.status.count);
            assertTrue(c[1], ((String) WeatherUpdater.status.pool).startsWith(c[1]));
            assertEquals(c[1].equals("EXX") ? 1 : 2, WeatherUpdater.statusCode);
            assertEquals(c[1].equals("EXX"), WeatherUpdater.lastLocationUpdateTime > 0);
        }
        answer[0] = "{\"cod\":404}";
        WeatherUpdater.statusCode = 2;
        WeatherUpdater.lastUpdateTime = 0;
        // A body carrying cod 404 leaves both the update time and the status code untouched.
        download(fixedUrl);
        assertEquals(0, WeatherUpdater.lastUpdateTime);
        assertEquals(2, WeatherUpdater.statusCode);
    }
}
