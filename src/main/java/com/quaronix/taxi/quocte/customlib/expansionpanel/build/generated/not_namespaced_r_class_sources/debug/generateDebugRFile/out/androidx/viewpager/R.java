package com.quaronix.taxi.quocte.customlib.expansionpanel.build.generated.not_namespaced_r_class_sources.debug.generateDebugRFile.out.androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 2130968616;

    public static int font = 2130968739;

    public static int fontProviderAuthority = 2130968741;

    public static int fontProviderCerts = 2130968742;

    public static int fontProviderFetchStrategy = 2130968743;

    public static int fontProviderFetchTimeout = 2130968744;

    public static int fontProviderPackage = 2130968745;

    public static int fontProviderQuery = 2130968746;

    public static int fontStyle = 2130968747;

    public static int fontVariationSettings = 2130968748;

    public static int fontWeight = 2130968749;

    public static int ttcIndex = 2130968976;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2131099709;

    public static int notification_icon_bg_color = 2131099710;

    public static int ripple_material_light = 2131099720;

    public static int secondary_text_default_material_light = 2131099722;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131230796;

    public static int compat_button_inset_vertical_material = 2131230797;

    public static int compat_button_padding_horizontal_material = 2131230798;

    public static int compat_button_padding_vertical_material = 2131230799;

    public static int compat_control_corner_material = 2131230800;

    public static int compat_notification_large_icon_max_height = 2131230801;

    public static int compat_notification_large_icon_max_width = 2131230802;

    public static int notification_action_icon_size = 2131230818;

    public static int notification_action_text_size = 2131230819;

    public static int notification_big_circle_margin = 2131230820;

    public static int notification_content_margin_start = 2131230821;

    public static int notification_large_icon_height = 2131230822;

    public static int notification_large_icon_width = 2131230823;

    public static int notification_main_column_padding_top = 2131230824;

    public static int notification_media_narrow_margin = 2131230825;

    public static int notification_right_icon_size = 2131230826;

    public static int notification_right_side_padding_top = 2131230827;

    public static int notification_small_icon_background_padding = 2131230828;

    public static int notification_small_icon_size_as_large = 2131230829;

    public static int notification_subtext_size = 2131230830;

    public static int notification_top_pad = 2131230831;

    public static int notification_top_pad_large_text = 2131230832;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131296342;

    public static int notification_bg = 2131296343;

    public static int notification_bg_low = 2131296344;

    public static int notification_bg_low_normal = 2131296345;

    public static int notification_bg_low_pressed = 2131296346;

    public static int notification_bg_normal = 2131296347;

    public static int notification_bg_normal_pressed = 2131296348;

    public static int notification_icon_background = 2131296349;

    public static int notification_template_icon_bg = 2131296350;

    public static int notification_template_icon_low_bg = 2131296351;

    public static int notification_tile_bg = 2131296352;

    public static int notify_panel_notification_icon_bg = 2131296353;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 2131492873;

    public static int action_divider = 2131492875;

    public static int action_image = 2131492876;

    public static int action_text = 2131492882;

    public static int actions = 2131492883;

    public static int async = 2131492889;

    public static int blocking = 2131492890;

    public static int chronometer = 2131492895;

    public static int forever = 2131492917;

    public static int icon = 2131492921;

    public static int icon_group = 2131492922;

    public static int info = 2131492924;

    public static int italic = 2131492926;

    public static int line1 = 2131492931;

    public static int line3 = 2131492932;

    public static int normal = 2131492939;

    public static int notification_background = 2131492940;

    public static int notification_main_column = 2131492941;

    public static int notification_main_column_container = 2131492942;

    public static int right_icon = 2131492957;

    public static int right_side = 2131492958;

    public static int tag_transition_group = 2131492993;

    public static int tag_unhandled_key_event_manager = 2131492994;

    public static int tag_unhandled_key_listeners = 2131492995;

    public static int text = 2131492996;

    public static int text2 = 2131492997;

    public static int time = 2131493000;

    public static int title = 2131493001;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131558405;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 2131689501;

    public static int notification_action_tombstone = 2131689502;

    public static int notification_template_custom_big = 2131689503;

    public static int notification_template_icon_group = 2131689504;

    public static int notification_template_part_chronometer = 2131689505;

    public static int notification_template_part_time = 2131689506;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2132082729;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2132148460;

    public static int TextAppearance_Compat_Notification_Info = 2132148461;

    public static int TextAppearance_Compat_Notification_Line2 = 2132148462;

    public static int TextAppearance_Compat_Notification_Time = 2132148463;

    public static int TextAppearance_Compat_Notification_Title = 2132148464;

    public static int Widget_Compat_NotificationActionContainer = 2132148568;

    public static int Widget_Compat_NotificationActionText = 2132148569;

    private style() {}
  }

  public static final class styleable {
    public static int[] ColorStateListItem = {2130968616, 16843551, 16843173};

    public static int ColorStateListItem_alpha = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_alpha = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_color = 2;

    public static int[] FontFamily = {2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746};

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int[] FontFamilyFont = {16844082, 16844095, 16844144, 16844083, 16844143, 2130968739, 2130968747, 2130968748, 2130968749, 2130968976};

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 1;

    public static int FontFamilyFont_android_fontVariationSettings = 2;

    public static int FontFamilyFont_android_fontWeight = 3;

    public static int FontFamilyFont_android_ttcIndex = 4;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] GradientColor = {16843275, 16843170, 16843171, 16843166, 16844050, 16844051, 16843172, 16843165, 16844048, 16844049, 16843265, 16843169};

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerColor = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerX = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerY = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endColor = 3;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endX = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endY = 5;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_gradientRadius = 6;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startColor = 7;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startX = 8;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startY = 9;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_tileMode = 10;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_type = 11;

    public static int[] GradientColorItem = {16843173, 16844052};

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */
    public static int GradientColorItem_android_color = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */
    public static int GradientColorItem_android_offset = 1;

    private styleable() {}
  }
}
