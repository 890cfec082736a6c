package com.evsalix.xtremefit;

/**
 * Integer ids for the app's drawable resources, in the same 0xPPTTEEEE layout: package 0x7f, type
 * 0x02 and a 16-bit entry index. These fields are static final int constants, so Java copies their
 * values into every class that reads them when that class is compiled. After ids change, callers
 * must be recompiled against this class, or they will keep the old numbers.
 */
public final class R$drawable {
    /**
     * Most entries form one gap-free run, 0x0000 to 0x010e, in alphabetical order. Twelve names
     * are numbered after that run, from 0x010f to 0x011a. Index order therefore does not match the
     * order of the fields in this file. Never sort, range-check or step through drawables by
     * numeric id.
     */
    public static final int ab_background_textured_defaultblue=0x7f020000;
    public static final int ab_bottom_solid_defaultblue=0x7f020001;
    public static final int ab_solid_defaultblue=0x7f020002;
    public static final int ab_stacked_solid_defaultblue=0x7f020003;
    public static final int ab_texture_tile_defaultblue=0x7f020004;
    public static final int ab_transparent_defaultblue=0x7f020005;
    public static final int abc_ab_share_pack_holo_dark=0x7f020006;
    public static final int abc_ab_share_pack_holo_light=0x7f020007;
    public static final int abc_btn_check_material=0x7f020008;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f020009;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f02000a;
    public static final int abc_btn_radio_material=0x7f02000b;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f02000c;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f02000d;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f02000e;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f02000f;
    public static final int abc_cab_background_internal_bg=0x7f020010;
    public static final int abc_cab_background_top_material=0x7f020011;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f020012;
    public static final int abc_edit_text_material=0x7f020013;
    public static final int abc_ic_ab_back_mtrl_am_alpha=0x7f020014;
    public static final int abc_ic_clear_mtrl_alpha=0x7f020015;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f020016;
    public static final int abc_ic_go_search_api_mtrl_alpha=0x7f020017;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f020018;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f020019;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha=0x7f02001a;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f02001b;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f02001c;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f02001d;
    public static final int abc_ic_search_api_mtrl_alpha=0x7f02001e;
    public static final int abc_ic_voice_search_api_mtrl_alpha=0x7f02001f;
    public static final int abc_item_background_holo_dark=0x7f020020;
    public static final int abc_item_background_holo_light=0x7f020021;
    public static final int abc_list_divider_mtrl_alpha=0x7f020022;
    public static final int abc_list_focused_holo=0x7f020023;
    public static final int abc_list_longpressed_holo=0x7f020024;
    public static final int abc_list_pressed_holo_dark=0x7f020025;
    public static final int abc_list_pressed_holo_light=0x7f020026;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f020027;
    public static final int abc_list_selector_background_transition_holo_light=0x7f020028;
    public static final int abc_list_selector_disabled_holo_dark=0x7f020029;
    public static final int abc_list_selector_disabled_holo_light=0x7f02002a;
    public static final int abc_list_selector_holo_dark=0x7f02002b;
    public static final int abc_list_selector_holo_light=0x7f02002c;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f02002d;
    public static final int abc_popup_background_mtrl_mult=0x7f02002e;
    public static final int abc_spinner_mtrl_am_alpha=0x7f02002f;
    public static final int abc_switch_thumb_material=0x7f020030;
    public static final int abc_switch_track_mtrl_alpha=0x7f020031;
    public static final int abc_tab_indicator_material=0x7f020032;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f020033;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f020034;
    public static final int abc_textfield_default_mtrl_alpha=0x7f020035;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f020036;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f020037;
    public static final int abc_textfield_search_material=0x7f020038;
    /**
     * This is the first of the twelve ids numbered after the main run. Its value, 0x7f02010f, is
     * higher than tool_button_up, 0x7f02010e, even though the name sorts near the top of the list.
     * The next name, app_logo_caption, carries on the main run at 0x0039, right after
     * abc_textfield_search_material at 0x0038.
     */
    public static final int actionmenu_background=0x7f02010f;
    public static final int app_logo_caption=0x7f020039;
    public static final int avatar_female=0x7f02003a;
    public static final int avatar_male=0x7f02003b;
    public static final int bezel_border=0x7f02003c;
    public static final int bezel_mask=0x7f02003d;
    public static final int bg_banner_bottom=0x7f02003e;
    public static final int btn_articles=0x7f02003f;
    public static final int btn_cab_done_default_defaultblue=0x7f020040;
    public static final int btn_cab_done_defaultblue=0x7f020041;
    public static final int btn_cab_done_focused_defaultblue=0x7f020042;
    public static final int btn_cab_done_pressed_defaultblue=0x7f020043;
    public static final int btn_check_holo_light=0x7f020044;
    public static final int btn_check_off_disable_focused_holo_light=0x7f020045;
    public static final int btn_check_off_disable_holo_light=0x7f020046;
    public static final int btn_check_off_disabled_focused_holo_light=0x7f020047;
    public static final int btn_check_off_disabled_holo_light=0x7f020048;
    public static final int btn_check_off_focused_holo_light=0x7f020049;
    public static final int btn_check_off_holo_light=0x7f02004a;
    public static final int btn_check_off_normal_holo_light=0x7f02004b;
    public static final int btn_check_off_pressed_holo_light=0x7f02004c;
    public static final int btn_check_on_disable_focused_holo_light=0x7f02004d;
    public static final int btn_check_on_disable_holo_light=0x7f02004e;
    public static final int btn_check_on_disabled_focused_holo_light=0x7f02004f;
    public static final int btn_check_on_disabled_holo_light=0x7f020050;
    public static final int btn_check_on_focused_holo_light=0x7f020051;
    public static final int btn_check_on_holo_light=0x7f020052;
    public static final int btn_check_on_pressed_holo_light=0x7f020053;
    public static final int btn_close=0x7f020054;
    public static final int btn_close_down=0x7f020055;
    public static final int btn_close_up=0x7f020056;
    public static final int btn_default_small=0x7f020057;
    public static final int btn_default_small_normal=0x7f020058;
    public static final int btn_default_small_normal_disable=0x7f020059;
    public static final int btn_default_small_normal_disable_focused=0x7f02005a;
    public static final int btn_default_small_pressed=0x7f02005b;
    public static final int btn_default_small_selected=0x7f02005c;
    public static final int btn_diet=0x7f02005d;
    public static final int btn_exercises=0x7f02005e;
    public static final int btn_motivation=0x7f02005f;
    public static final int btn_programs=0x7f020060;
    public static final int btn_sliding_menu=0x7f020061;
    public static final int btn_tracks=0x7f020062;
    public static final int btn_workout=0x7f020063;
    public static final int button_calendar=0x7f020064;
    public static final int button_calendar_down=0x7f020065;
    public static final int button_calendar_up=0x7f020066;
    public static final int button_exercise=0x7f020067;
    public static final int button_exercise_down=0x7f020068;
    public static final int button_exercise_up=0x7f020069;
    public static final int button_pop=0x7f02006a;
    public static final int button_popdown=0x7f02006b;
    public static final int button_popup=0x7f02006c;
    public static final int button_share=0x7f02006d;
    public static final int button_share_down=0x7f02006e;
    public static final int button_share_up=0x7f02006f;
    public static final int button_smooth=0x7f020070;
    public static final int button_toolbar=0x7f020071;
    public static final int button_tracker=0x7f020072;
    public static final int button_tracker_down=0x7f020073;
    public static final int button_tracker_up=0x7f020074;
    public static final int button_workout=0x7f020075;
    public static final int button_workout_down=0x7f020076;
    public static final int button_workout_up=0x7f020077;
    public static final int cab_background_bottom_defaultblue=0x7f020078;
    public static final int cab_background_top_defaultblue=0x7f020079;
    public static final int caption_drawable=0x7f02007a;
    /**
     * This id is in the later block, 0x0110, while the names around it are in the main run near
     * 0x007a. Within that block the twelve names are still alphabetical among themselves: 0x010f,
     * 0x0110, 0x0111 and so on.
     */
    public static final int category_background=0x7f020110;
    public static final int common_full_open_on_phone=0x7f02007b;
    public static final int common_ic_googleplayservices=0x7f02007c;
    public static final int common_signin_btn_icon_dark=0x7f02007d;
    public static final int common_signin_btn_icon_disabled_dark=0x7f02007e;
    public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02007f;
    public static final int common_signin_btn_icon_disabled_focus_light=0x7f020080;
    public static final int common_signin_btn_icon_disabled_light=0x7f020081;
    public static final int common_signin_btn_icon_focus_dark=0x7f020082;
    public static final int common_signin_btn_icon_focus_light=0x7f020083;
    public static final int common_signin_btn_icon_light=0x7f020084;
    public static final int common_signin_btn_icon_normal_dark=0x7f020085;
    public static final int common_signin_btn_icon_normal_light=0x7f020086;
    public static final int common_signin_btn_icon_pressed_dark=0x7f020087;
    public static final int common_signin_btn_icon_pressed_light=0x7f020088;
    public static final int common_signin_btn_text_dark=0x7f020089;
    public static final int common_signin_btn_text_disabled_dark=0x7f02008a;
    public static final int common_signin_btn_text_disabled_focus_dark=0x7f02008b;
    public static final int common_signin_btn_text_disabled_focus_light=0x7f02008c;
    public static final int common_signin_btn_text_disabled_light=0x7f02008d;
    public static final int common_signin_btn_text_focus_dark=0x7f02008e;
    public static final int common_signin_btn_text_focus_light=0x7f02008f;
    public static final int common_signin_btn_text_light=0x7f020090;
    public static final int common_signin_btn_text_normal_dark=0x7f020091;
    public static final int common_signin_btn_text_normal_light=0x7f020092;
    public static final int common_signin_btn_text_pressed_dark=0x7f020093;
    public static final int common_signin_btn_text_pressed_light=0x7f020094;
    public static final int container_selector=0x7f020095;
    public static final int container_shadow=0x7f020096;
    public static final int container_shadow_selected=0x7f020097;
    public static final int corner_shadow=0x7f020098;
    /**
     * Both dark_background ids, 0x0111 and 0x0112, are in the later block. dark_separator next to
     * them belongs to the main run at 0x0099.
     */
    public static final int dark_background=0x7f020111;
    public static final int dark_background_holo=0x7f020112;
    public static final int dark_separator=0x7f020099;
    public static final int day_picker_week_view_dayline_holo=0x7f02009a;
    public static final int drawer_shadow=0x7f02009b;
    public static final int dropshadow_bg=0x7f02009c;
    public static final int editbox_background=0x7f02009d;
    public static final int editbox_background_focus_yellow=0x7f02009e;
    public static final int editbox_background_normal=0x7f02009f;
    public static final int embossed_bg=0x7f0200a0;
    public static final int expander_group=0x7f0200a1;
    public static final int expander_ic_maximized=0x7f0200a2;
    public static final int expander_ic_minimized=0x7f0200a3;
    public static final int frame_bg=0x7f0200a4;
    public static final int frame_drawable=0x7f0200a5;
    public static final int frame_drawable_holo=0x7f0200a6;
    public static final int gym_background=0x7f0200a7;
    /**
     * heading_background (0x0113) and highlight_drawable (0x0114) come from the later block. The
     * ic_ entries that follow go back to the main run at 0x00a8.
     */
    public static final int heading_background=0x7f020113;
    public static final int highlight_drawable=0x7f020114;
    public static final int ic_action_about=0x7f0200a8;
    public static final int ic_action_add=0x7f0200a9;
    public static final int ic_action_food=0x7f0200aa;
    public static final int ic_action_foodlist=0x7f0200ab;
    public static final int ic_action_help=0x7f0200ac;
    public static final int ic_action_search=0x7f0200ad;
    public static final int ic_action_settings=0x7f0200ae;
    public static final int ic_action_share=0x7f0200af;
    public static final int ic_articles=0x7f0200b0;
    public static final int ic_articles_down=0x7f0200b1;
    public static final int ic_articles_up=0x7f0200b2;
    public static final int ic_calculator=0x7f0200b3;
    public static final int ic_camera=0x7f0200b4;
    public static final int ic_content_edit=0x7f0200b5;
    public static final int ic_delete=0x7f0200b6;
    public static final int ic_diet_down=0x7f0200b7;
    public static final int ic_diet_up=0x7f0200b8;
    public static final int ic_downloader=0x7f0200b9;
    public static final int ic_exercises=0x7f0200ba;
    public static final int ic_exercises_down=0x7f0200bb;
    public static final int ic_exercises_up=0x7f0200bc;
    public static final int ic_gallery=0x7f0200bd;
    public static final int ic_launcher=0x7f0200be;
    public static final int ic_logo=0x7f0200bf;
    public static final int ic_media_ff=0x7f0200c0;
    public static final int ic_media_fullscreen=0x7f0200c1;
    public static final int ic_media_fullscreen_shrink=0x7f0200c2;
    public static final int ic_media_next=0x7f0200c3;
    public static final int ic_media_pause=0x7f0200c4;
    public static final int ic_media_play=0x7f0200c5;
    public static final int ic_media_previous=0x7f0200c6;
    public static final int ic_media_rew=0x7f0200c7;
    public static final int ic_more=0x7f0200c8;
    public static final int ic_motivation_down=0x7f0200c9;
    public static final int ic_motivation_up=0x7f0200ca;
    public static final int ic_navigation_drawer=0x7f0200cb;
    public static final int ic_plusone_medium_off_client=0x7f0200cc;
    public static final int ic_plusone_small_off_client=0x7f0200cd;
    public static final int ic_plusone_standard_off_client=0x7f0200ce;
    public static final int ic_plusone_tall_off_client=0x7f0200cf;
    public static final int ic_profiles=0x7f0200d0;
    public static final int ic_programs=0x7f0200d1;
    public static final int ic_programs_down=0x7f0200d2;
    public static final int ic_programs_up=0x7f0200d3;
    public static final int ic_select_schedule=0x7f0200d4;
    public static final int ic_sharethis=0x7f0200d5;
    public static final int ic_sliding_menu_disable=0x7f0200d6;
    public static final int ic_sliding_menu_down=0x7f0200d7;
    public static final int ic_sliding_menu_up=0x7f0200d8;
    public static final int ic_stat_conquer=0x7f0200d9;
    public static final int ic_stats_down=0x7f0200da;
    public static final int ic_stats_up=0x7f0200db;
    public static final int ic_tracker=0x7f0200dc;
    public static final int ic_tracks_down=0x7f0200dd;
    public static final int ic_tracks_up=0x7f0200de;
    public static final int ic_unlock=0x7f0200df;
    public static final int ic_workout=0x7f0200e0;
    public static final int ic_workout_down=0x7f0200e1;
    public static final int ic_workout_up=0x7f0200e2;
    public static final int imageview_background=0x7f0200e3;
    public static final int list_divider_holo_dark=0x7f0200e4;
    public static final int list_divider_holo_light=0x7f0200e5;
    public static final int list_focused_defaultblue=0x7f0200e6;
    public static final int list_pressed_defaultblue=0x7f0200e7;
    /**
     * This id is in the later block at 0x0115. The next entry, menu_dropdown_panel_defaultblue,
     * follows list_pressed_defaultblue in the main run (0x00e7 then 0x00e8).
     */
    public static final int listviewrow_background=0x7f020115;
    public static final int menu_dropdown_panel_defaultblue=0x7f0200e8;
    public static final int np_numberpicker_selection_divider=0x7f0200e9;
    public static final int popup_drawable=0x7f020116;
    public static final int popup_shape=0x7f0200ea;
    public static final int popupshadow_bg=0x7f0200eb;
    public static final int pressed_background_defaultblue=0x7f0200ec;
    public static final int profile_background=0x7f0200ed;
    /**
     * profile_background (0x00ed) and profile_background_drawable (0x0117) are separate resources
     * with separate ids. Passing one in place of the other loads a different drawable, not an
     * error.
     */
    public static final int profile_background_drawable=0x7f020117;
    public static final int profile_contour_border=0x7f0200ee;
    public static final int profile_contour_mask=0x7f0200ef;
    public static final int profile_schedule_drawable=0x7f020118;
    public static final int progress_bg_defaultblue=0x7f0200f0;
    public static final int progress_horizontal_defaultblue=0x7f0200f1;
    public static final int progress_primary_defaultblue=0x7f0200f2;
    public static final int progress_secondary_defaultblue=0x7f0200f3;
    public static final int sample_video=0x7f0200f4;
    public static final int sample_workout=0x7f0200f5;
    /**
     * screen_background (0x0119) and title_drawable (0x011a) are the last two ids in the later
     * block. 0x011a is the highest drawable index here, so there are 283 drawable ids in total:
     * 271 in the main run and 12 in the later block.
     */
    public static final int screen_background=0x7f020119;
    public static final int search_edit=0x7f0200f6;
    public static final int seekbar=0x7f0200f7;
    public static final int selectable_background_defaultblue=0x7f0200f8;
    public static final int shadow=0x7f0200f9;
    public static final int shadowright=0x7f0200fa;
    public static final int slider=0x7f0200fb;
    public static final int smooth_button_disable=0x7f0200fc;
    public static final int smooth_button_down=0x7f0200fd;
    public static final int smooth_button_up=0x7f0200fe;
    public static final int spinner_ab_default_defaultblue=0x7f0200ff;
    public static final int spinner_ab_disabled_defaultblue=0x7f020100;
    public static final int spinner_ab_focused_defaultblue=0x7f020101;
    public static final int spinner_ab_pressed_defaultblue=0x7f020102;
    public static final int spinner_background_ab_defaultblue=0x7f020103;
    public static final int tab_indicator_ab_defaultblue=0x7f020104;
    public static final int tab_selected_defaultblue=0x7f020105;
    public static final int tab_selected_focused_defaultblue=0x7f020106;
    public static final int tab_selected_pressed_defaultblue=0x7f020107;
    public static final int tab_unselected_defaultblue=0x7f020108;
    public static final int tab_unselected_focused_defaultblue=0x7f020109;
    public static final int tab_unselected_pressed_defaultblue=0x7f02010a;
    public static final int tile_background=0x7f02010b;
    public static final int title_drawable=0x7f02011a;
    public static final int tool_button_disable=0x7f02010c;
    public static final int tool_button_down=0x7f02010d;
    /**
     * This is the last entry of the main run, at index 0x010e (270 decimal), which makes 271
     * entries from 0x0000. The later block starts directly after it at 0x010f, with no gap or
     * overlap. Adding a name to either group can renumber entries in both.
     */
    public static final int tool_button_up=0x7f02010e;
}
