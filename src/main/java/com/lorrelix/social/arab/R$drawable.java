/*
 * Holds the integer handles for drawable resources as named constants, one per drawable, so other
 * code can refer to an image, shape, selector or animation by name instead of by number. There are
 * no methods and no mutable state; each field is a compile-time constant. The values share the
 * upper half 0x7f08 and run from 0x7f080019 at the first field to 0x7f0803a3 at the last. Each
 * value is one more than the value above it, and the names appear in ascending character-code
 * order. Adding or removing a name therefore shifts every value below it.
 */
package com.lorrelix.social.arab;

/**
 * Every field is public static final and set from an int literal, so Java treats each one as a
 * compile-time constant. Code that uses one gets the number copied into its own bytecode, and a
 * changed value here is only seen by callers after they are recompiled too. The same property lets
 * these names serve as case labels in a switch. Because the values climb by exactly one from
 * 0x7f080019 to 0x7f0803a3 across 907 fields, no two fields share a value, and a switch or a map
 * keyed on them cannot collide. The class declares no constructor and holds no instance state, so
 * an instance would carry nothing useful; only the static fields matter.
 */
public final class R$drawable {
    /**
     * The first run of names, all sharing the abc_ prefix, covers 0x7f080019 through 0x7f080067
     * (0x67 - 0x19 = 0x4e = 78), which is 79 fields ending with abc_vector_test.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080019;
    public static final int abc_action_bar_item_background_material = 0x7f08001a;
    public static final int abc_btn_borderless_material = 0x7f08001b;
    /**
     * A name that is a prefix of another sorts first, so abc_btn_check_material gets 0x7f08001c
     * and its longer sibling with the _anim suffix gets the next value, 0x7f08001d.
     */
    public static final int abc_btn_check_material = 0x7f08001c;
    public static final int abc_btn_check_material_anim = 0x7f08001d;
    /**
     * The numeric tails 000 and 015 are only part of the names; the values 0x7f08001e and
     * 0x7f08001f are adjacent, so the tail digits cannot be used to compute a handle.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08001e;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001f;
    public static final int abc_btn_colored_material = 0x7f080020;
    public static final int abc_btn_default_mtrl_shape = 0x7f080021;
    public static final int abc_btn_radio_material = 0x7f080022;
    public static final int abc_btn_radio_material_anim = 0x7f080023;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080024;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080025;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080026;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080027;
    public static final int abc_cab_background_internal_bg = 0x7f080028;
    public static final int abc_cab_background_top_material = 0x7f080029;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08002a;
    public static final int abc_control_background_material = 0x7f08002b;
    public static final int abc_dialog_material_background = 0x7f08002c;
    public static final int abc_edit_text_material = 0x7f08002d;
    public static final int abc_ic_ab_back_material = 0x7f08002e;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002f;
    public static final int abc_ic_clear_material = 0x7f080030;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080031;
    public static final int abc_ic_go_search_api_material = 0x7f080032;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080033;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080034;
    public static final int abc_ic_menu_overflow_material = 0x7f080035;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080036;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080037;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080038;
    public static final int abc_ic_search_api_material = 0x7f080039;
    public static final int abc_ic_voice_search_api_material = 0x7f08003a;
    public static final int abc_item_background_holo_dark = 0x7f08003b;
    public static final int abc_item_background_holo_light = 0x7f08003c;
    public static final int abc_list_divider_material = 0x7f08003d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08003e;
    public static final int abc_list_focused_holo = 0x7f08003f;
    public static final int abc_list_longpressed_holo = 0x7f080040;
    public static final int abc_list_pressed_holo_dark = 0x7f080041;
    public static final int abc_list_pressed_holo_light = 0x7f080042;
    /**
     * The words after abc_list_selector_ sort as background, disabled, holo (b < d < h), which
     * puts the two background_transition entries at 0x7f080043 and 0x7f080044, ahead of the
     * disabled pair at 0x45 and 0x46.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080043;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080044;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080045;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080046;
    public static final int abc_list_selector_holo_dark = 0x7f080047;
    public static final int abc_list_selector_holo_light = 0x7f080048;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080049;
    public static final int abc_popup_background_mtrl_mult = 0x7f08004a;
    public static final int abc_ratingbar_indicator_material = 0x7f08004b;
    public static final int abc_ratingbar_material = 0x7f08004c;
    public static final int abc_ratingbar_small_material = 0x7f08004d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080050;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080051;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080052;
    public static final int abc_seekbar_thumb_material = 0x7f080053;
    public static final int abc_seekbar_tick_mark_material = 0x7f080054;
    public static final int abc_seekbar_track_material = 0x7f080055;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080056;
    public static final int abc_spinner_textfield_background_material = 0x7f080057;
    public static final int abc_star_black_48dp = 0x7f080058;
    public static final int abc_star_half_black_48dp = 0x7f080059;
    public static final int abc_switch_thumb_material = 0x7f08005a;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08005b;
    public static final int abc_tab_indicator_material = 0x7f08005c;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005d;
    /**
     * abc_text_cursor_material and the three abc_text_select_handle entries come before the
     * abc_textfield_ entries because the underscore (0x5F) sorts below the letter f (0x66) at the
     * same position.
     */
    public static final int abc_text_cursor_material = 0x7f08005e;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08005f;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080060;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080061;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080062;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080063;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080064;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080065;
    public static final int abc_textfield_search_material = 0x7f080066;
    public static final int abc_vector_test = 0x7f080067;
    /**
     * The abc_ run ends at 0x7f080067, so the first name outside it starts at 0x7f080068.
     */
    public static final int accent_frame_shape = 0x7f080068;
    public static final int add_impress_tag_shape = 0x7f080069;
    public static final int add_tag_shape = 0x7f08006a;
    public static final int attr_rank_bg = 0x7f08006b;
    public static final int avd_hide_password = 0x7f08006c;
    public static final int avd_show_password = 0x7f08006d;
    public static final int blue_tag_shape = 0x7f08006e;
    public static final int bottom_bar_text_color_selector = 0x7f08006f;
    /**
     * The four checkbox names occupy 0x7f080070 to 0x7f080073 and the four radio names follow at
     * 0x7f080074 to 0x7f080077. Within each group, the animation that goes from one state to the
     * other sits right after the static state it starts from.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080070;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080071;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080072;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080073;
    public static final int btn_radio_off_mtrl = 0x7f080074;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080075;
    public static final int btn_radio_on_mtrl = 0x7f080076;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080077;
    public static final int cancel_button_background = 0x7f080078;
    public static final int chat_record_selector = 0x7f080079;
    public static final int chat_send_icon = 0x7f08007a;
    public static final int chat_voice_icon = 0x7f08007b;
    public static final int close_icon = 0x7f08007c;
    /**
     * This run of 19 names with a shared prefix spans 0x7f08007d to 0x7f08008f (0x8f - 0x7d = 0x12
     * = 18, plus one). Its tooltip entries come in a black set of four followed by a blue set of
     * four.
     */
    public static final int com_facebook_auth_dialog_background = 0x7f08007d;
    public static final int com_facebook_auth_dialog_cancel_background = 0x7f08007e;
    public static final int com_facebook_auth_dialog_header_background = 0x7f08007f;
    public static final int com_facebook_button_background = 0x7f080080;
    public static final int com_facebook_button_icon = 0x7f080081;
    public static final int com_facebook_button_like_background = 0x7f080082;
    public static final int com_facebook_button_like_icon_selected = 0x7f080083;
    public static final int com_facebook_close = 0x7f080084;
    public static final int com_facebook_favicon_blue = 0x7f080085;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f080086;
    public static final int com_facebook_profile_picture_blank_square = 0x7f080087;
    public static final int com_facebook_tooltip_black_background = 0x7f080088;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f080089;
    public static final int com_facebook_tooltip_black_topnub = 0x7f08008a;
    public static final int com_facebook_tooltip_black_xout = 0x7f08008b;
    public static final int com_facebook_tooltip_blue_background = 0x7f08008c;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f08008d;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f08008e;
    public static final int com_facebook_tooltip_blue_xout = 0x7f08008f;
    /**
     * The common_ names interleave by character order rather than by purpose:
     * common_button_selector, common_frame_button and common_full_open_on_phone sort before the
     * longer sign-in button run that starts at 0x7f080093.
     */
    public static final int common_button_selector = 0x7f080090;
    public static final int common_frame_button = 0x7f080091;
    public static final int common_full_open_on_phone = 0x7f080092;
    /**
     * These 18 sign-in button entries run from 0x7f080093 to 0x7f0800a4 (0xa4 - 0x93 = 0x11 = 17,
     * plus one). They sort as icon before text, then dark, disabled, light within each, with
     * _focused, _normal and _normal_background following their base name.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f080093;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080094;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080095;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080096;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080097;
    public static final int common_google_signin_btn_icon_light = 0x7f080098;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080099;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08009a;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08009b;
    public static final int common_google_signin_btn_text_dark = 0x7f08009c;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08009d;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f08009e;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08009f;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800a0;
    public static final int common_google_signin_btn_text_light = 0x7f0800a1;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800a2;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800a3;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800a4;
    /**
     * The remaining common_ names resume at 0x7f0800a5, right after the sign-in run.
     */
    public static final int common_pressed_background = 0x7f0800a5;
    public static final int common_state_selector = 0x7f0800a6;
    public static final int common_white_button_selector = 0x7f0800a7;
    public static final int common_white_round_dialog_background = 0x7f0800a8;
    /**
     * The selected and unselect icons for this tab are adjacent, at 0x7f0800a9 and 0x7f0800aa; the
     * same pairing appears for the mine and sawa tab icons further down, each at its own place in
     * the sort.
     */
    public static final int conversation_tab_icon_selected = 0x7f0800a9;
    public static final int conversation_tab_icon_unselect = 0x7f0800aa;
    public static final int countdown_time_shape = 0x7f0800ab;
    public static final int country_code_search_background = 0x7f0800ac;
    /**
     * The 23 flag entries run from 0x7f0800ad to 0x7f0800c3 (0xc3 - 0xad = 0x16 = 22, plus one),
     * ordered by the two-letter suffix. A flag for a suffix that is not in this list has no handle
     * here.
     */
    public static final int country_flag_ae = 0x7f0800ad;
    public static final int country_flag_bh = 0x7f0800ae;
    public static final int country_flag_dj = 0x7f0800af;
    public static final int country_flag_dz = 0x7f0800b0;
    public static final int country_flag_eg = 0x7f0800b1;
    public static final int country_flag_iq = 0x7f0800b2;
    public static final int country_flag_jo = 0x7f0800b3;
    public static final int country_flag_km = 0x7f0800b4;
    public static final int country_flag_kw = 0x7f0800b5;
    public static final int country_flag_lb = 0x7f0800b6;
    public static final int country_flag_ly = 0x7f0800b7;
    public static final int country_flag_ma = 0x7f0800b8;
    public static final int country_flag_mr = 0x7f0800b9;
    public static final int country_flag_om = 0x7f0800ba;
    public static final int country_flag_ps = 0x7f0800bb;
    public static final int country_flag_qa = 0x7f0800bc;
    public static final int country_flag_sa = 0x7f0800bd;
    public static final int country_flag_sd = 0x7f0800be;
    public static final int country_flag_so = 0x7f0800bf;
    public static final int country_flag_sy = 0x7f0800c0;
    public static final int country_flag_th = 0x7f0800c1;
    public static final int country_flag_tn = 0x7f0800c2;
    public static final int country_flag_ye = 0x7f0800c3;
    /**
     * create_tag_shape follows the last flag because "cr" sorts after "co" in character order.
     */
    public static final int create_tag_shape = 0x7f0800c4;
    public static final int default_album_background = 0x7f0800c5;
    public static final int delete_input_icon = 0x7f0800c6;
    public static final int design_fab_background = 0x7f0800c7;
    public static final int design_ic_visibility = 0x7f0800c8;
    public static final int design_ic_visibility_off = 0x7f0800c9;
    public static final int design_password_eye = 0x7f0800ca;
    public static final int design_snackbar_background = 0x7f0800cb;
    public static final int dislike_icon = 0x7f0800cc;
    public static final int dot_indicator = 0x7f0800cd;
    public static final int down_icon = 0x7f0800ce;
    public static final int drag_reminder_shape = 0x7f0800cf;
    public static final int edit_info_button = 0x7f0800d0;
    public static final int edit_info_shape = 0x7f0800d1;
    /**
     * The emoji_ run is the largest block: 307 names from 0x7f0800d2 to 0x7f080204 (0x204 - 0xd2 =
     * 0x132 = 306, plus one). Its names are hex segments joined by underscores, and they sort
     * character by character, not by numeric value.
     */
    public static final int emoji_1f3cd_fe0f = 0x7f0800d2;
    /**
     * A bare name such as emoji_1f466 sorts ahead of any longer name it prefixes, which is why it
     * comes before the entries that extend it.
     */
    public static final int emoji_1f466 = 0x7f0800d3;
    public static final int emoji_1f467 = 0x7f0800d4;
    public static final int emoji_1f468 = 0x7f0800d5;
    public static final int emoji_1f468_1f3fb_200d_1f3ed = 0x7f0800d6;
    public static final int emoji_1f468_1f3fb_200d_1f692 = 0x7f0800d7;
    public static final int emoji_1f468_1f3fb_200d_2695_fe0f = 0x7f0800d8;
    public static final int emoji_1f468_1f3fb_200d_2708_fe0f = 0x7f0800d9;
    public static final int emoji_1f468_1f3fc_200d_1f3ed = 0x7f0800da;
    public static final int emoji_1f468_1f3fc_200d_1f692 = 0x7f0800db;
    public static final int emoji_1f468_1f3fc_200d_2695_fe0f = 0x7f0800dc;
    public static final int emoji_1f468_1f3fc_200d_2708_fe0f = 0x7f0800dd;
    public static final int emoji_1f468_1f3fd_200d_1f3ed = 0x7f0800de;
    public static final int emoji_1f468_1f3fd_200d_1f692 = 0x7f0800df;
    public static final int emoji_1f468_1f3fd_200d_2695_fe0f = 0x7f0800e0;
    public static final int emoji_1f468_1f3fd_200d_2708_fe0f = 0x7f0800e1;
    public static final int emoji_1f468_1f3fe_200d_1f3ed = 0x7f0800e2;
    public static final int emoji_1f468_1f3fe_200d_2708_fe0f = 0x7f0800e3;
    public static final int emoji_1f468_1f3ff_200d_1f3ed = 0x7f0800e4;
    public static final int emoji_1f468_1f3ff_200d_2708_fe0f = 0x7f0800e5;
    public static final int emoji_1f468_200d_1f3ed = 0x7f0800e6;
    public static final int emoji_1f468_200d_1f692 = 0x7f0800e7;
    public static final int emoji_1f468_200d_2695_fe0f = 0x7f0800e8;
    public static final int emoji_1f468_200d_2708_fe0f = 0x7f0800e9;
    public static final int emoji_1f469 = 0x7f0800ea;
    public static final int emoji_1f469_1f3fb_200d_1f3a8 = 0x7f0800eb;
    public static final int emoji_1f469_1f3fb_200d_2708_fe0f = 0x7f0800ec;
    public static final int emoji_1f469_1f3fc_200d_1f3a8 = 0x7f0800ed;
    public static final int emoji_1f469_1f3fd_200d_1f3a8 = 0x7f0800ee;
    public static final int emoji_1f469_1f3fd_200d_1f527 = 0x7f0800ef;
    public static final int emoji_1f469_1f3fe_200d_1f3a8 = 0x7f0800f0;
    public static final int emoji_1f469_1f3fe_200d_1f527 = 0x7f0800f1;
    public static final int emoji_1f469_1f3ff_200d_1f3a8 = 0x7f0800f2;
    public static final int emoji_1f469_1f3ff_200d_1f527 = 0x7f0800f3;
    public static final int emoji_1f469_200d_1f3a8 = 0x7f0800f4;
    public static final int emoji_1f469_200d_1f3ed = 0x7f0800f5;
    public static final int emoji_1f469_200d_2708_fe0f = 0x7f0800f6;
    public static final int emoji_1f470 = 0x7f0800f7;
    public static final int emoji_1f471 = 0x7f0800f8;
    public static final int emoji_1f471_1f3fb_200d_2640_fe0f = 0x7f0800f9;
    public static final int emoji_1f471_1f3fb_200d_2642_fe0f = 0x7f0800fa;
    public static final int emoji_1f471_1f3fc_200d_2640_fe0f = 0x7f0800fb;
    public static final int emoji_1f471_1f3fc_200d_2642_fe0f = 0x7f0800fc;
    public static final int emoji_1f471_1f3fd_200d_2640_fe0f = 0x7f0800fd;
    public static final int emoji_1f471_1f3fd_200d_2642_fe0f = 0x7f0800fe;
    public static final int emoji_1f471_1f3fe_200d_2640_fe0f = 0x7f0800ff;
    public static final int emoji_1f471_1f3fe_200d_2642_fe0f = 0x7f080100;
    public static final int emoji_1f471_1f3ff_200d_2640_fe0f = 0x7f080101;
    public static final int emoji_1f471_1f3ff_200d_2642_fe0f = 0x7f080102;
    public static final int emoji_1f471_200d_2640_fe0f = 0x7f080103;
    public static final int emoji_1f471_200d_2642_fe0f = 0x7f080104;
    public static final int emoji_1f472 = 0x7f080105;
    public static final int emoji_1f473 = 0x7f080106;
    public static final int emoji_1f473_1f3fb_200d_2640_fe0f = 0x7f080107;
    public static final int emoji_1f473_1f3fb_200d_2642_fe0f = 0x7f080108;
    public static final int emoji_1f473_1f3fc_200d_2640_fe0f = 0x7f080109;
    public static final int emoji_1f473_1f3fc_200d_2642_fe0f = 0x7f08010a;
    public static final int emoji_1f473_1f3fd_200d_2640_fe0f = 0x7f08010b;
    public static final int emoji_1f473_1f3fd_200d_2642_fe0f = 0x7f08010c;
    public static final int emoji_1f473_1f3fe_200d_2640_fe0f = 0x7f08010d;
    public static final int emoji_1f473_1f3fe_200d_2642_fe0f = 0x7f08010e;
    public static final int emoji_1f473_1f3ff_200d_2640_fe0f = 0x7f08010f;
    public static final int emoji_1f473_1f3ff_200d_2642_fe0f = 0x7f080110;
    public static final int emoji_1f473_200d_2640_fe0f = 0x7f080111;
    public static final int emoji_1f473_200d_2642_fe0f = 0x7f080112;
    public static final int emoji_1f474 = 0x7f080113;
    public static final int emoji_1f475 = 0x7f080114;
    public static final int emoji_1f476 = 0x7f080115;
    public static final int emoji_1f477 = 0x7f080116;
    public static final int emoji_1f477_1f3fb_200d_2640_fe0f = 0x7f080117;
    public static final int emoji_1f477_1f3fb_200d_2642_fe0f = 0x7f080118;
    public static final int emoji_1f477_1f3fc_200d_2640_fe0f = 0x7f080119;
    public static final int emoji_1f477_1f3fc_200d_2642_fe0f = 0x7f08011a;
    public static final int emoji_1f477_1f3fd_200d_2640_fe0f = 0x7f08011b;
    public static final int emoji_1f477_1f3fd_200d_2642_fe0f = 0x7f08011c;
    public static final int emoji_1f477_1f3fe_200d_2640_fe0f = 0x7f08011d;
    public static final int emoji_1f477_1f3fe_200d_2642_fe0f = 0x7f08011e;
    public static final int emoji_1f477_1f3ff_200d_2640_fe0f = 0x7f08011f;
    public static final int emoji_1f477_1f3ff_200d_2642_fe0f = 0x7f080120;
    public static final int emoji_1f477_200d_2640_fe0f = 0x7f080121;
    public static final int emoji_1f477_200d_2642_fe0f = 0x7f080122;
    public static final int emoji_1f478 = 0x7f080123;
    public static final int emoji_1f479 = 0x7f080124;
    /**
     * Digits sort before letters, so emoji_1f47a (0x7f080125) follows emoji_1f479 (0x7f080124),
     * and the run continues through 1f47f before reaching 1f480.
     */
    public static final int emoji_1f47a = 0x7f080125;
    public static final int emoji_1f47b = 0x7f080126;
    public static final int emoji_1f47c = 0x7f080127;
    public static final int emoji_1f47d = 0x7f080128;
    public static final int emoji_1f47e = 0x7f080129;
    public static final int emoji_1f47f = 0x7f08012a;
    public static final int emoji_1f480 = 0x7f08012b;
    public static final int emoji_1f486 = 0x7f08012c;
    public static final int emoji_1f486_1f3fb_200d_2640_fe0f = 0x7f08012d;
    public static final int emoji_1f486_1f3fb_200d_2642_fe0f = 0x7f08012e;
    public static final int emoji_1f486_1f3fc_200d_2640_fe0f = 0x7f08012f;
    public static final int emoji_1f486_1f3fc_200d_2642_fe0f = 0x7f080130;
    public static final int emoji_1f486_1f3fd_200d_2640_fe0f = 0x7f080131;
    public static final int emoji_1f486_1f3fd_200d_2642_fe0f = 0x7f080132;
    public static final int emoji_1f486_1f3fe_200d_2640_fe0f = 0x7f080133;
    public static final int emoji_1f486_1f3fe_200d_2642_fe0f = 0x7f080134;
    public static final int emoji_1f486_1f3ff_200d_2640_fe0f = 0x7f080135;
    public static final int emoji_1f486_1f3ff_200d_2642_fe0f = 0x7f080136;
    public static final int emoji_1f486_200d_2640_fe0f = 0x7f080137;
    public static final int emoji_1f486_200d_2642_fe0f = 0x7f080138;
    public static final int emoji_1f487 = 0x7f080139;
    public static final int emoji_1f487_1f3fb_200d_2640_fe0f = 0x7f08013a;
    public static final int emoji_1f487_1f3fb_200d_2642_fe0f = 0x7f08013b;
    public static final int emoji_1f487_1f3fc_200d_2640_fe0f = 0x7f08013c;
    public static final int emoji_1f487_1f3fc_200d_2642_fe0f = 0x7f08013d;
    public static final int emoji_1f487_1f3fd_200d_2640_fe0f = 0x7f08013e;
    public static final int emoji_1f487_1f3fd_200d_2642_fe0f = 0x7f08013f;
    public static final int emoji_1f487_1f3fe_200d_2640_fe0f = 0x7f080140;
    public static final int emoji_1f487_1f3fe_200d_2642_fe0f = 0x7f080141;
    public static final int emoji_1f487_1f3ff_200d_2640_fe0f = 0x7f080142;
    public static final int emoji_1f487_1f3ff_200d_2642_fe0f = 0x7f080143;
    public static final int emoji_1f487_200d_2640_fe0f = 0x7f080144;
    public static final int emoji_1f487_200d_2642_fe0f = 0x7f080145;
    /**
     * The names here mix lengths and suffix sets; a name sorts where its characters place it, not
     * grouped by how many segments it has.
     */
    public static final int emoji_1f4a9 = 0x7f080146;
    public static final int emoji_1f575_1f3fb_200d_2642_fe0f = 0x7f080147;
    public static final int emoji_1f575_1f3fc_200d_2642_fe0f = 0x7f080148;
    public static final int emoji_1f575_1f3fd_200d_2642_fe0f = 0x7f080149;
    public static final int emoji_1f575_1f3fe_200d_2642_fe0f = 0x7f08014a;
    public static final int emoji_1f575_1f3ff_200d_2642_fe0f = 0x7f08014b;
    /**
     * Here the segment fe0f sorts after every 1f3f… segment of the same stem because f (0x66) is
     * above 1 (0x31).
     */
    public static final int emoji_1f575_fe0f_200d_2642_fe0f = 0x7f08014c;
    /**
     * The emoji_1f60 and emoji_1f61 families run consecutively from 0x7f08014d, each ending with
     * its a–f entries before the next family starts.
     */
    public static final int emoji_1f600 = 0x7f08014d;
    public static final int emoji_1f601 = 0x7f08014e;
    public static final int emoji_1f602 = 0x7f08014f;
    public static final int emoji_1f603 = 0x7f080150;
    public static final int emoji_1f604 = 0x7f080151;
    public static final int emoji_1f605 = 0x7f080152;
    public static final int emoji_1f606 = 0x7f080153;
    public static final int emoji_1f607 = 0x7f080154;
    public static final int emoji_1f608 = 0x7f080155;
    public static final int emoji_1f609 = 0x7f080156;
    public static final int emoji_1f60a = 0x7f080157;
    public static final int emoji_1f60b = 0x7f080158;
    public static final int emoji_1f60c = 0x7f080159;
    public static final int emoji_1f60d = 0x7f08015a;
    public static final int emoji_1f60e = 0x7f08015b;
    public static final int emoji_1f60f = 0x7f08015c;
    public static final int emoji_1f610 = 0x7f08015d;
    public static final int emoji_1f611 = 0x7f08015e;
    public static final int emoji_1f612 = 0x7f08015f;
    public static final int emoji_1f613 = 0x7f080160;
    public static final int emoji_1f614 = 0x7f080161;
    public static final int emoji_1f615 = 0x7f080162;
    public static final int emoji_1f616 = 0x7f080163;
    public static final int emoji_1f617 = 0x7f080164;
    public static final int emoji_1f618 = 0x7f080165;
    public static final int emoji_1f619 = 0x7f080166;
    public static final int emoji_1f61a = 0x7f080167;
    public static final int emoji_1f61b = 0x7f080168;
    public static final int emoji_1f61c = 0x7f080169;
    public static final int emoji_1f61d = 0x7f08016a;
    public static final int emoji_1f61e = 0x7f08016b;
    public static final int emoji_1f61f = 0x7f08016c;
    public static final int emoji_1f620 = 0x7f08016d;
    public static final int emoji_1f621 = 0x7f08016e;
    public static final int emoji_1f622 = 0x7f08016f;
    public static final int emoji_1f623 = 0x7f080170;
    public static final int emoji_1f624 = 0x7f080171;
    public static final int emoji_1f625 = 0x7f080172;
    public static final int emoji_1f626 = 0x7f080173;
    public static final int emoji_1f627 = 0x7f080174;
    public static final int emoji_1f628 = 0x7f080175;
    public static final int emoji_1f629 = 0x7f080176;
    public static final int emoji_1f62a = 0x7f080177;
    public static final int emoji_1f62b = 0x7f080178;
    public static final int emoji_1f62c = 0x7f080179;
    public static final int emoji_1f62d = 0x7f08017a;
    public static final int emoji_1f62e = 0x7f08017b;
    public static final int emoji_1f62f = 0x7f08017c;
    public static final int emoji_1f630 = 0x7f08017d;
    public static final int emoji_1f631 = 0x7f08017e;
    public static final int emoji_1f632 = 0x7f08017f;
    public static final int emoji_1f633 = 0x7f080180;
    public static final int emoji_1f634 = 0x7f080181;
    public static final int emoji_1f635 = 0x7f080182;
    public static final int emoji_1f636 = 0x7f080183;
    public static final int emoji_1f637 = 0x7f080184;
    public static final int emoji_1f638 = 0x7f080185;
    public static final int emoji_1f639 = 0x7f080186;
    public static final int emoji_1f63a = 0x7f080187;
    public static final int emoji_1f63b = 0x7f080188;
    public static final int emoji_1f63c = 0x7f080189;
    public static final int emoji_1f63d = 0x7f08018a;
    public static final int emoji_1f63e = 0x7f08018b;
    public static final int emoji_1f63f = 0x7f08018c;
    public static final int emoji_1f640 = 0x7f08018d;
    public static final int emoji_1f641 = 0x7f08018e;
    public static final int emoji_1f642 = 0x7f08018f;
    public static final int emoji_1f643 = 0x7f080190;
    public static final int emoji_1f644 = 0x7f080191;
    public static final int emoji_1f645 = 0x7f080192;
    public static final int emoji_1f645_200d_2642_fe0f = 0x7f080193;
    public static final int emoji_1f648 = 0x7f080194;
    public static final int emoji_1f649 = 0x7f080195;
    public static final int emoji_1f64a = 0x7f080196;
    public static final int emoji_1f64d = 0x7f080197;
    public static final int emoji_1f64d_1f3fb_200d_2640_fe0f = 0x7f080198;
    public static final int emoji_1f64d_1f3fb_200d_2642_fe0f = 0x7f080199;
    public static final int emoji_1f64d_1f3fc_200d_2640_fe0f = 0x7f08019a;
    public static final int emoji_1f64d_1f3fc_200d_2642_fe0f = 0x7f08019b;
    public static final int emoji_1f64d_1f3fd_200d_2640_fe0f = 0x7f08019c;
    public static final int emoji_1f64d_1f3fd_200d_2642_fe0f = 0x7f08019d;
    public static final int emoji_1f64d_1f3fe_200d_2640_fe0f = 0x7f08019e;
    public static final int emoji_1f64d_1f3fe_200d_2642_fe0f = 0x7f08019f;
    public static final int emoji_1f64d_1f3ff_200d_2640_fe0f = 0x7f0801a0;
    public static final int emoji_1f64d_1f3ff_200d_2642_fe0f = 0x7f0801a1;
    public static final int emoji_1f64d_200d_2640_fe0f = 0x7f0801a2;
    public static final int emoji_1f64d_200d_2642_fe0f = 0x7f0801a3;
    public static final int emoji_1f64e = 0x7f0801a4;
    public static final int emoji_1f64e_1f3fb_200d_2640_fe0f = 0x7f0801a5;
    public static final int emoji_1f64e_1f3fb_200d_2642_fe0f = 0x7f0801a6;
    public static final int emoji_1f64e_1f3fc_200d_2640_fe0f = 0x7f0801a7;
    public static final int emoji_1f64e_1f3fc_200d_2642_fe0f = 0x7f0801a8;
    public static final int emoji_1f64e_1f3fd_200d_2640_fe0f = 0x7f0801a9;
    public static final int emoji_1f64e_1f3fd_200d_2642_fe0f = 0x7f0801aa;
    public static final int emoji_1f64e_1f3fe_200d_2640_fe0f = 0x7f0801ab;
    public static final int emoji_1f64e_1f3fe_200d_2642_fe0f = 0x7f0801ac;
    public static final int emoji_1f64e_1f3ff_200d_2640_fe0f = 0x7f0801ad;
    public static final int emoji_1f64e_1f3ff_200d_2642_fe0f = 0x7f0801ae;
    public static final int emoji_1f64e_200d_2640_fe0f = 0x7f0801af;
    public static final int emoji_1f64e_200d_2642_fe0f = 0x7f0801b0;
    public static final int emoji_1f6b4_1f3fb_200d_2640_fe0f = 0x7f0801b1;
    public static final int emoji_1f6b4_1f3fc_200d_2640_fe0f = 0x7f0801b2;
    public static final int emoji_1f6b4_1f3fd_200d_2640_fe0f = 0x7f0801b3;
    public static final int emoji_1f6b4_1f3fe_200d_2640_fe0f = 0x7f0801b4;
    public static final int emoji_1f6b4_1f3ff_200d_2640_fe0f = 0x7f0801b5;
    public static final int emoji_1f6b5 = 0x7f0801b6;
    public static final int emoji_1f6b6 = 0x7f0801b7;
    /**
     * A gap in the numeric part of the names does not leave a gap in the values: emoji_1f925 at
     * 0x7f0801c5 is followed directly by emoji_1f927 at 0x7f0801c6.
     */
    public static final int emoji_1f910 = 0x7f0801b8;
    public static final int emoji_1f911 = 0x7f0801b9;
    public static final int emoji_1f912 = 0x7f0801ba;
    public static final int emoji_1f913 = 0x7f0801bb;
    public static final int emoji_1f914 = 0x7f0801bc;
    public static final int emoji_1f915 = 0x7f0801bd;
    public static final int emoji_1f916 = 0x7f0801be;
    public static final int emoji_1f917 = 0x7f0801bf;
    public static final int emoji_1f920 = 0x7f0801c0;
    public static final int emoji_1f921 = 0x7f0801c1;
    public static final int emoji_1f922 = 0x7f0801c2;
    public static final int emoji_1f923 = 0x7f0801c3;
    public static final int emoji_1f924 = 0x7f0801c4;
    public static final int emoji_1f925 = 0x7f0801c5;
    public static final int emoji_1f927 = 0x7f0801c6;
    public static final int emoji_1f928 = 0x7f0801c7;
    public static final int emoji_1f929 = 0x7f0801c8;
    public static final int emoji_1f92a = 0x7f0801c9;
    public static final int emoji_1f92b = 0x7f0801ca;
    public static final int emoji_1f92c = 0x7f0801cb;
    public static final int emoji_1f92d = 0x7f0801cc;
    public static final int emoji_1f92e = 0x7f0801cd;
    public static final int emoji_1f92f = 0x7f0801ce;
    public static final int emoji_1f930 = 0x7f0801cf;
    public static final int emoji_1f931 = 0x7f0801d0;
    public static final int emoji_1f934 = 0x7f0801d1;
    public static final int emoji_1f935 = 0x7f0801d2;
    public static final int emoji_1f9d0 = 0x7f0801d3;
    public static final int emoji_1f9d1 = 0x7f0801d4;
    public static final int emoji_1f9d2 = 0x7f0801d5;
    public static final int emoji_1f9d3 = 0x7f0801d6;
    public static final int emoji_1f9d4 = 0x7f0801d7;
    public static final int emoji_1f9d5 = 0x7f0801d8;
    public static final int emoji_1f9da_1f3fb_200d_2640_fe0f = 0x7f0801d9;
    public static final int emoji_1f9da_1f3fc_200d_2640_fe0f = 0x7f0801da;
    public static final int emoji_1f9da_1f3fd_200d_2640_fe0f = 0x7f0801db;
    public static final int emoji_1f9da_1f3fe_200d_2640_fe0f = 0x7f0801dc;
    public static final int emoji_1f9da_1f3ff_200d_2640_fe0f = 0x7f0801dd;
    public static final int emoji_1f9da_200d_2640_fe0f = 0x7f0801de;
    public static final int emoji_1f9db_1f3fd_200d_2640_fe0f = 0x7f0801df;
    public static final int emoji_1f9db_1f3fe_200d_2640_fe0f = 0x7f0801e0;
    public static final int emoji_1f9db_1f3ff_200d_2640_fe0f = 0x7f0801e1;
    public static final int emoji_1f9dc = 0x7f0801e2;
    public static final int emoji_1f9dc_1f3fb_200d_2640_fe0f = 0x7f0801e3;
    public static final int emoji_1f9dc_1f3fb_200d_2642_fe0f = 0x7f0801e4;
    public static final int emoji_1f9dc_1f3fc_200d_2640_fe0f = 0x7f0801e5;
    public static final int emoji_1f9dc_1f3fc_200d_2642_fe0f = 0x7f0801e6;
    public static final int emoji_1f9dc_1f3fd_200d_2640_fe0f = 0x7f0801e7;
    public static final int emoji_1f9dc_1f3fd_200d_2642_fe0f = 0x7f0801e8;
    public static final int emoji_1f9dc_1f3fe_200d_2640_fe0f = 0x7f0801e9;
    public static final int emoji_1f9dc_1f3fe_200d_2642_fe0f = 0x7f0801ea;
    public static final int emoji_1f9dc_1f3ff_200d_2640_fe0f = 0x7f0801eb;
    public static final int emoji_1f9dc_1f3ff_200d_2642_fe0f = 0x7f0801ec;
    public static final int emoji_1f9dc_200d_2640_fe0f = 0x7f0801ed;
    public static final int emoji_1f9dc_200d_2642_fe0f = 0x7f0801ee;
    public static final int emoji_1f9dd = 0x7f0801ef;
    public static final int emoji_1f9dd_1f3fb_200d_2640_fe0f = 0x7f0801f0;
    public static final int emoji_1f9dd_1f3fb_200d_2642_fe0f = 0x7f0801f1;
    public static final int emoji_1f9dd_1f3fc_200d_2640_fe0f = 0x7f0801f2;
    public static final int emoji_1f9dd_1f3fc_200d_2642_fe0f = 0x7f0801f3;
    public static final int emoji_1f9dd_1f3fd_200d_2640_fe0f = 0x7f0801f4;
    public static final int emoji_1f9dd_1f3fd_200d_2642_fe0f = 0x7f0801f5;
    public static final int emoji_1f9dd_1f3fe_200d_2640_fe0f = 0x7f0801f6;
    public static final int emoji_1f9dd_1f3fe_200d_2642_fe0f = 0x7f0801f7;
    public static final int emoji_1f9dd_1f3ff_200d_2640_fe0f = 0x7f0801f8;
    public static final int emoji_1f9dd_1f3ff_200d_2642_fe0f = 0x7f0801f9;
    public static final int emoji_1f9dd_200d_2640_fe0f = 0x7f0801fa;
    public static final int emoji_1f9dd_200d_2642_fe0f = 0x7f0801fb;
    public static final int emoji_1f9de = 0x7f0801fc;
    public static final int emoji_1f9de_200d_2640_fe0f = 0x7f0801fd;
    public static final int emoji_1f9de_200d_2642_fe0f = 0x7f0801fe;
    public static final int emoji_1f9df = 0x7f0801ff;
    public static final int emoji_1f9df_200d_2640_fe0f = 0x7f080200;
    public static final int emoji_1f9df_200d_2642_fe0f = 0x7f080201;
    /**
     * The last three emoji_ code names begin with 26…, and 2 sorts after 1, so they come after
     * every 1f… entry and close the code-named part of the run at 0x7f080204.
     */
    public static final int emoji_2620_fe0f = 0x7f080202;
    public static final int emoji_2639_fe0f = 0x7f080203;
    /**
     * Within this trio 263a sorts after 2639 because a follows 9 in character order.
     */
    public static final int emoji_263a_fe0f = 0x7f080204;
    /**
     * The eight category entries run from 0x7f080205 to 0x7f08020c and sort after the code-named
     * emoji because a letter is above any digit.
     */
    public static final int emoji_ios_category_activities = 0x7f080205;
    public static final int emoji_ios_category_animalsandnature = 0x7f080206;
    public static final int emoji_ios_category_flags = 0x7f080207;
    public static final int emoji_ios_category_foodanddrink = 0x7f080208;
    public static final int emoji_ios_category_objects = 0x7f080209;
    public static final int emoji_ios_category_smileysandpeople = 0x7f08020a;
    public static final int emoji_ios_category_symbols = 0x7f08020b;
    public static final int emoji_ios_category_travelandplaces = 0x7f08020c;
    /**
     * The remaining emoji_ names with word suffixes follow from 0x7f08020d to 0x7f08020f.
     */
    public static final int emoji_keyboard_selector = 0x7f08020d;
    public static final int emoji_recent = 0x7f08020e;
    public static final int emoji_selector = 0x7f08020f;
    public static final int facebook_icon = 0x7f080210;
    public static final int floating_add_button = 0x7f080211;
    public static final int gender_select_shape = 0x7f080212;
    public static final int gif_selector = 0x7f080213;
    /**
     * The ten good_voice_ entries span 0x7f080214 to 0x7f08021d. good_voice_general sits at
     * 0x7f080219, between female5 and male1, because g falls between f and m.
     */
    public static final int good_voice_female1 = 0x7f080214;
    public static final int good_voice_female2 = 0x7f080215;
    public static final int good_voice_female3 = 0x7f080216;
    public static final int good_voice_female4 = 0x7f080217;
    public static final int good_voice_female5 = 0x7f080218;
    public static final int good_voice_general = 0x7f080219;
    public static final int good_voice_male1 = 0x7f08021a;
    public static final int good_voice_male2 = 0x7f08021b;
    public static final int good_voice_male3 = 0x7f08021c;
    public static final int good_voice_male4 = 0x7f08021d;
    public static final int google_icon = 0x7f08021e;
    /**
     * The entry that starts with googleg sorts after the one ending in _icon because the
     * underscore (0x5F) is below g (0x67) at the point where the names differ.
     */
    public static final int googleg_disabled_color_18 = 0x7f08021f;
    public static final int googleg_standard_color_18 = 0x7f080220;
    public static final int gray_area_shape = 0x7f080221;
    public static final int gray_edit_area = 0x7f080222;
    public static final int great_answer_shape_left = 0x7f080223;
    public static final int great_answer_shape_right = 0x7f080224;
    public static final int great_answer_shape_right_white = 0x7f080225;
    public static final int great_message_shape = 0x7f080226;
    public static final int greet_question_dialog = 0x7f080227;
    public static final int hide_answer_mask = 0x7f080228;
    public static final int hide_pwd_icon = 0x7f080229;
    /**
     * The ic_ names run through ic_mtrl_chip_close_circle at 0x7f080234; icon_gray_shape then
     * follows at 0x7f080235 because ic_ sorts before ico when the underscore is compared with o.
     */
    public static final int ic_clock_black_24dp = 0x7f08022a;
    public static final int ic_keyboard_black_24dp = 0x7f08022b;
    public static final int ic_launcher_foreground = 0x7f08022c;
    /**
     * ic_m3_chip_check, ic_m3_chip_checked_circle and ic_m3_chip_close sort as a prefix first,
     * then by the next differing letter (e before l), at 0x7f08022d, 0x7f08022e and 0x7f08022f.
     */
    public static final int ic_m3_chip_check = 0x7f08022d;
    public static final int ic_m3_chip_checked_circle = 0x7f08022e;
    public static final int ic_m3_chip_close = 0x7f08022f;
    public static final int ic_more_white = 0x7f080230;
    public static final int ic_mtrl_checked_circle = 0x7f080231;
    public static final int ic_mtrl_chip_checked_black = 0x7f080232;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080233;
    public static final int ic_mtrl_chip_close_circle = 0x7f080234;
    public static final int icon_gray_shape = 0x7f080235;
    public static final int icon_mic_on_72 = 0x7f080236;
    public static final int icon_v_3d_menu_72 = 0x7f080237;
    /**
     * The three im_ message backgrounds sort as system, text_received, text_send at 0x7f080238 to
     * 0x7f08023a.
     */
    public static final int im_system_message_background = 0x7f080238;
    public static final int im_text_received_message_background = 0x7f080239;
    public static final int im_text_send_message_background = 0x7f08023a;
    public static final int image_bottom_shadow = 0x7f08023b;
    public static final int image_holder_shape = 0x7f08023c;
    public static final int image_mask_shape = 0x7f08023d;
    public static final int image_shape = 0x7f08023e;
    public static final int info_card_background = 0x7f08023f;
    public static final int info_item_shape = 0x7f080240;
    public static final int item_photo_shape = 0x7f080241;
    public static final int item_quick_index_bar_background = 0x7f080242;
    public static final int item_quick_index_bar_text_color = 0x7f080243;
    /**
     * item_selected_icon and item_unselected_icon are not adjacent; item_state_selector sits
     * between them at 0x7f080245 because "st" sorts before "un".
     */
    public static final int item_selected_icon = 0x7f080244;
    public static final int item_state_selector = 0x7f080245;
    public static final int item_unselected_icon = 0x7f080246;
    public static final int label_shape = 0x7f080247;
    public static final int layout_list_start_pic = 0x7f080248;
    public static final int left_arrow_icon = 0x7f080249;
    public static final int like_icon = 0x7f08024a;
    public static final int like_info_shape = 0x7f08024b;
    public static final int like_me_anim_icon = 0x7f08024c;
    public static final int like_me_popup_window_bg = 0x7f08024d;
    public static final int likes_ring = 0x7f08024e;
    public static final int likes_shape = 0x7f08024f;
    /**
     * The eleven liveness_ entries run from 0x7f080250 to 0x7f08025a, and each open/close, up/down
     * or left/right pair takes two adjacent values.
     */
    public static final int liveness_blink_eye_close = 0x7f080250;
    public static final int liveness_blink_eye_open = 0x7f080251;
    public static final int liveness_home_closeicon = 0x7f080252;
    public static final int liveness_home_loadingicon = 0x7f080253;
    public static final int liveness_image_center = 0x7f080254;
    public static final int liveness_mouth_close = 0x7f080255;
    public static final int liveness_mouth_open = 0x7f080256;
    public static final int liveness_nod_down = 0x7f080257;
    public static final int liveness_nod_up = 0x7f080258;
    public static final int liveness_shakehead_left = 0x7f080259;
    public static final int liveness_shakehead_right = 0x7f08025a;
    public static final int loading_anim = 0x7f08025b;
    public static final int loading_anim_background = 0x7f08025c;
    public static final int login_background_shape = 0x7f08025d;
    public static final int login_button_background = 0x7f08025e;
    public static final int login_dot_selector = 0x7f08025f;
    /**
     * The three guide images take consecutive values 0x7f080260, 0x7f080261 and 0x7f080262. That
     * adjacency comes only from sorting, so it changes as soon as a name is inserted between them.
     */
    public static final int login_guide_1 = 0x7f080260;
    public static final int login_guide_2 = 0x7f080261;
    public static final int login_guide_3 = 0x7f080262;
    public static final int logout_shape = 0x7f080263;
    /**
     * The eight m3_ entries span 0x7f080264 to 0x7f08026b.
     */
    public static final int m3_appbar_background = 0x7f080264;
    public static final int m3_popupmenu_background_overlay = 0x7f080265;
    public static final int m3_radiobutton_ripple = 0x7f080266;
    public static final int m3_selection_control_ripple = 0x7f080267;
    public static final int m3_tabs_background = 0x7f080268;
    public static final int m3_tabs_line_indicator = 0x7f080269;
    public static final int m3_tabs_rounded_line_indicator = 0x7f08026a;
    public static final int m3_tabs_transparent_background = 0x7f08026b;
    /**
     * The three main_tab_ selectors take 0x7f08026c to 0x7f08026e, ordered conversations, mine,
     * sawa.
     */
    public static final int main_tab_conversations_selector = 0x7f08026c;
    public static final int main_tab_mine_selector = 0x7f08026d;
    public static final int main_tab_sawa_selector = 0x7f08026e;
    public static final int material_cursor_drawable = 0x7f08026f;
    /**
     * The nine material_ic_ entries span 0x7f080270 to 0x7f080278; material_cursor_drawable
     * precedes them at 0x7f08026f because c sorts before i.
     */
    public static final int material_ic_calendar_black_24dp = 0x7f080270;
    public static final int material_ic_clear_black_24dp = 0x7f080271;
    public static final int material_ic_edit_black_24dp = 0x7f080272;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080273;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080274;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080275;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080276;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080277;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080278;
    /**
     * This run of eleven names with one shared prefix spans 0x7f080279 to 0x7f080283 (0x283 -
     * 0x279 = 0xa = 10, plus one). Its three start-button shapes for disabled, enabled and pressed
     * sit at 0x7f08027e, 0x7f08027f and 0x7f080280.
     */
    public static final int megvii_liveness_left_shadow = 0x7f080279;
    public static final int megvii_liveness_selector_checkbox = 0x7f08027a;
    public static final int megvii_liveness_selector_start_button = 0x7f08027b;
    public static final int megvii_liveness_shape_agreement_toast_bg = 0x7f08027c;
    public static final int megvii_liveness_shape_dialog_bg = 0x7f08027d;
    public static final int megvii_liveness_shape_start_button_disable = 0x7f08027e;
    public static final int megvii_liveness_shape_start_button_enable = 0x7f08027f;
    public static final int megvii_liveness_shape_start_button_pressed = 0x7f080280;
    public static final int megvii_liveness_shape_toast_bg = 0x7f080281;
    public static final int megvii_liveness_start_button_bg = 0x7f080282;
    public static final int megvii_liveness_toast_bg = 0x7f080283;
    /**
     * The light and night window backgrounds are adjacent at 0x7f080284 and 0x7f080285.
     */
    public static final int menu_light_window_background = 0x7f080284;
    public static final int menu_night_window_background = 0x7f080285;
    public static final int message_send_background = 0x7f080286;
    public static final int mine_page_real_tips_shape = 0x7f080287;
    public static final int mine_tab_icon_selected = 0x7f080288;
    public static final int mine_tab_icon_unselect = 0x7f080289;
    public static final int mode_change_message_shape = 0x7f08028a;
    /**
     * The ten mtrl_ entries span 0x7f08028b to 0x7f080294.
     */
    public static final int mtrl_dialog_background = 0x7f08028b;
    public static final int mtrl_dropdown_arrow = 0x7f08028c;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08028d;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08028e;
    public static final int mtrl_ic_cancel = 0x7f08028f;
    public static final int mtrl_ic_error = 0x7f080290;
    public static final int mtrl_navigation_bar_item_background = 0x7f080291;
    public static final int mtrl_popupmenu_background = 0x7f080292;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080293;
    public static final int mtrl_tabs_default_indicator = 0x7f080294;
    public static final int navigation_empty_icon = 0x7f080295;
    public static final int new_icon = 0x7f080296;
    public static final int new_white_back_icon = 0x7f080297;
    public static final int normal_tag_shape = 0x7f080298;
    /**
     * The twelve notification-related entries run from 0x7f080299 to 0x7f0802a4, including the one
     * starting with notify_ at the end, since notify_ sorts after notification_.
     */
    public static final int notification_action_background = 0x7f080299;
    public static final int notification_bg = 0x7f08029a;
    public static final int notification_bg_low = 0x7f08029b;
    public static final int notification_bg_low_normal = 0x7f08029c;
    public static final int notification_bg_low_pressed = 0x7f08029d;
    public static final int notification_bg_normal = 0x7f08029e;
    public static final int notification_bg_normal_pressed = 0x7f08029f;
    public static final int notification_icon_background = 0x7f0802a0;
    public static final int notification_template_icon_bg = 0x7f0802a1;
    public static final int notification_template_icon_low_bg = 0x7f0802a2;
    public static final int notification_tile_bg = 0x7f0802a3;
    public static final int notify_panel_notification_icon_bg = 0x7f0802a4;
    /**
     * official_selector appears here at 0x7f0802a5, while the two svg_official_ states it can
     * switch between appear much later at 0x7f080357 and 0x7f080358.
     */
    public static final int official_selector = 0x7f0802a5;
    public static final int online_icon = 0x7f0802a6;
    /**
     * The three phone_call_ icons are ordered accept, dial, float at 0x7f0802a7 to 0x7f0802a9.
     */
    public static final int phone_call_accept_icon = 0x7f0802a7;
    public static final int phone_call_dial_icon = 0x7f0802a8;
    public static final int phone_call_float_icon = 0x7f0802a9;
    /**
     * The picture_ run is the second largest: 80 names from 0x7f0802aa to 0x7f0802f9 (0x2f9 -
     * 0x2aa = 0x4f = 79, plus one).
     */
    public static final int picture_album_bg = 0x7f0802aa;
    public static final int picture_anim_progress = 0x7f0802ab;
    public static final int picture_audio_placeholder = 0x7f0802ac;
    public static final int picture_btn_bottom_selector = 0x7f0802ad;
    public static final int picture_btn_left_bottom_selector = 0x7f0802ae;
    /**
     * The left and right button pairs each take the false state first, then the true state,
     * because f sorts before t; the bottom selector for each side precedes its pair.
     */
    public static final int picture_btn_left_false = 0x7f0802af;
    public static final int picture_btn_left_true = 0x7f0802b0;
    public static final int picture_btn_music_shape = 0x7f0802b1;
    public static final int picture_btn_right_bottom_selector = 0x7f0802b2;
    public static final int picture_btn_right_false = 0x7f0802b3;
    public static final int picture_btn_right_true = 0x7f0802b4;
    public static final int picture_check_green = 0x7f0802b5;
    public static final int picture_checkbox_num_selector = 0x7f0802b6;
    public static final int picture_checkbox_selector = 0x7f0802b7;
    public static final int picture_dialog_custom_bg = 0x7f0802b8;
    public static final int picture_dialog_shadow = 0x7f0802b9;
    public static final int picture_gif_tag = 0x7f0802ba;
    public static final int picture_ic_camera = 0x7f0802bb;
    /**
     * The three flash icons sort auto, off, on at 0x7f0802bc to 0x7f0802be.
     */
    public static final int picture_ic_flash_auto = 0x7f0802bc;
    public static final int picture_ic_flash_off = 0x7f0802bd;
    public static final int picture_ic_flash_on = 0x7f0802be;
    public static final int picture_icon_arrow_down = 0x7f0802bf;
    public static final int picture_icon_arrow_up = 0x7f0802c0;
    public static final int picture_icon_audio = 0x7f0802c1;
    public static final int picture_icon_audio_bg = 0x7f0802c2;
    public static final int picture_icon_back = 0x7f0802c3;
    public static final int picture_icon_back_arrow = 0x7f0802c4;
    public static final int picture_icon_black_delete = 0x7f0802c5;
    public static final int picture_icon_blue_org_normal = 0x7f0802c6;
    public static final int picture_icon_camera = 0x7f0802c7;
    public static final int picture_icon_check = 0x7f0802c8;
    public static final int picture_icon_checked = 0x7f0802c9;
    public static final int picture_icon_close = 0x7f0802ca;
    public static final int picture_icon_data_error = 0x7f0802cb;
    public static final int picture_icon_def = 0x7f0802cc;
    public static final int picture_icon_def_qq = 0x7f0802cd;
    public static final int picture_icon_delete = 0x7f0802ce;
    public static final int picture_icon_delete_photo = 0x7f0802cf;
    public static final int picture_icon_grey_org_normal = 0x7f0802d0;
    public static final int picture_icon_more = 0x7f0802d1;
    public static final int picture_icon_no_data = 0x7f0802d2;
    public static final int picture_icon_orange_arrow_down = 0x7f0802d3;
    public static final int picture_icon_orange_arrow_up = 0x7f0802d4;
    public static final int picture_icon_org_normal = 0x7f0802d5;
    public static final int picture_icon_org_selected = 0x7f0802d6;
    public static final int picture_icon_placeholder = 0x7f0802d7;
    public static final int picture_icon_progress = 0x7f0802d8;
    public static final int picture_icon_sel = 0x7f0802d9;
    public static final int picture_icon_sel_qq = 0x7f0802da;
    public static final int picture_icon_shadow_bg = 0x7f0802db;
    public static final int picture_icon_video = 0x7f0802dc;
    public static final int picture_icon_video_play = 0x7f0802dd;
    public static final int picture_icon_warning = 0x7f0802de;
    public static final int picture_icon_wechat_check = 0x7f0802df;
    public static final int picture_icon_wechat_down = 0x7f0802e0;
    public static final int picture_icon_wechat_up = 0x7f0802e1;
    public static final int picture_image_placeholder = 0x7f0802e2;
    public static final int picture_item_select_bg = 0x7f0802e3;
    public static final int picture_layer_progress = 0x7f0802e4;
    /**
     * The three num_oval variants take 0x7f0802e5 to 0x7f0802e7, with the base name first and its
     * longer forms after it.
     */
    public static final int picture_num_oval = 0x7f0802e5;
    public static final int picture_num_oval_blue = 0x7f0802e6;
    public static final int picture_num_oval_blue_def = 0x7f0802e7;
    public static final int picture_orange_oval = 0x7f0802e8;
    public static final int picture_original_blue_checkbox = 0x7f0802e9;
    public static final int picture_original_checkbox = 0x7f0802ea;
    public static final int picture_original_wechat_checkbox = 0x7f0802eb;
    public static final int picture_original_wechat_normal = 0x7f0802ec;
    public static final int picture_original_wechat_selected = 0x7f0802ed;
    public static final int picture_preview_gallery_border_bg = 0x7f0802ee;
    public static final int picture_sb_thumb = 0x7f0802ef;
    public static final int picture_seek_bar_thumb_normal = 0x7f0802f0;
    public static final int picture_seek_bar_thumb_pressed = 0x7f0802f1;
    public static final int picture_send_button_bg = 0x7f0802f2;
    public static final int picture_send_button_default_bg = 0x7f0802f3;
    public static final int picture_view_normal = 0x7f0802f4;
    public static final int picture_view_press = 0x7f0802f5;
    public static final int picture_wechat_num_oval_normal = 0x7f0802f6;
    public static final int picture_wechat_num_oval_selected = 0x7f0802f7;
    public static final int picture_wechat_num_selector = 0x7f0802f8;
    public static final int picture_wechat_select_cb = 0x7f0802f9;
    /**
     * The two placeholder icons are adjacent, female at 0x7f0802fa and male at 0x7f0802fb.
     */
    public static final int placeholder_female_icon = 0x7f0802fa;
    public static final int placeholder_male_icon = 0x7f0802fb;
    /**
     * Each player seek bar style has an indicator followed by a selector: accent at 0x7f0802fc and
     * 0x7f0802fd, white at 0x7f0802fe and 0x7f0802ff.
     */
    public static final int player_accent_seek_bar_indicator = 0x7f0802fc;
    public static final int player_accent_seek_bar_selector = 0x7f0802fd;
    public static final int player_white_seek_bar_indicator = 0x7f0802fe;
    public static final int player_white_seek_bar_selector = 0x7f0802ff;
    public static final int question_send_background = 0x7f080300;
    /**
     * The five record_ entries run from 0x7f080301 to 0x7f080305, ordered play,
     * playing_background, restart, send, start.
     */
    public static final int record_play = 0x7f080301;
    public static final int record_playing_background = 0x7f080302;
    public static final int record_restart = 0x7f080303;
    public static final int record_send = 0x7f080304;
    public static final int record_start = 0x7f080305;
    public static final int recycler_change = 0x7f080306;
    public static final int red_button_selector = 0x7f080307;
    public static final int red_mark_background = 0x7f080308;
    public static final int red_mark_shape = 0x7f080309;
    public static final int red_tag_shape = 0x7f08030a;
    public static final int reload_button_selector = 0x7f08030b;
    public static final int reporter_shape = 0x7f08030c;
    /**
     * The four request_safe_mode_ entries occupy 0x7f08030d to 0x7f080310.
     */
    public static final int request_safe_mode_button_container = 0x7f08030d;
    public static final int request_safe_mode_receive_shape = 0x7f08030e;
    public static final int request_safe_mode_send_shape = 0x7f08030f;
    public static final int request_safe_mode_state_shape = 0x7f080310;
    public static final int safe_mode_switch_selector = 0x7f080311;
    /**
     * This tab's selected and unselected icons are adjacent at 0x7f080312 and 0x7f080313.
     */
    public static final int sawa_tab_icon_selected = 0x7f080312;
    public static final int sawa_tab_icon_unselected = 0x7f080313;
    public static final int search_music_icon = 0x7f080314;
    public static final int selector_send_msg = 0x7f080315;
    public static final int send_img_msg_progress = 0x7f080316;
    public static final int send_text_edit = 0x7f080317;
    public static final int sex_tag_shape = 0x7f080318;
    public static final int shape_chat_input_background = 0x7f080319;
    public static final int shape_colorful_light_bg = 0x7f08031a;
    public static final int show_pwd_icon = 0x7f08031b;
    public static final int solid_white_circle_shape = 0x7f08031c;
    public static final int square_player_selector = 0x7f08031d;
    public static final int star_user_icon = 0x7f08031e;
    public static final int start_bottom = 0x7f08031f;
    public static final int start_top = 0x7f080320;
    public static final int step_shape = 0x7f080321;
    /**
     * The svg_ run covers 87 names from 0x7f080322 to 0x7f080378 (0x378 - 0x322 = 0x56 = 86, plus
     * one).
     */
    public static final int svg_add_icon = 0x7f080322;
    public static final int svg_add_icon_gray = 0x7f080323;
    public static final int svg_add_tag_icon = 0x7f080324;
    public static final int svg_again_icon = 0x7f080325;
    public static final int svg_alarm_icon = 0x7f080326;
    public static final int svg_arrow_down = 0x7f080327;
    /**
     * The call control entries interleave by name: mute_off, mute_on, mute_selector,
     * speak_selector, speaker_off, speaker_on. The speak_selector entry at 0x7f08032b sits between
     * the two selectors' state sets because "speak_" sorts before "speake".
     */
    public static final int svg_call_mute_off = 0x7f080328;
    public static final int svg_call_mute_on = 0x7f080329;
    public static final int svg_call_mute_selector = 0x7f08032a;
    public static final int svg_call_speak_selector = 0x7f08032b;
    public static final int svg_call_speaker_off = 0x7f08032c;
    public static final int svg_call_speaker_on = 0x7f08032d;
    public static final int svg_camera_exit = 0x7f08032e;
    public static final int svg_camera_icon_120 = 0x7f08032f;
    public static final int svg_camera_person = 0x7f080330;
    public static final int svg_camera_rotation = 0x7f080331;
    public static final int svg_cancel_icon = 0x7f080332;
    public static final int svg_connect_error = 0x7f080333;
    public static final int svg_custom_icon = 0x7f080334;
    public static final int svg_delete_icon = 0x7f080335;
    public static final int svg_delete_tag_icon = 0x7f080336;
    public static final int svg_dialog_close = 0x7f080337;
    public static final int svg_done_icon = 0x7f080338;
    public static final int svg_down_arrow = 0x7f080339;
    public static final int svg_downtime_bg = 0x7f08033a;
    public static final int svg_drop_icon = 0x7f08033b;
    public static final int svg_edit_icon = 0x7f08033c;
    /**
     * Each normal/press pair (emoji, gif, official) takes two adjacent values with normal first.
     */
    public static final int svg_emoji_normal = 0x7f08033d;
    public static final int svg_emoji_press = 0x7f08033e;
    public static final int svg_expand_selector = 0x7f08033f;
    public static final int svg_facebook_login = 0x7f080340;
    public static final int svg_gender_female = 0x7f080341;
    public static final int svg_gender_male = 0x7f080342;
    public static final int svg_gif_normal = 0x7f080343;
    public static final int svg_gif_press = 0x7f080344;
    public static final int svg_google_login = 0x7f080345;
    public static final int svg_hangup = 0x7f080346;
    public static final int svg_heart_icon = 0x7f080347;
    public static final int svg_homepage_dislike = 0x7f080348;
    public static final int svg_homepage_like = 0x7f080349;
    public static final int svg_image_error_s = 0x7f08034a;
    public static final int svg_in_safe_mode = 0x7f08034b;
    public static final int svg_input_add = 0x7f08034c;
    public static final int svg_input_emoji = 0x7f08034d;
    public static final int svg_input_keyboard = 0x7f08034e;
    public static final int svg_left_arrow_icon = 0x7f08034f;
    public static final int svg_like_heart = 0x7f080350;
    public static final int svg_likeme_dislike = 0x7f080351;
    public static final int svg_likeme_match = 0x7f080352;
    public static final int svg_match_success_dialog_title = 0x7f080353;
    /**
     * The message read states sort read, read_selector, unread at 0x7f080354 to 0x7f080356.
     */
    public static final int svg_message_read = 0x7f080354;
    public static final int svg_message_read_selector = 0x7f080355;
    public static final int svg_message_unread = 0x7f080356;
    public static final int svg_official_normal = 0x7f080357;
    public static final int svg_official_press = 0x7f080358;
    public static final int svg_out_safe_mode = 0x7f080359;
    public static final int svg_pause_icon = 0x7f08035a;
    public static final int svg_phone_icon_120 = 0x7f08035b;
    public static final int svg_phone_login = 0x7f08035c;
    public static final int svg_picture_icon_120 = 0x7f08035d;
    public static final int svg_picture_select_album = 0x7f08035e;
    public static final int svg_picture_select_camera = 0x7f08035f;
    public static final int svg_play_icon = 0x7f080360;
    public static final int svg_player_selector = 0x7f080361;
    public static final int svg_qa_icon = 0x7f080362;
    public static final int svg_real_flag = 0x7f080363;
    public static final int svg_retry_login = 0x7f080364;
    /**
     * The three safe-image states sort as read_once, read_twice, unread at 0x7f080365 to
     * 0x7f080367.
     */
    public static final int svg_safe_image_read_once = 0x7f080365;
    public static final int svg_safe_image_read_twice = 0x7f080366;
    public static final int svg_safe_image_unread = 0x7f080367;
    public static final int svg_safe_mode_flag = 0x7f080368;
    public static final int svg_safe_mode_help = 0x7f080369;
    public static final int svg_search_icon_24 = 0x7f08036a;
    public static final int svg_send_error = 0x7f08036b;
    public static final int svg_setting_icon = 0x7f08036c;
    public static final int svg_solid_add = 0x7f08036d;
    public static final int svg_take_photo_icon = 0x7f08036e;
    public static final int svg_thumb_error_h = 0x7f08036f;
    public static final int svg_thumb_error_v = 0x7f080370;
    public static final int svg_to_min = 0x7f080371;
    public static final int svg_up_arrow = 0x7f080372;
    /**
     * The two verify step icons are consecutive at 0x7f080373 and 0x7f080374.
     */
    public static final int svg_verify_step1_icon = 0x7f080373;
    public static final int svg_verify_step2_icon = 0x7f080374;
    public static final int svg_vip_flag = 0x7f080375;
    /**
     * The three voice icons take 0x7f080376 to 0x7f080378, and the last of them closes the svg_
     * run.
     */
    public static final int svg_voice_icon = 0x7f080376;
    public static final int svg_voice_play_icon = 0x7f080377;
    public static final int svg_voice_stop_icon = 0x7f080378;
    /**
     * The switch_ entries follow the svg_ run because w sorts after v.
     */
    public static final int switch_input_visible_selector = 0x7f080379;
    public static final int switch_thumb_shape = 0x7f08037a;
    public static final int switch_track_shape = 0x7f08037b;
    public static final int tab_indicator_shape = 0x7f08037c;
    public static final int tag_selector = 0x7f08037d;
    public static final int test_custom_background = 0x7f08037e;
    public static final int test_level_drawable = 0x7f08037f;
    public static final int tippers_button_shape = 0x7f080380;
    public static final int tippers_popup_shape = 0x7f080381;
    public static final int tooltip_frame_dark = 0x7f080382;
    public static final int tooltip_frame_light = 0x7f080383;
    public static final int top_left_right_round_white_background = 0x7f080384;
    public static final int trans_button_shape = 0x7f080385;
    /**
     * The 22 ucrop_ entries span 0x7f080386 to 0x7f08039b (0x39b - 0x386 = 0x15 = 21, plus one).
     * Each ic_ icon with an _unselected form is followed directly by that form.
     */
    public static final int ucrop_crop = 0x7f080386;
    public static final int ucrop_gif_bg = 0x7f080387;
    public static final int ucrop_ic_angle = 0x7f080388;
    public static final int ucrop_ic_crop = 0x7f080389;
    public static final int ucrop_ic_crop_unselected = 0x7f08038a;
    public static final int ucrop_ic_cross = 0x7f08038b;
    public static final int ucrop_ic_default_video = 0x7f08038c;
    public static final int ucrop_ic_done = 0x7f08038d;
    public static final int ucrop_ic_next = 0x7f08038e;
    public static final int ucrop_ic_reset = 0x7f08038f;
    public static final int ucrop_ic_rotate = 0x7f080390;
    public static final int ucrop_ic_rotate_unselected = 0x7f080391;
    public static final int ucrop_ic_scale = 0x7f080392;
    public static final int ucrop_ic_scale_unselected = 0x7f080393;
    public static final int ucrop_oval_true = 0x7f080394;
    public static final int ucrop_rotate = 0x7f080395;
    public static final int ucrop_scale = 0x7f080396;
    public static final int ucrop_shadow_upside = 0x7f080397;
    public static final int ucrop_vector_ic_crop = 0x7f080398;
    public static final int ucrop_vector_loader = 0x7f080399;
    public static final int ucrop_vector_loader_animated = 0x7f08039a;
    public static final int ucrop_wrapper_controls_shape = 0x7f08039b;
    public static final int user_tag_shape = 0x7f08039c;
    public static final int voice_bg_shape = 0x7f08039d;
    public static final int white_circle_progress = 0x7f08039e;
    public static final int white_cursor = 0x7f08039f;
    public static final int white_dot_shape = 0x7f0803a0;
    /**
     * The two white gender icons sit right before white_sex_selector, at 0x7f0803a1 and
     * 0x7f0803a2.
     */
    public static final int white_female_icon = 0x7f0803a1;
    public static final int white_male_icon = 0x7f0803a2;
    /**
     * This is the highest value, 0x7f0803a3. Subtracting the first value gives 0x3a3 - 0x19 =
     * 0x38a = 906 steps, which matches the 907 fields declared.
     */
    public static final int white_sex_selector = 0x7f0803a3;
}
