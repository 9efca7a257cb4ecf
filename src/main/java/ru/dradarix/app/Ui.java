/*
 * Static helpers that build the styled views for the app's screens: a shared ARGB palette, dp
 * conversion, rounded-rectangle backgrounds, and TextView factories for headers, chips and two
 * button styles. Every factory goes through text() and box(), so sizes given in dp or sp are
 * scaled for the device.
 */
package ru.dradarix.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

final class Ui {
  static final int INK = 0xFF111827;
  static final int MUTED = 0xFF6B7280;
  static final int ACCENT = 0xFFE3175B;
  static final int LINE = 0xFFE5E7EB;
  static final int SOFT = 0xFFFDEEF3;

  /**
   * Multiplies by the display density and rounds to whole pixels; at density 2.75, 16 dp becomes
   * 44 px and 1 dp becomes 3 px.
   */
  static int dp(Context c, float v) {
    return Math.round(v * c.getResources().getDisplayMetrics().density);
  }

  /**
   * radius and strokeDp are in dp; a stroke is drawn only when strokeDp is above 0, and otherwise
   * the stroke colour is ignored, as in primary().
   */
  static GradientDrawable box(Context c, int fill, int stroke, float radius, float strokeDp) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(fill);
    drawable.setCornerRadius(dp(c, radius));
    if (strokeDp > 0) drawable.setStroke(dp(c, strokeDp), stroke);
    return drawable;
  }

  static TextView text(Context c, String s, float sp, int color, boolean bold) {
    TextView view = new TextView(c);
    view.setText(s);
    // setTextSize with a single float treats the value as sp, so the text follows the user's font
    // scale.
    view.setTextSize(sp);
    view.setTextColor(color);
    if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
    return view;
  }

  static TextView header(Context c, String s) {
    TextView view = text(c, s, 24, INK, true);
    view.setPadding(dp(c, 16), dp(c, 14), dp(c, 16), dp(c, 8));
    return view;
  }

  static TextView chip(Context c, String s, boolean active) {
    TextView view = text(c, s, 14, active ? Color.WHITE : INK, false);
    view.setPadding(dp(c, 14), dp(c, 8), dp(c, 14), dp(c, 8));
    // A 99 dp radius is more than half the height of a chip at this text size, so the ends become
    // fully round; active chips get a filled ink background, and inactive ones get white with a 1
    // dp line-coloured border.
    view.setBackground(box(c, active ? INK : Color.WHITE, active ? INK : LINE, 99, 1));
    view.setGravity(Gravity.CENTER);
    return view;
  }

  static TextView primary(Context c, String s) {
    TextView view = text(c, s, 15, Color.WHITE, true);
    view.setGravity(Gravity.CENTER);
    view.setPadding(dp(c, 12), dp(c, 14), dp(c, 12), dp(c, 14));
    view.setBackground(box(c, ACCENT, ACCENT, 14, 0));
    return view;
  }

  static TextView ghost(Context c, String s) {
    TextView view = text(c, s, 15, INK, true);
    view.setGravity(Gravity.CENTER);
    view.setPadding(dp(c, 12), dp(c, 14), dp(c, 12), dp(c, 14));
    view.setBackground(box(c, Color.WHITE, LINE, 14, 1));
    return view;
  }

  /**
   * Wraps one colour as a ColorStateList that applies in every state, which is the form the Switch
   * tint setters take.
   */
  static ColorStateList tint(int color) {
    return ColorStateList.valueOf(color);
  }

  private Ui() {}
}
