/*
 * Minimal asynchronous HTTP client. get and post both go through request, which runs on a pool of
 * three daemon threads and treats any non-2xx status or exception as an error. It delivers exactly
 * one of onSuccess or onError on the main thread. A null body means GET; any non-null body, even
 * an empty one, makes a form-encoded POST.
 */
package lib.app.core.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    public interface HttpCallback {
        void onSuccess(String response);

        void onError(String error);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpClient");
        // Daemon threads do not keep the JVM from exiting.
        t.setDaemon(true);
        return t;
    });

    public static void get(String url, HttpCallback callback) {
        request(url, null, callback);
    }

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        StringBuilder body = new StringBuilder();
        try {
            // A null or empty map still yields an empty string, so post always sends a POST.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) body.append('&');
                    // Keys and values are URL-encoded and joined with & and =: a value x y becomes
                    // x+y, and a null value is sent as empty, as in b=.
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
        } catch (IOException ignored) {
        }
        request(url, body.toString(), callback);
    }

    private static void request(String url, String body, HttpCallback callback) {
        EXECUTOR.execute(() -> {
            String result = null;
            String error = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // The 15 s limits apply separately to connecting and to each read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                // Only 200 to 299 count as success; a 404 reports the text HTTP 404 and its body
                // is not read.
                if (code < 200 || code > 299) {
                    error = "HTTP " + code;
                } else {
                    try (InputStream in = conn.getInputStream()) {
                        result = FileUtils.readStream(in);
                    }
                }
            } catch (Exception e) {
                // An exception without a message falls back to toString, so the error text is
                // never null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            } finally {
                if (conn != null) conn.disconnect();
            }
            if (callback == null) return;
            // Effectively final copies let the main-thread lambda capture the outcome; an error
            // takes precedence over a result.
            String res = result, err = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (err != null) {
                    callback.onError(err);
                } else {
                    callback.onSuccess(res);
                }
            });
        });
    }
}
