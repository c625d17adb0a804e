/*
 * Stand-in for the ads SDK's URL pinger (not rebuilt, served by no registry): sends one HTTP GET to
 * the URL with the given user agent on a background thread and drops the answer.
 */
package z8;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlPinger implements Runnable {
    private final String userAgent;
    private final String url;

    public UrlPinger(Context context, String userAgent, String url) {
        this.userAgent = userAgent;
        this.url = url;
    }

    public void ping() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            Log.d("Ads", "Ping " + url + ": " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.w("Ads", "Ping failed: " + url, e);
        }
    }
}
