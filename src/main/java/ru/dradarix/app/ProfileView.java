/*
 * Builds a scrolling profile screen from the JSON returned for "/api/me" and passes user actions
 * to a Listener supplied by the host. load() fetches the data, then render() clears and rebuilds
 * the single column. A non-200 reply or an unparseable body produces a signed-out layout with
 * login and about rows. Otherwise render() shows a balance card, buy and code buttons, and
 * settings rows. Rows come from row(), and plural() and rolik() pick the Russian noun forms for
 * the counts on the card.
 */
package ru.dradarix.app;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

/** In-app profile screen: balance, actions and settings rows. */
final class ProfileView extends ScrollView {
  /**
   * Callbacks the host implements; the view keeps no navigation or push state of its own and reads
   * the push flag through pushOn() on each render.
   */
  interface Listener {
    void open(String path);
    void activateCode();
    void about();
    void logout();
    boolean pushOn();
    void setPush(boolean on);
  }

  /**
   * Sole direct child of the ScrollView; every render empties and refills it.
   */
  private final LinearLayout col;
  private final Listener listener;

  ProfileView(Context context, Listener listener) {
    super(context);
    this.listener = listener;
    setBackgroundColor(Color.WHITE);
    col = new LinearLayout(context);
    col.setOrientation(LinearLayout.VERTICAL);
    // Leaves 24 dp below the last row when the list is scrolled to its end.
    col.setPadding(0, 0, 0, Ui.dp(context, 24));
    addView(col);
  }

  void load() {
    Api.get("/api/me", (status, body) -> {
      JSONObject me = null;
      // Any status other than 200, or a body that is not a JSON object, leaves me null, which
      // render treats as signed out.
      if (status == 200) try { me = new JSONObject(body); } catch (Exception ignored) {}
      render(me);
    });
  }

