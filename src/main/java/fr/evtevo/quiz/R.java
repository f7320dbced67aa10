package fr.evtevo.quiz;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int bg = 0x7f020002;

    public static int icon_bg = 0x7f020005;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f040007;

    public static int ic_launcher_foreground = 0x7f040008;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f080000;
  }

  public static final class raw {
    private raw() {}

    public static int sfx_correct = 0x7f090000;

    public static int sfx_joker = 0x7f090001;

    public static int sfx_lose = 0x7f090002;

    public static int sfx_start = 0x7f090003;

    public static int sfx_tick = 0x7f090004;

    public static int sfx_timeout = 0x7f090005;

    public static int sfx_win = 0x7f090006;

    public static int sfx_wrong = 0x7f090007;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0a0001;

    public static int launcher_name = 0x7f0a0010;
  }

  public static final class style {
    private style() {}

    public static int Theme_EvteVo = 0x7f0b000a;
  }

  public static final class xml {
    private xml() {}

    public static int share_paths = 0x7f0d0000;
  }
}
