/*
 * Runs LauncherActivity under Robolectric against a SiteStub on a local port, pointing Api.base at
 * it before each test and stopping it after. Screens are checked by walking the content view tree
 * for its non-empty TextView texts in order, and actions go through click, which finds a text and
 * clicks the nearest ancestor that has a listener. Api answers from a background thread through
 * the main looper, so every check goes through waitFor, which idles the looper and polls for up to
 * five seconds.
 */
package ru.dradarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app as its launcher starts it, against the site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
  private SiteStub site;

  @Before
  public void startSite() throws Exception {
    site = new SiteStub();
    // Set before any activity starts, because both Api and the WebView build their URLs from base.
    Api.base = site.base;
  }

  @After
  public void stopSite() {
    site.stop();
  }

  @Test
  public void startSignedOut() throws Exception {
    List<String> signedOut = Arrays.asList("Профиль", "Войдите в аккаунт, чтобы увидеть баланс.", "Войти", "›",
      "О приложении", "1.2.1  ›");
    assertEquals(signedOut, texts(launch(null)));
    // A 200 answer that is not JSON, and a base where nothing listens, show the same.
    site.server.createContext("/page", exchange -> {
      // A length of 0 sends the body chunked, with no declared length.
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("<html>".getBytes());
      exchange.close();
    });
    Api.base = site.base + "/page";
    assertEquals(signedOut, texts(launch(null)));
    // Once the server stops, nothing listens on the port, so each request fails and Api answers
    // status 0.
    site.stop();
    Api.base = site.base;
    assertEquals(signedOut, texts(launch(null)));
  }

  @Test
  public void startSignedIn() throws Exception {
    Activity activity = launch(site.signIn(12345, "anna@example.ru", "Ромашка"));
    // The expected counts fit whole-number division by 20 and by 350: 12345 gives 617 and 35, and
    // 700 in balanceRules gives 35 and 2.
    assertEquals(Arrays.asList("Профиль", "Баланс компании «Ромашка»", "12\u00a0345 нейронов",
      "≈ 617 вопросов или 35 роликов", "Купить нейроны", "Ввести код", "Аккаунт", "anna@example.ru",
      "Уведомления «готово»", "Поддержка", "›", "Для бизнеса", "›", "О приложении", "1.2.1  ›", "Выйти"), texts(activity));
  }

  /** Russian plurals, the clamp of negative balances, and the fallbacks without email or orgName. */
  @Test
  public void balanceRules() throws Exception {
    // 1 takes the singular, 22 the few form, and 11 and 112 the many form despite ending in 1 and
    // 2; -700 shows as zero questions and clips.
    String[][] cases = {{"1", "1 нейрон"}, {"22", "22 нейрона"}, {"11", "11 нейронов"}, {"112", "112 нейронов"},
      {"700", "≈ 35 вопросов или 2 ролика"}, {"-700", "≈ 0 вопросов или 0 роликов"}};
    for (String[] c : cases) {
      List<String> texts = texts(launch(site.signIn(Integer.parseInt(c[0]), null, null)));
      // Accounts made without email or orgName must still show the plain "Баланс" title and the
      // phone sign-in line.
      assertTrue(texts.toString(), texts.containsAll(Arrays.asList(c[1], "Баланс", "вход по телефону")));
    }
  }

  @Test
  public void openPageAndBack() throws Exception {
    Activity activity = launch(null);
    click(activity, "Войти");
    // The shadow records the requested URL, so the check needs no page to load.
    assertEquals(site.base + "/login", shadowOf((WebView) content(activity)).getLastLoadedUrl());
    // A sign-in on the site leaves its cookie; Back loads the profile again, which shows it.
    CookieManager.getInstance().setCookie(site.base, site.signIn(5, null, null));
    activity.onBackPressed();
    waitFor(activity, "5 нейронов");
    assertTrue(content(activity) instanceof ProfileView);
  }

  @Test
  public void activateCode() throws Exception {
    // The code is one-time: the first try adds 50 to 100 and shows the success toast, and the
    // second try fails while the balance stays at 150.
    site.addCode("ABC-1", 50);
    Activity activity = launch(site.signIn(100, null, null));
    for (String toast : new String[] {"Код активирован", "Код не подошёл"}) {
      click(activity, "Ввести код");
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      ((EditText) shadowOf(dialog).getView()).setText("ABC-1");
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      waitFor(activity, "150 нейронов");
      // Each pass must show its own toast, so the loop checks the success text first and the
      // failure text second.
      waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
    assertTrue(texts(activity).contains("150 нейронов"));
  }

  @Test
  public void about() throws Exception {
    click(launch(null), "О приложении");
    ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    // The title comes from R.string.appName.
    assertEquals("Dradarix", dialog.getTitle());
    assertTrue(dialog.getMessage().toString().contains("1.2.1"));
  }

  @Test
  public void logout() throws Exception {
    Activity activity = launch(site.signIn(10, null, null));
    click(activity, "Выйти");
    waitFor(activity, "Войдите в аккаунт, чтобы увидеть баланс.");
  }

  @Test
  public void pushSwitch() throws Exception {
    // Sends the token with no activity running; the push preference defaults to on, so the site
    // must record true.
    LauncherActivity.sendPushToken(RuntimeEnvironment.getApplication(), "token-1");
    waitFor(() -> Boolean.TRUE.equals(site.push.get("token-1")));
    String cookie = site.signIn(10, null, null);
    // The click turns the switch off, and the second launch shows that the choice was kept in
    // preferences.
    pushSwitch(launch(cookie)).performClick();
    waitFor(() -> Boolean.FALSE.equals(site.push.get("token-1")));
    assertFalse(pushSwitch(launch(cookie)).isChecked());
  }

  @Test
  public void newPushToken() throws Exception {
    // Calls the override as the SDK would, and expects the token to reach the site with push on.
    Robolectric.setupService(PushService.class).onNewToken("token-2");
    waitFor(() -> Boolean.TRUE.equals(site.push.get("token-2")));
  }

  /** Starts the app, signed in when a cookie is given, and waits for the profile. */
  private static Activity launch(String cookie) throws Exception {
    // The cookie is set before the activity starts, so its first profile load is already signed
    // in.
    if (cookie != null) CookieManager.getInstance().setCookie(Api.base, cookie);
    Activity activity = Robolectric.setupActivity(LauncherActivity.class);
    waitFor(activity, "Профиль");
    return activity;
  }

  /** Api answers on the main looper: it is idled until the condition holds, 5 s at most. */
  private static void waitFor(BooleanSupplier condition) throws Exception {
    // Each pass fails once 5000 ms have gone by, idles the main looper to run the posted
    // callbacks, then sleeps 10 ms so the request threads can finish.
    for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static void waitFor(Activity activity, String text) throws Exception {
    waitFor(() -> texts(activity).contains(text));
  }

  private static View content(Activity activity) {
    // The first child of the content frame is whatever setContentView last set, here a ProfileView
    // or the WebView.
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * Walks the tree depth first, parents before children, so the list follows the order of the
   * views in the layout.
   */
  private static List<View> views(View view, List<View> out) {
    out.add(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
    }
    return out;
  }

  /** The non-empty texts on screen, in order. */
  private static List<String> texts(Activity activity) {
    List<String> texts = new ArrayList<>();
    for (View view : views(content(activity), new ArrayList<>())) {
      if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
    }
    return texts;
  }

  /** Clicks the text, or the row that holds it, as a finger would. */
  private static void click(Activity activity, String text) {
    for (View view : views(content(activity), new ArrayList<>())) {
      if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs to the first ancestor with a click listener, so a label inside a
        // row clicks the whole row.
        view.performClick();
        return;
      }
    }
    throw new AssertionError(text + " not on screen");
  }

  private static Switch pushSwitch(Activity activity) {
    // Takes the first Switch in tree order.
    for (View view : views(content(activity), new ArrayList<>())) if (view instanceof Switch) return (Switch) view;
    throw new AssertionError("no push switch");
  }
}
