/*
 * Maps drawable resource names to fixed int identifiers, which other code passes wherever a
 * drawable resource ID is expected. The class has no state and no methods. Each field is a public
 * static final int set from a literal, so it is a compile-time constant that the Java compiler
 * copies into every class that reads it. Fields are sorted by name, and their values rise in the
 * same order, though often not by one. Changing an ID therefore means regenerating this class and
 * recompiling every class that reads it, since old copies of the value stay inlined elsewhere.
 */
package com.module.common;

/**
 * Final, with only static fields and a private constructor, so it acts purely as a namespace:
 * callers write R$drawable.name and never hold an instance. The `$` in the name is an ordinary
 * identifier character, so the class is referenced exactly as spelled.
 */
public final class R$drawable {
    /**
     * The first value is 2131230737. Each following entry in this run adds exactly one, up to
     * abc_vector_test at 2131230822: 86 fields spanning 85 steps, with no gaps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;
    public static final int abc_action_bar_item_background_material = 2131230738;
    public static final int abc_btn_borderless_material = 2131230739;
    public static final int abc_btn_check_material = 2131230740;
    public static final int abc_btn_check_material_anim = 2131230741;
    /**
     * The _000 and _015 variants are separate entries with their own IDs, 2131230742 and
     * 2131230743. Nothing in this class links the pair, so code that wants both must name each
     * field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;
    public static final int abc_btn_colored_material = 2131230744;
    public static final int abc_btn_default_mtrl_shape = 2131230745;
    public static final int abc_btn_radio_material = 2131230746;
    public static final int abc_btn_radio_material_anim = 2131230747;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;
    /**
     * The 00001 and 00012 entries are adjacent at 2131230750 and 2131230751 despite their unlike
     * suffixes. Ordering follows the text of the name, not any number inside it.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;
    public static final int abc_cab_background_internal_bg = 2131230752;
    public static final int abc_cab_background_top_material = 2131230753;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230754;
    public static final int abc_control_background_material = 2131230755;
    public static final int abc_dialog_material_background = 2131230756;
    public static final int abc_edit_text_material = 2131230757;
    public static final int abc_ic_ab_back_material = 2131230758;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;
    public static final int abc_ic_clear_material = 2131230760;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230761;
    public static final int abc_ic_go_search_api_material = 2131230762;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230764;
    public static final int abc_ic_menu_overflow_material = 2131230765;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230767;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230768;
    public static final int abc_ic_search_api_material = 2131230769;
    public static final int abc_ic_star_black_16dp = 2131230770;
    public static final int abc_ic_star_black_36dp = 2131230771;
    public static final int abc_ic_star_black_48dp = 2131230772;
    public static final int abc_ic_star_half_black_16dp = 2131230773;
    public static final int abc_ic_star_half_black_36dp = 2131230774;
    public static final int abc_ic_star_half_black_48dp = 2131230775;
    public static final int abc_ic_voice_search_api_material = 2131230776;
    public static final int abc_item_background_holo_dark = 2131230777;
    public static final int abc_item_background_holo_light = 2131230778;
    public static final int abc_list_divider_material = 2131230779;
    public static final int abc_list_divider_mtrl_alpha = 2131230780;
    public static final int abc_list_focused_holo = 2131230781;
    public static final int abc_list_longpressed_holo = 2131230782;
    public static final int abc_list_pressed_holo_dark = 2131230783;
    public static final int abc_list_pressed_holo_light = 2131230784;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230785;
    public static final int abc_list_selector_background_transition_holo_light = 2131230786;
    public static final int abc_list_selector_disabled_holo_dark = 2131230787;
    public static final int abc_list_selector_disabled_holo_light = 2131230788;
    public static final int abc_list_selector_holo_dark = 2131230789;
    public static final int abc_list_selector_holo_light = 2131230790;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
    public static final int abc_popup_background_mtrl_mult = 2131230792;
    public static final int abc_ratingbar_indicator_material = 2131230793;
    public static final int abc_ratingbar_material = 2131230794;
    public static final int abc_ratingbar_small_material = 2131230795;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230800;
    public static final int abc_seekbar_thumb_material = 2131230801;
    public static final int abc_seekbar_tick_mark_material = 2131230802;
    public static final int abc_seekbar_track_material = 2131230803;
    public static final int abc_spinner_mtrl_am_alpha = 2131230804;
    public static final int abc_spinner_textfield_background_material = 2131230805;
    public static final int abc_switch_thumb_material = 2131230806;
    public static final int abc_switch_track_mtrl_alpha = 2131230807;
    public static final int abc_tab_indicator_material = 2131230808;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230809;
    public static final int abc_text_cursor_material = 2131230810;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230811;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230812;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230813;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230814;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230815;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230816;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230817;
    public static final int abc_textfield_default_mtrl_alpha = 2131230818;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_material = 2131230821;
    public static final int abc_vector_test = 2131230822;
    /**
     * After abc_vector_test at 2131230822, the next value is 2131230873, a jump of 51. An ID
     * therefore cannot be found by adding an offset to a neighbouring field; refer to the named
     * constant instead.
     */
    public static final int avd_hide_password = 2131230873;
    public static final int avd_show_password = 2131230874;
    /**
     * Comes two above avd_show_password (2131230874 to 2131230876), so even closely placed entries
     * are not strictly consecutive.
     */
    public static final int base_bg_rotate_progress = 2131230876;
    /**
     * Jumps from 2131230876 to 2131231019, a difference of 143. The two brvah entries that follow
     * are consecutive with each other.
     */
    public static final int brvah_sample_footer_loading = 2131231019;
    public static final int brvah_sample_footer_loading_progress = 2131231020;
    /**
     * These btn entries form two runs of four, 2131231021 to 2131231024 and 2131231027 to
     * 2131231030, with a gap of two between them. Looping over a numeric range would reach values
     * that are not fields here.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231021;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231022;
    public static final int btn_checkbox_unchecked_mtrl = 2131231023;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231024;
    public static final int btn_radio_off_mtrl = 2131231027;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231028;
    public static final int btn_radio_on_mtrl = 2131231029;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231030;
    /**
     * Starts a contiguous block: this entry and the 18 common_google_signin entries below it run
     * from 2131231065 to 2131231083, one apart each.
     */
    public static final int common_full_open_on_phone = 2131231065;
    public static final int common_google_signin_btn_icon_dark = 2131231066;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231067;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231068;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231069;
    public static final int common_google_signin_btn_icon_disabled = 2131231070;
    public static final int common_google_signin_btn_icon_light = 2131231071;
    public static final int common_google_signin_btn_icon_light_focused = 2131231072;
    public static final int common_google_signin_btn_icon_light_normal = 2131231073;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231074;
    public static final int common_google_signin_btn_text_dark = 2131231075;
    public static final int common_google_signin_btn_text_dark_focused = 2131231076;
    public static final int common_google_signin_btn_text_dark_normal = 2131231077;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231078;
    public static final int common_google_signin_btn_text_disabled = 2131231079;
    public static final int common_google_signin_btn_text_light = 2131231080;
    public static final int common_google_signin_btn_text_light_focused = 2131231081;
    public static final int common_google_signin_btn_text_light_normal = 2131231082;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231083;
    /**
     * The six design entries are consecutive, 2131231188 to 2131231193, while down_arrow below
     * jumps to 2131231205.
     */
    public static final int design_bottom_navigation_item_background = 2131231188;
    public static final int design_fab_background = 2131231189;
    public static final int design_ic_visibility = 2131231190;
    public static final int design_ic_visibility_off = 2131231191;
    public static final int design_password_eye = 2131231192;
    public static final int design_snackbar_background = 2131231193;
    public static final int down_arrow = 2131231205;
    /**
     * The two googleg entries are adjacent, 2131231345 and 2131231346, though far from their
     * neighbours on either side.
     */
    public static final int googleg_disabled_color_18 = 2131231345;
    public static final int googleg_standard_color_18 = 2131231346;
    /**
     * The ic_ entries are widely spaced, from 2131231377 to 2131231608, with icon_black_back at
     * 2131231661. Only small clusters, such as the four ic_mtrl entries at 2131231524 to
     * 2131231527, are consecutive.
     */
    public static final int ic_arrow_drop_down_white_24dp = 2131231377;
    public static final int ic_camera_select = 2131231385;
    public static final int ic_check_white_18dp = 2131231397;
    public static final int ic_close_white = 2131231400;
    public static final int ic_crop = 2131231404;
    public static final int ic_empty_dracula = 2131231424;
    public static final int ic_empty_zhihu = 2131231425;
    public static final int ic_gif = 2131231439;
    public static final int ic_mtrl_checked_circle = 2131231524;
    public static final int ic_mtrl_chip_checked_black = 2131231525;
    public static final int ic_mtrl_chip_checked_circle = 2131231526;
    public static final int ic_mtrl_chip_close_circle = 2131231527;
    public static final int ic_photo_camera_white_24dp = 2131231538;
    public static final int ic_play_circle_outline_white_48dp = 2131231540;
    public static final int ic_preview_radio_off = 2131231541;
    public static final int ic_preview_radio_on = 2131231542;
    public static final int ic_progress = 2131231556;
    public static final int ic_toolbar_back = 2131231608;
    public static final int icon_black_back = 2131231661;
    /**
     * The seven material entries run 2131232352 to 2131232358, a jump of 691 from icon_black_back.
     * That is the widest gap between neighbouring fields in this class.
     */
    public static final int material_ic_calendar_black_24dp = 2131232352;
    public static final int material_ic_clear_black_24dp = 2131232353;
    public static final int material_ic_edit_black_24dp = 2131232354;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232355;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232356;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232357;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232358;
    /**
     * The nine mtrl entries run consecutively from 2131232477 to 2131232485. navigation_empty_icon
     * follows at 2131232489, four above the last of them.
     */
    public static final int mtrl_dialog_background = 2131232477;
    public static final int mtrl_dropdown_arrow = 2131232478;
    public static final int mtrl_ic_arrow_drop_down = 2131232479;
    public static final int mtrl_ic_arrow_drop_up = 2131232480;
    public static final int mtrl_ic_cancel = 2131232481;
    public static final int mtrl_ic_error = 2131232482;
    public static final int mtrl_popupmenu_background = 2131232483;
    public static final int mtrl_popupmenu_background_dark = 2131232484;
    public static final int mtrl_tabs_default_indicator = 2131232485;
    public static final int navigation_empty_icon = 2131232489;
    /**
     * The twelve notification and notify entries form one unbroken block, 2131232492 to
     * 2131232503. Of these, notify_panel_notification_icon_bg sorts last because "notify" follows
     * "notification" letter by letter.
     */
    public static final int notification_action_background = 2131232492;
    public static final int notification_bg = 2131232493;
    public static final int notification_bg_low = 2131232494;
    public static final int notification_bg_low_normal = 2131232495;
    public static final int notification_bg_low_pressed = 2131232496;
    public static final int notification_bg_normal = 2131232497;
    public static final int notification_bg_normal_pressed = 2131232498;
    public static final int notification_icon_background = 2131232499;
    public static final int notification_template_icon_bg = 2131232500;
    public static final int notification_template_icon_low_bg = 2131232501;
    public static final int notification_tile_bg = 2131232502;
    public static final int notify_panel_notification_icon_bg = 2131232503;
    /**
     * Stands alone at 2131232508. The three rotate entries after it are consecutive, 2131232530 to
     * 2131232532.
     */
    public static final int permission_shape_wait_background = 2131232508;
    public static final int rotate_daisy = 2131232530;
    public static final int rotate_progress_back_bg = 2131232531;
    public static final int rotate_progress_front_bg = 2131232532;
    /**
     * Holds 2131232693, a jump of 161 from rotate_progress_front_bg. The two tooltip entries below
     * sit at 2131232700 and 2131232701.
     */
    public static final int test_custom_background = 2131232693;
    public static final int tooltip_frame_dark = 2131232700;
    /**
     * This last field fixes the top of the range: every ID here lies between 2131230737 and
     * 2131232701. A value outside that span cannot be one of these constants, though not every
     * value inside it is one either.
     */
    public static final int tooltip_frame_light = 2131232701;

    /**
     * Private and empty, so no instance can be created outside the class. With the class also
     * final, no subclass can add members, and the static fields are the class's whole interface.
     */
    private R$drawable() {}
}
