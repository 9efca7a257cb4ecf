package ru.dradarix.app;

public final class R {
  private R() {}

  public static final class bool {
    public static int enableNotification = 2130968578;
    public static int enableSiteSettingsShortcut = 2130968579;
    private bool() {}
  }

  public static final class color {
    public static int backgroundColor = 2131034141;
    public static int colorPrimary = 2131034159;
    public static int colorPrimaryDark = 2131034160;
    public static int navigationColor = 2131034682;
    public static int navigationColorDark = 2131034683;
    public static int navigationDividerColor = 2131034684;
    public static int navigationDividerColorDark = 2131034685;
    public static int np_accent = 2131034688;
    public static int np_ink = 2131034689;
    public static int np_line = 2131034690;
    public static int np_muted = 2131034691;
    public static int np_soft = 2131034692;
    public static int shortcut_background = 2131034709;
    private color() {}
  }

  public static final class drawable {
    public static int ic_notification_icon = 2131165294;
    public static int launch_background = 2131165295;
    public static int shortcut_chat = 2131165337;
    public static int shortcut_image = 2131165338;
    public static int shortcut_legacy_background = 2131165339;
    public static int shortcut_video = 2131165340;
    public static int splash = 2131165341;
    private drawable() {}
  }

  public static final class integer {
    public static int splashScreenFadeOutDuration = 2131296308;
    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;
    public static int ic_maskable = 2131492865;
    private mipmap() {}
  }

  public static final class raw {
    public static int web_app_manifest = 2131623942;
    private raw() {}
  }

  public static final class string {
    public static int appName = 2131689500;
    public static int assetStatements = 2131689502;
    public static int fallbackType = 2131689515;
    public static int fullScopeUrl = 2131689516;
    public static int generatorApp = 2131689517;
    public static int hostName = 2131689519;
    public static int launchUrl = 2131689523;
    public static int launcherName = 2131689524;
    public static int orientation = 2131689596;
    public static int providerAuthority = 2131689602;
    public static int shareTarget = 2131689623;
    public static int shortcut_name_0 = 2131689624;
    public static int shortcut_name_1 = 2131689625;
    public static int shortcut_name_2 = 2131689626;
    public static int shortcut_short_name_0 = 2131689627;
    public static int shortcut_short_name_1 = 2131689628;
    public static int shortcut_short_name_2 = 2131689629;
    public static int webManifestUrl = 2131689632;
    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131755016;
    public static int AppTheme_Launch = 2131755017;
    private style() {}
  }

  public static final class xml {
    public static int filepaths = 2131886080;
    public static int shortcuts = 2131886081;
    private xml() {}
  }
}
