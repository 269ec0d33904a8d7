/*
 * Checks the path from a weather response without sys to a sent error report, then ReportTask's
 * true and false results. A local HttpServer and the service object answer at URLs set as system
 * properties, which the finally block clears so later tests see none of them.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import app.weather.WeatherDownloader;
import app.weather.WeatherJobsTest;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    @Test
    public void anAnswerWithoutSysIsReportedAndOnlyOneCountsAsSent() throws Exception {
        ServiceStandIn service = new ServiceStandIn();
        service.start();
        String[] answer = {"{\"name\":\"Nowhere\",\"weather\":[{\"id\":800}]}"};
        HttpServer fixed = WeatherJobsTest.serve(answer);
        String fixedUrl = "http://127.0.0.1:" + fixed.getAddress().getPort();
        try {
            System.setProperty("weather.url", fixedUrl);
            System.setProperty("report.url", service.baseUrl());
            WeatherDownloader downloader = new WeatherDownloader();
            downloader.location = new Location("network");
            downloader.doInBackground();
            // Reports arrive on another thread, so the test polls up to 100 times at 50 ms, five
            // seconds in all, before reading the first one.
            for (int i = 0; i < 100 && service.reports.isEmpty(); i++) {
                Thread.sleep(50);
            }
            String[] report = service.reports.get(0);
            assertEquals("l", report[1]);
            byte[] b = Base64.getDecoder().decode(report[0]);
            // The key is the first two and last two bytes; the message is the bytes between them,
            // each XORed with the key byte at its index modulo 4.
            byte[] key = {b[0], b[1], b[b.length - 2], b[b.length - 1]};
            byte[] message = new byte[b.length - 4];
            for (int i = 0; i < message.length; i++) {
                message[i] = (byte) (b[i + 2] ^ key[i % 4]);
            }
            assertTrue(new String(message, StandardCharsets.UTF_8).startsWith(
                    "Weather response missing 'sys' object. Request: " + fixedUrl + "/data/2.5/weather?lat=0.000000&"));

            assertTrue(new ReportTask("x", "l").execute().get(10, TimeUnit.SECONDS));
            System.setProperty("report.url", fixedUrl);
            // Pointing reports at the fixed server and replacing its answer in the array makes
            // ReportTask's result false.
            answer[0] = "10";
            assertFalse(new ReportTask("x", "l").execute().get(10, TimeUnit.SECONDS));
        } finally {
            service.stop();
            fixed.stop(0);
            System.clearProperty("weather.url");
            System.clearProperty("report.url");
        }
    }
}