  private void render(JSONObject me) {
    Context context = getContext();
    // Clearing first lets load() run repeatedly without stacking duplicate sections.
    col.removeAllViews();
    col.addView(Ui.header(context, "Профиль"));
    if (me == null) {
      TextView info = Ui.text(context, "Войдите в аккаунт, чтобы увидеть баланс.", 15, Ui.MUTED, false);
      info.setPadding(Ui.dp(context, 16), 0, Ui.dp(context, 16), Ui.dp(context, 12));
      col.addView(info);
      col.addView(row("Войти", "›", view -> listener.open("/login")));
      col.addView(row("О приложении", "1.2.1  ›", view -> listener.about()));
      return;
    }
    // optInt yields 0 when "balance" is missing, so the card then shows 0.
    int balance = me.optInt("balance");
    JSONObject wallet = me.optJSONObject("wallet");
    LinearLayout card = new LinearLayout(context);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setPadding(Ui.dp(context, 18), Ui.dp(context, 16), Ui.dp(context, 18), Ui.dp(context, 16));
    card.setBackground(Ui.box(context, Ui.ACCENT, Ui.ACCENT, 18, 0));
    // The company wording is used only when a wallet object exists with a non-empty orgName.
    String label = wallet != null && wallet.optString("orgName").length() > 0
      ? "Баланс компании «" + wallet.optString("orgName") + "»" : "Баланс";
    card.addView(Ui.text(context, label, 13, 0xDDFFFFFF, false));
    // For 12500 the grouped number becomes "12 500", since any comma separator is replaced by a
    // space, followed by plural(12500), which is "нейронов".
    card.addView(Ui.text(context, String.format(new Locale("ru"), "%,d", balance).replace(',', ' ') + " " + plural(balance), 28, Color.WHITE, true));
    // Integer division truncates: a balance of 1000 gives 50 and 2, and a balance of 19 gives 0
    // questions; the max turns negative balances into 0.
    int questions = Math.max(0, balance / 20);
    int videos = Math.max(0, balance / 350);
    card.addView(Ui.text(context, "≈ " + questions + " вопросов или " + videos + " " + rolik(videos), 13, 0xDDFFFFFF, false));
    LinearLayout.LayoutParams balanceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    balanceLp.setMargins(Ui.dp(context, 16), 0, Ui.dp(context, 16), Ui.dp(context, 10));
    col.addView(card, balanceLp);

    LinearLayout actions = new LinearLayout(context);
    actions.setPadding(Ui.dp(context, 16), 0, Ui.dp(context, 16), Ui.dp(context, 8));
    TextView buy = Ui.primary(context, "Купить нейроны");
    buy.setOnClickListener(view -> listener.open("/buy"));
    TextView code = Ui.ghost(context, "Ввести код");
    code.setOnClickListener(view -> listener.activateCode());
    // Both buttons have width 0 and weight 1, so they split the row evenly; only the first gets an
    // end margin, which forms the gap between them.
    LinearLayout.LayoutParams buyLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    buyLp.setMarginEnd(Ui.dp(context, 8));
    actions.addView(buy, buyLp);
    actions.addView(code, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    col.addView(actions);

    String email = me.optString("email", "");
    // Android's org.json returns the text "null" for an explicit JSON null, so that value and a
    // missing email both show the phone-login text.
    col.addView(row("Аккаунт", email.isEmpty() || "null".equals(email) ? "вход по телефону" : email,
      view -> listener.open("/account")));
    // With no click handler and no right text, the row holds only the weighted title, so the
    // Switch appended next sits at the far end; the cast holds because row() always builds a
    // LinearLayout.
    LinearLayout pushRow = (LinearLayout) row("Уведомления «готово»", "", null);
    Switch push = new Switch(context);
    // The initial state is set before the listener is attached, so rendering the screen never
    // calls setPush.
    push.setChecked(listener.pushOn());
    push.setThumbTintList(Ui.tint(Color.WHITE));
    push.setTrackTintList(Ui.tint(Ui.ACCENT));
    push.setOnCheckedChangeListener((buttonView, on) -> listener.setPush(on));
    pushRow.addView(push);
    col.addView(pushRow);
    col.addView(row("Поддержка", "›", view -> listener.open("/support")));
    col.addView(row("Для бизнеса", "›", view -> listener.open("/business")));
    col.addView(row("О приложении", "1.2.1  ›", view -> listener.about()));
    col.addView(row("Выйти", "", view -> listener.logout()));
  }

  /**
   * The title has width 0 and weight 1 and takes all leftover space, which pushes the optional
   * right text to the end edge; empty right text adds no view, and a null click leaves the row
   * unclickable.
   */
  private android.view.View row(String title, String right, android.view.View.OnClickListener click) {
    Context context = getContext();
    LinearLayout row = new LinearLayout(context);
    row.setGravity(android.view.Gravity.CENTER_VERTICAL);
    row.setPadding(Ui.dp(context, 16), Ui.dp(context, 14), Ui.dp(context, 16), Ui.dp(context, 14));
    row.addView(Ui.text(context, title, 16, Ui.INK, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    if (!right.isEmpty()) row.addView(Ui.text(context, right, 14, Ui.MUTED, false));
    if (click != null) row.setOnClickListener(click);
    return row;
  }

  /**
   * Chooses the Russian form from the last one and two digits: 1, 21 and 101 give "нейрон"; 2 to
   * 4, 22 and 34 give "нейрона"; 11 to 14 and all other values, such as 0, 5 and 12, give
   * "нейронов".
   */
  private static String plural(int n) {
    int m10 = Math.abs(n) % 10, m100 = Math.abs(n) % 100;
    if (m10 == 1 && m100 != 11) return "нейрон";
    if (m10 >= 2 && m10 <= 4 && (m100 < 12 || m100 > 14)) return "нейрона";
    return "нейронов";
  }

  /**
   * Same rule as plural(): 1 gives "ролик", 3 gives "ролика", and 0 or 11 give "роликов".
   */
  private static String rolik(int n) {
    int m10 = Math.abs(n) % 10, m100 = Math.abs(n) % 100;
    if (m10 == 1 && m100 != 11) return "ролик";
    if (m10 >= 2 && m10 <= 4 && (m100 < 12 || m100 > 14)) return "ролика";
    return "роликов";
  }
}
