/*
 * Turns a message into an encoded report in the constructor and sends it from a background thread
 * as an HTTP GET. The message is XORed with four random bytes, which travel with it, and then
 * Base64 encoded. doInBackground sends the encoded text and the type as query parameters, logs any
 * failure instead of throwing, and returns true only when the first response line is "1".
 */
package app.report;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import logging.AppLog;

public final class ReportTask extends AsyncTask<Void, Void, Boolean>
{
    public final String encodedMessage;
    public final String type;

    public ReportTask(final String message, final String type)
    {
        byte[] bytes = message.getBytes();

        // The payload shifts two bytes to the right. For "ab" the layout is k0, k1, a^k0, b^k1,
        // k2, k3, and a fifth payload byte would reuse key[0].
        byte[] bytes1 = new byte[bytes.length + 4];
        byte[] key = new byte[4];

        new Random().nextBytes(key);

        // the XOR key is stored around the payload: two bytes before, two after
        bytes1[0] = key[0];
        bytes1[1] = key[1];
        bytes1[bytes.length + 2] = key[2];
        bytes1[bytes.length + 3] = key[3];

        for (int i = 0; i < bytes.length; ++i)
        {
            bytes1[i + 2] = (byte) (bytes[i] ^ key[i % 4]);
        }
        encodedMessage = new String(Base64.encode(bytes1, Base64.NO_WRAP));

        AppLog.log(encodedMessage);

        this.type = type;
    }

    @Override
    public final Boolean doInBackground(final Void... ps)
    {
        boolean result = false;

        try
        {
            // The base URL can be overridden with the report.url system property, and a null type
            // is sent as the text "null".
            URL url = new URL(System.getProperty("report.url", "https://reports.example") + "/r.php?e=" + URLEncoder.encode(encodedMessage, "utf-8") + "&t=" + URLEncoder.encode(String.valueOf(type), "utf-8"));

            HttpURLConnection hc = (HttpURLConnection) url.openConnection();

            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(hc.getInputStream(), "UTF-8"));
                String response = reader.readLine();

                if (response.equals("1"))
                {
                    result = true;
                }
            } catch (final Exception e)
            {
                AppLog.warn("Unable to send report. Exception message: " + e.getMessage());
            } finally
            {
                hc.disconnect();
            }
        } catch (final Exception e)
        {
            // Reached when the URL cannot be built or the connection cannot be opened; result
            // stays false.
            AppLog.error("Unable to do something. E Msg: " + e.getMessage());
        }
        return (result);
    }
}
