/*
 * Holds int identifiers as public static final fields of a final class that cannot be
 * instantiated, so callers only ever read its fields. The fields are ordered by name, and their
 * values rise with that order, so every value is distinct. All fields but one are compile-time
 * constants, which javac copies into each class that reads them. edit_text_cursor_color is instead
 * a blank final set in the static initializer, so readers fetch it from this class at run time,
 * and the first such read triggers class initialization.
 */
package com.teltevel.live.debugmodule;

/**
 * This is a top-level class whose own name contains the $ character, so Java source must refer to
 * it as R$drawable.
 */
public final class R$drawable {
  /**
   * The abc_ block runs without gaps. From 0x7f080011 here to 0x7f080066 at abc_vector_test the
   * difference is 0x55, which is 85, and that matches the 86 consecutive fields on these lines, so
   * each abc_ value is the previous one plus one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080011;
  public static final int abc_action_bar_item_background_material = 0x7f080012;
  public static final int abc_btn_borderless_material = 0x7f080013;
  public static final int abc_btn_check_material = 0x7f080014;
  public static final int abc_btn_check_material_anim = 0x7f080015;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080016;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080017;
  public static final int abc_btn_colored_material = 0x7f080018;
  public static final int abc_btn_default_mtrl_shape = 0x7f080019;
  public static final int abc_btn_radio_material = 0x7f08001a;
  public static final int abc_btn_radio_material_anim = 0x7f08001b;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001c;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001d;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001e;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001f;
  public static final int abc_cab_background_internal_bg = 0x7f080020;
  public static final int abc_cab_background_top_material = 0x7f080021;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080022;
  public static final int abc_control_background_material = 0x7f080023;
  public static final int abc_dialog_material_background = 0x7f080024;
  public static final int abc_edit_text_material = 0x7f080025;
  public static final int abc_ic_ab_back_material = 0x7f080026;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080027;
  public static final int abc_ic_clear_material = 0x7f080028;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080029;
  public static final int abc_ic_go_search_api_material = 0x7f08002a;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002b;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002c;
  public static final int abc_ic_menu_overflow_material = 0x7f08002d;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002e;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002f;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080030;
  public static final int abc_ic_search_api_material = 0x7f080031;
  public static final int abc_ic_star_black_16dp = 0x7f080032;
  public static final int abc_ic_star_black_36dp = 0x7f080033;
  public static final int abc_ic_star_black_48dp = 0x7f080034;
  public static final int abc_ic_star_half_black_16dp = 0x7f080035;
  public static final int abc_ic_star_half_black_36dp = 0x7f080036;
  public static final int abc_ic_star_half_black_48dp = 0x7f080037;
  public static final int abc_ic_voice_search_api_material = 0x7f080038;
  public static final int abc_item_background_holo_dark = 0x7f080039;
  public static final int abc_item_background_holo_light = 0x7f08003a;
  public static final int abc_list_divider_material = 0x7f08003b;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08003c;
  public static final int abc_list_focused_holo = 0x7f08003d;
  public static final int abc_list_longpressed_holo = 0x7f08003e;
  public static final int abc_list_pressed_holo_dark = 0x7f08003f;
  public static final int abc_list_pressed_holo_light = 0x7f080040;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080041;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080042;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080043;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080044;
  public static final int abc_list_selector_holo_dark = 0x7f080045;
  public static final int abc_list_selector_holo_light = 0x7f080046;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080047;
  public static final int abc_popup_background_mtrl_mult = 0x7f080048;
  public static final int abc_ratingbar_indicator_material = 0x7f080049;
  public static final int abc_ratingbar_material = 0x7f08004a;
  public static final int abc_ratingbar_small_material = 0x7f08004b;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004c;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004d;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004e;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004f;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080050;
  public static final int abc_seekbar_thumb_material = 0x7f080051;
  public static final int abc_seekbar_tick_mark_material = 0x7f080052;
  public static final int abc_seekbar_track_material = 0x7f080053;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080054;
  public static final int abc_spinner_textfield_background_material = 0x7f080055;
  public static final int abc_switch_thumb_material = 0x7f080056;
  public static final int abc_switch_track_mtrl_alpha = 0x7f080057;
  public static final int abc_tab_indicator_material = 0x7f080058;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080059;
  public static final int abc_text_cursor_material = 0x7f08005a;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005b;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005c;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005d;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005e;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005f;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080060;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080061;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080062;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080063;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080064;
  public static final int abc_textfield_search_material = 0x7f080065;
  public static final int abc_vector_test = 0x7f080066;
  /**
   * The sequence jumps here from 0x7f080066 to 0x7f08012d, and again from 0x7f080130 to 0x7f080133
   * between the checkbox and radio entries. An identifier therefore cannot be computed from a
   * neighbour by adding an offset, so always name the field directly.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08012d;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08012e;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f08012f;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080130;
  public static final int btn_radio_off_mtrl = 0x7f080133;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080134;
  public static final int btn_radio_on_mtrl = 0x7f080135;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080136;
  /**
   * These nineteen common_ entries are contiguous from 0x7f080159 to 0x7f08016b, a difference of
   * 0x12, which is 18.
   */
  public static final int common_full_open_on_phone = 0x7f080159;
  public static final int common_google_signin_btn_icon_dark = 0x7f08015a;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f08015b;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f08015c;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08015d;
  public static final int common_google_signin_btn_icon_disabled = 0x7f08015e;
  public static final int common_google_signin_btn_icon_light = 0x7f08015f;
  public static final int common_google_signin_btn_icon_light_focused = 0x7f080160;
  public static final int common_google_signin_btn_icon_light_normal = 0x7f080161;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080162;
  public static final int common_google_signin_btn_text_dark = 0x7f080163;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f080164;
  public static final int common_google_signin_btn_text_dark_normal = 0x7f080165;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080166;
  public static final int common_google_signin_btn_text_disabled = 0x7f080167;
  public static final int common_google_signin_btn_text_light = 0x7f080168;
  public static final int common_google_signin_btn_text_light_focused = 0x7f080169;
  public static final int common_google_signin_btn_text_light_normal = 0x7f08016a;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f08016b;
  /**
   * The seven dd_ entries occupy 0x7f080173 through 0x7f080179 with no gaps.
   */
  public static final int dd_ic_battery_charging_full_black_24dp = 0x7f080173;
  public static final int dd_ic_delete_black_24dp = 0x7f080174;
  public static final int dd_ic_developer_mode_black_24dp = 0x7f080175;
  public static final int dd_ic_info_outline_black_24dp = 0x7f080176;
  public static final int dd_ic_location_on_black_24dp = 0x7f080177;
  public static final int dd_ic_map_white_24dp = 0x7f080178;
  public static final int dd_ic_settings_black_24dp = 0x7f080179;
  /**
   * Blank final with no initializer, which Java requires the static block below to assign exactly
   * once or the class does not compile. Because it is not a constant expression, it cannot be used
   * as a switch case label or in other constant contexts. Callers also read it from this class
   * instead of having the value copied into their own code.
   */
  public static final int edit_text_cursor_color;
  /**
   * The googleg pair sits at 0x7f080271 and 0x7f080272, well after the value given to
   * edit_text_cursor_color, so ascending order still holds across that field.
   */
  public static final int googleg_disabled_color_18 = 0x7f080271;
  public static final int googleg_standard_color_18 = 0x7f080272;
  /**
   * The twelve notification entries from here through notify_panel_notification_icon_bg are
   * consecutive, from 0x7f0806ec to 0x7f0806f7, a difference of 11.
   */
  public static final int notification_action_background = 0x7f0806ec;
  public static final int notification_bg = 0x7f0806ed;
  public static final int notification_bg_low = 0x7f0806ee;
  public static final int notification_bg_low_normal = 0x7f0806ef;
  public static final int notification_bg_low_pressed = 0x7f0806f0;
  public static final int notification_bg_normal = 0x7f0806f1;
  public static final int notification_bg_normal_pressed = 0x7f0806f2;
  public static final int notification_icon_background = 0x7f0806f3;
  public static final int notification_template_icon_bg = 0x7f0806f4;
  public static final int notification_template_icon_low_bg = 0x7f0806f5;
  public static final int notification_tile_bg = 0x7f0806f6;
  public static final int notify_panel_notification_icon_bg = 0x7f0806f7;
  /**
   * Unlike the grouped entries above, scrollbar stands alone at 0x7f080717, between the
   * notification block and the tooltip pair.
   */
  public static final int scrollbar = 0x7f080717;
  /**
   * The two tooltip_frame values are adjacent, 0x7f0807bc and 0x7f0807bd, and they are the largest
   * in the class.
   */
  public static final int tooltip_frame_dark = 0x7f0807bc;
  public static final int tooltip_frame_light = 0x7f0807bd;

  static {
    // Runs once when the class is initialized, before any read of edit_text_cursor_color can
    // complete. The value falls between dd_ic_settings_black_24dp at 0x7f080179 and
    // googleg_disabled_color_18 at 0x7f080271, which keeps the name-and-value order shared by the
    // other fields.
    edit_text_cursor_color = 0x7f0801e9;
  }

  /**
   * Private and empty so that no instance can be created outside this class. Together with final
   * on the class, it also rules out subclasses, leaving static field access as the only use.
   */
  private R$drawable() {
  }
}
