/*
 * Starts WallpaperMain as the system would, then reads notifications by id: 1 asks for location
 * permission, 2 suggests other worlds, and 3 announces the version. Build.VERSION.SDK_INT is
 * overwritten on each start to test API-level gating and restored in tearDown. The "notifications"
 * preferences keep worlds_notify_time and version_notified across restarts, which is how the
 * once-only rules are tested. The wallpaper loads and renders on another thread, so settle() idles
 * the main looper and sleeps in rounds.
 */
package com.pritera.android.ebsw.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import starts.WallpaperStart;

/** The notifications the wallpaper posts when the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Read when the class loads, before any test overwrites the field.
     */
    private static final int REAL_SDK = Build.VERSION.SDK_INT;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private final SharedPreferences notPrefs = app.getSharedPreferences("notifications", 0);
    private ServiceController<WallpaperMain> controller;
    private WallpaperService.Engine engine;

    @After
    public void tearDown() {
        // A test can fail with the service still running; stopping it here keeps the engine from
        // running into the next test.
        if (controller != null) stop();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", REAL_SDK);
    }

    /** Starts the wallpaper as the system does with the reported API level, and lets it run. */
    private void start(int sdk) throws Exception {
        // Set before the service is created so every check made during start sees the chosen
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        controller = Robolectric.buildService(WallpaperMain.class).create();
        engine = controller.get().onCreateEngine();
        WallpaperStart.show(engine);
        settle();
    }

    /**
     * Waits until the render thread has loaded the game and, after that, started the wallpaper (it
     * takes a render request only once both have returned), then lets the threads run a while longer.
     */
    private void settle() throws InterruptedException {
        // Waits up to 400 rounds of 25 ms, about 10 s, for resourcesLoaded, and idles the main
        // looper each round so work posted there runs. If loading never finishes, the loop ends
        // without failing.
        for (int i = 0; i < 400 && !controller.get().resourcesLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        WallpaperStart.awaitRenderThread(engine);
        // A further 20 rounds of 50 ms, about 1 s, for notifications posted after the wallpaper
        // has started.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The wallpaper goes out of sight and comes back: startWallpaper runs again. */
    private void hideAndShow() throws InterruptedException {
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        settle();
    }

    private void stop() {
        // Stops in the reverse order of start: hide, destroy the surface, destroy the engine, then
        // the service; the null controller tells tearDown there is nothing left to stop.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(null);
        engine.onDestroy();
        controller.destroy();
        controller = null;
    }

    private void restart() throws Exception {
        stop();
        // Clears what the previous run posted, so posted() afterwards sees only what the new start
        // posted.
        nm.cancelAll();
        start(REAL_SDK);
    }

    private Notification posted(int id) {
        // Null means no notification with that id is showing; the absence checks rely on this.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void freshStartOnApi30PostsLocationAndVersionNotificationsAndTheTapOpensTheRequester() throws Exception {
        start(30);

        Notification location = posted(1);
        assertEquals("ACTION_REQUIRED", location.getChannelId());
        assertEquals(R.drawable.ic_notification_black_24dp, location.getSmallIcon().getResId());
        assertEquals("Permissions Required for Weather", location.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap here to enable location permissions", location.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((location.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The PendingIntent starts its activity through the application, so the started activity
        // is read from the app's shadow.
        location.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperPermissionRequester.class.getName(), tapped.getComponent().getClassName());

        Notification version = posted(3);
        assertEquals("UPDATES", version.getChannelId());
        assertEquals(R.drawable.ic_notification_black_24dp, version.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.version_notification_title), version.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.version_notification_smalltext), version.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.version_notification_bigtext), version.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Notification.PRIORITY_MIN, version.priority);
        version.contentIntent.send();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A fresh install only stores a due time 24 h ahead, as the worlds test shows, so nothing
        // is posted yet.
        assertNull("no worlds notification on a fresh install", posted(2));
    }

    @Test
    public void locationNotificationOnlyOnApi23To32AndWithoutPermission() throws Exception {
        // Each pair is {API level, 1 if the notification is expected}, with no permission granted:
        // 22 is below the range, 23 is its lower end and 33 is above it.
        int[][] cases = {{22, 0}, {23, 1}, {33, 0}};
        for (int[] c : cases) {
            start(c[0]);
            assertEquals("API " + c[0], c[1] == 1, posted(1) != null);
            stop();
            nm.cancelAll();
        }
        // Once the permission is granted, even API 30 posts nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start(30);
        assertNull(posted(1));
    }

    @Test
    public void locationNotificationCancelledWithoutLocationWeatherAndPostedOnceWhileNotified() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        start(30);
        assertNotNull(posted(1));

        // commit() writes synchronously, so the next startWallpaper reads the new weather source.
        prefs.edit().putString("pref_weather", "NONE").commit();
        hideAndShow();
        assertNull(posted(1));

        prefs.edit().putString("pref_weather", "LOCATION").commit();
        hideAndShow();
        assertNotNull(posted(1));

        // Cancelling through the manager leaves the stored notified state as it is, so the next
        // show must not post again.
        nm.cancel(1);
        hideAndShow();
        assertNull("posted once while NOTIFIED", posted(1));
    }

    @Test
    public void worldsNotificationOnce24HoursAfterTheFirstRunUnlessSettingsWereOpened() throws Exception {
        start(REAL_SDK);
        long dayLater = System.currentTimeMillis() / 1000 + 24 * 60 * 60;
        // Stored in whole seconds; the 5 s tolerance covers the time the start took.
        assertEquals(dayLater, notPrefs.getInt("worlds_notify_time", 0), 5);
        assertNull(posted(2));

        // Moves the due time to one second before the first start: dayLater - 86400 - 1 equals
        // that start's time minus 1, so it is already past due.
        notPrefs.edit().putInt("worlds_notify_time", (int) (dayLater - 24 * 60 * 60 - 1)).commit();
        restart();
        Notification worlds = posted(2);
        assertEquals("Try Other Worlds!", worlds.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Explore other available worlds in 8-Bit Scrolling Wallpaper. Check the settings to try them out!",
                worlds.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        restart();
        assertNull("shown once", posted(2));

        // Clearing the prefs makes the next start look like a first run; opening SettingsActivity
        // in between must still stop the notification even though the due time of 1 is long past.
        notPrefs.edit().clear().commit();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        notPrefs.edit().putInt("worlds_notify_time", 1).commit();
        restart();
        assertNull("settings were opened", posted(2));
    }

    @Test
    public void versionNotificationOncePerVersionString() throws Exception {
        start(REAL_SDK);
        assertNotNull(posted(3));

        restart();
        assertNull(posted(3));

        // A stored version string that differs from the current one makes the next start post
        // again.
        notPrefs.edit().putString("version_notified", "0.9").commit();
        restart();
        assertNotNull(posted(3));
    }
}
