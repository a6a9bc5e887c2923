package net.fennora.custom.home;

public final class R {

  private R() {}

  /** attr type. */
  public static final class attr {
    private attr() {}

    public static final int radius = 2130970103;
  }

  /** color type. */
  public static final class color {
    private color() {}

    public static final int black_50 = 2131100161;
    public static final int ripple_disable = 2131101752;
    public static final int ripple_pause = 2131101755;
    public static final int ripple_pressed = 2131101756;
    public static final int white_50 = 2131102026;
  }

  /** dimen type. */
  public static final class dimen {
    private dimen() {}

    public static final int r_3 = 2131167673;
    public static final int r_4 = 2131167674;
  }

  /** drawable type. */
  public static final class drawable {
    private drawable() {}

    public static final int ic_close = 2131233434;
    public static final int shape_card_bg = 2131235371;
    public static final int theme_ivi_home_img_icmask_pause = 2131236096;
    public static final int theme_ivi_third_ic_delete = 2131236538;
    public static final int theme_ivi_third_ic_install = 2131236540;
  }

  /** id type. */
  public static final class id {
    private id() {}

    public static final int cl_title = 2131363099;
    public static final int cl_view = 2131363101;
    public static final int draggable_grid = 2131363512;
    public static final int iv_constraintLayout = 2131365139;
    public static final int iv_grid_view = 2131365223;
    public static final int iv_hint_point = 2131365231;
    public static final int iv_icon = 2131365242;
    public static final int iv_new_subscript = 2131365319;
    public static final int iv_new_subscript_half = 2131365320;
    public static final int iv_pause = 2131365346;
    public static final int iv_progress = 2131365376;
    public static final int iv_subscript = 2131365476;
    public static final int iv_subscript_bottom_right = 2131365477;
    public static final int iv_top_right = 2131365511;
    public static final int tag_palace_grid = 2131367895;
    public static final int tv_title = 2131369090;
    public static final int tv_title_bg = 2131369095;
    public static final int v_click = 2131369294;
  }

  /** layout type. */
  public static final class layout {
    private layout() {}

    public static final int grid_image_view = 2131559324;
    public static final int layout_palace_grid = 2131559859;
    public static final int palace_grid_item = 2131560087;
    public static final int palace_grid_item_custom = 2131560088;
  }

  /** styleable type. */
  public static final class styleable {
    private styleable() {}

    public static final int[] CornerRadiusImageView = {
      2130970103
    };
    public static final int CornerRadiusImageView_radius = 0;
  }
}
