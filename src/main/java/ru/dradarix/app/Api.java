/*
 * Sends HTTP requests to paths under a settable base URL, each on a new background thread, with
 * the cookies CookieManager holds for that base and, for POSTs, a UTF-8 JSON body. get and post
 * both lead into send, which reads the whole response body and hands the status and text to the
 * callback on the main looper. Any exception leaves status 0 and an empty body, so callers see a
 * failure as a status other than 200.
 */
package ru.dradarix.app;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Requests to the site's API, sent with the site's cookies and answered on the main looper. */
final class Api {
  /**
   * Called once per request, always on the main thread.
   */
  interface Callback {
    void done(int status, String body);
  }

  /** The site root; runs and tests point it at the stand-in on 127.0.0.1. */
  static String base = "https://dradarix.ru";

  static void get(String path, Callback callback) {
    send("GET", path, null, callback);
  }

  static void post(String path, JSONObject body, Callback callback) {
    // body.toString() runs on the caller's thread, so a null body throws here, before any thread
    // starts.
    send("POST", path, body.toString(), callback);
  }

  /** Runs off the main thread. A failed connection answers status 0 and an empty body. */
  private static void send(String method, String path, String body, Callback callback) {
    // The url and cookie are fixed before the thread starts, so a later change to base does not
    // redirect a request already made; cookies are looked up for base, not for the full url.
    String url = base + path;
    String cookie = CookieManager.getInstance().getCookie(base);
    new Thread(() -> {
      int status = 0;
      String text = "";
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (cookie != null) connection.setRequestProperty("Cookie", cookie);
        if (body != null) {
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
          try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
          }
        }
        int code = connection.getResponseCode();
        // 4xx and 5xx bodies come from the error stream, which is null when there is none.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
          try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
          }
        }
        text = bytes.toString("UTF-8");
        // status is set only after the body has been read, so a failure while reading still
        // answers 0 with an empty text.
        status = code;
      } catch (Exception ignored) {}
      // Effectively final copies, which the posted lambda needs.
      int done = status;
      String answer = text;
      new Handler(Looper.getMainLooper()).post(() -> callback.done(done, answer));
    }).start();
  }

  private Api() {}
}
