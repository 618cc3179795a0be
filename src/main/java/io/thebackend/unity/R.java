package io.thebackend.unity;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int background_color = 2131099706;
    public static final int black = 2131099711;
    public static final int button_color = 2131099722;
    public static final int button_text_color = 2131099725;
    public static final int content_color = 2131099758;
    public static final int indate_color = 2131099769;
    public static final int indate_text_color = 2131099770;
    public static final int list_dividing_line_color = 2131099771;
    public static final int list_row_color = 2131099772;
    public static final int none = 2131099785;
    public static final int pre_indate_color = 2131099789;
    public static final int title_color = 2131099810;
    public static final int top_color = 2131099813;
    public static final int top_text_color = 2131099814;
    public static final int white = 2131099815;
  }

  public static final class drawable {
    private drawable() {}

    public static final int app_icon = 2131230862;
    public static final int notification = 2131231000;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131886167;
    public static final int facebook_app_id = 2131886221;
  }
}
