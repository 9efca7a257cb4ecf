/*
 * Keeps one activity whose content swaps between a ProfileView and a WebView made on first use,
 * and answers the profile's listener calls: opening site paths, entering a code, the about dialog,
 * logout and the push switch. Site pages load from Api.base, and the WebView shares CookieManager
 * with Api, so the next profile load sends whatever session the site left. The push choice and the
 * latest push token live in the private "app" preferences, and any change to either posts both to
 * /api/push, but only once a token is stored.
 */
package ru.dradarix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** Launcher: the profile screen, site pages in a WebView, and the push settings. */
public class LauncherActivity extends Activity implements ProfileView.Listener {
  private ProfileView profile;
  private WebView web;

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    profile = new ProfileView(this, this);
    setContentView(profile);
    profile.load();
  }

  /** The WebView shares its cookies with Api, so a sign-in on the site signs the app in. */
  @Override
  public void open(String path) {
    // The WebView is built once and reused, so it keeps its history and page state between opens.
    if (web == null) {
      web = new WebView(this);
      web.getSettings().setJavaScriptEnabled(true);
      web.setWebViewClient(new WebViewClient());
    }
    web.loadUrl(Api.base + path);
    setContentView(web);
  }

  /** Back from a site page returns to the profile and loads it again. */
  @Override
  public void onBackPressed() {
    // After setContentView(profile) the WebView has no parent, so Back while the profile shows
    // leaves the activity as usual.
    if (web == null || web.getParent() == null) {
      super.onBackPressed();
      return;
    }
    setContentView(profile);
    profile.load();
  }

  @Override
  public void activateCode() {
    EditText field = new EditText(this);
    field.setHint("Код");
    new AlertDialog.Builder(this).setTitle("Ввести код").setView(field)
      .setPositiveButton("Активировать", (dialog, which) -> {
        try {
          // Only a 200 counts as success; any other status, including 0 for no connection, shows
          // the failure toast and leaves the profile as it is.
          Api.post("/api/code", new JSONObject().put("code", field.getText().toString()), (status, body) -> {
            Toast.makeText(this, status == 200 ? "Код активирован" : "Код не подошёл", Toast.LENGTH_SHORT).show();
            // Reloads the profile so the new balance shows.
            if (status == 200) profile.load();
          });
        } catch (JSONException ignored) {}
      })
      .setNegativeButton("Отмена", null)
      .show();
  }

  @Override
  public void about() {
    new AlertDialog.Builder(this).setTitle(R.string.appName).setMessage("Версия 1.2.1")
      .setPositiveButton("OK", null).show();
  }

  /** The profile loads again once the session cookies are gone. */
  @Override
  public void logout() {
    // removeAllCookies calls back once removal is done, so the following load no longer sends a
    // session.
    CookieManager.getInstance().removeAllCookies(removed -> profile.load());
  }

  @Override
  public boolean pushOn() {
    // Push counts as on until the user turns it off.
    return prefs(this).getBoolean("push", true);
  }

  @Override
  public void setPush(boolean on) {
    // apply writes to disk later, but the in-memory value changes at once, so postPush already
    // reads the new choice.
    prefs(this).edit().putBoolean("push", on).apply();
    postPush(this);
  }

  /** PushService calls this with each new RuStore token; no activity need be running. */
  static void sendPushToken(Context context, String token) {
    prefs(context).edit().putString("pushToken", token).apply();
    postPush(context);
  }

  /** Sends the stored token with the stored choice; nothing is sent before a token is known. */
  private static void postPush(Context context) {
    SharedPreferences prefs = prefs(context);
    String token = prefs.getString("pushToken", null);
    if (token == null) return;
    try {
      // The answer is ignored, so a failed post is only repeated on the next token or switch
      // change.
      Api.post("/api/push", new JSONObject().put("token", token).put("enabled", prefs.getBoolean("push", true)),
        (status, body) -> {});
    } catch (JSONException ignored) {}
  }

  private static SharedPreferences prefs(Context context) {
    // Static, so it works with any Context; the activity and the service read and write the same
    // preferences.
    return context.getSharedPreferences("app", MODE_PRIVATE);
  }
}
