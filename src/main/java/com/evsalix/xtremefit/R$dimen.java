package com.evsalix.xtremefit;

/**
 * Integer ids for the app's dimension resources, one per name, looked up at run time through the
 * Android Resources API. Each value packs three fields as 0xPPTTEEEE: package 0x7f, resource type
 * 0x0a for every entry in this class, and an entry index in the low 16 bits.
 */
public final class R$dimen {
    /**
     * The indices run 0x0000 to 0x0076 with no gaps and follow the alphabetical order of the
     * names, so there are 119 entries. Adding or removing one dimension shifts the index of every
     * name sorted after it. Because of that, these numbers must not be hard-coded elsewhere or
     * stored across builds. Refer to them only by field name.
     */
    public static final int abc_action_bar_default_height_material=0x7f0a0000;
    public static final int abc_action_bar_default_padding_material=0x7f0a0001;
    public static final int abc_action_bar_icon_vertical_padding_material=0x7f0a0002;
    public static final int abc_action_bar_progress_bar_size=0x7f0a0003;
    public static final int abc_action_bar_stacked_max_height=0x7f0a0004;
    public static final int abc_action_bar_stacked_tab_max_width=0x7f0a0005;
    public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f0a0006;
    public static final int abc_action_bar_subtitle_top_margin_material=0x7f0a0007;
    public static final int abc_action_button_min_height_material=0x7f0a0008;
    public static final int abc_action_button_min_width_material=0x7f0a0009;
    public static final int abc_action_button_min_width_overflow_material=0x7f0a000a;
    public static final int abc_config_prefDialogWidth=0x7f0a000b;
    public static final int abc_control_inset_material=0x7f0a000c;
    public static final int abc_control_padding_material=0x7f0a000d;
    public static final int abc_dropdownitem_icon_width=0x7f0a000e;
    public static final int abc_dropdownitem_text_padding_left=0x7f0a000f;
    public static final int abc_dropdownitem_text_padding_right=0x7f0a0010;
    public static final int abc_panel_menu_list_width=0x7f0a0011;
    public static final int abc_search_view_preferred_width=0x7f0a0012;
    public static final int abc_search_view_text_min_width=0x7f0a0013;
    public static final int abc_text_size_body_1_material=0x7f0a0014;
    public static final int abc_text_size_body_2_material=0x7f0a0015;
    public static final int abc_text_size_button_material=0x7f0a0016;
    public static final int abc_text_size_caption_material=0x7f0a0017;
    public static final int abc_text_size_display_1_material=0x7f0a0018;
    public static final int abc_text_size_display_2_material=0x7f0a0019;
    public static final int abc_text_size_display_3_material=0x7f0a001a;
    public static final int abc_text_size_display_4_material=0x7f0a001b;
    public static final int abc_text_size_headline_material=0x7f0a001c;
    public static final int abc_text_size_large_material=0x7f0a001d;
    public static final int abc_text_size_medium_material=0x7f0a001e;
    public static final int abc_text_size_menu_material=0x7f0a001f;
    public static final int abc_text_size_small_material=0x7f0a0020;
    public static final int abc_text_size_subhead_material=0x7f0a0021;
    public static final int abc_text_size_subtitle_material_toolbar=0x7f0a0022;
    public static final int abc_text_size_title_material=0x7f0a0023;
    public static final int abc_text_size_title_material_toolbar=0x7f0a0024;
    /**
     * The abc_ names end at index 0x0024 and this run resumes at 0x0025 only because of sort
     * order. The prefix has no effect on numbering.
     */
    public static final int actionbar_compat_button_home_width=0x7f0a0025;
    public static final int actionbar_compat_button_width=0x7f0a0026;
    public static final int actionbar_compat_height=0x7f0a0027;
    public static final int actionbar_compat_up_width=0x7f0a0028;
    /**
     * For example, 0x7f0a0029 splits into package 0x7f, type 0x0a and entry 0x0029, which is index
     * 41.
     */
    public static final int article_expanderview_padding=0x7f0a0029;
    public static final int article_expanderview_start=0x7f0a002a;
    public static final int bmi_summary_width=0x7f0a002b;
    public static final int calendarview_size=0x7f0a002c;
    public static final int card_corner_radius=0x7f0a002d;
    public static final int card_elevation=0x7f0a002e;
    public static final int content_margin_point=0x7f0a002f;
    public static final int content_padding_normal=0x7f0a0030;
    public static final int corner_radius=0x7f0a0031;
    public static final int dashboard_button1=0x7f0a0032;
    public static final int dashboard_container=0x7f0a0033;
    public static final int dashboard_padding=0x7f0a0034;
    public static final int default_circle_indicator_radius=0x7f0a0035;
    public static final int default_circle_indicator_stroke_width=0x7f0a0036;
    public static final int dialog_fixed_height_major=0x7f0a0037;
    public static final int dialog_fixed_height_minor=0x7f0a0038;
    public static final int dialog_fixed_width_major=0x7f0a0039;
    public static final int dialog_fixed_width_minor=0x7f0a003a;
    /**
     * This id is resolved through the dimension type like every other field here, whatever its
     * name suggests. Read it with the matching dimension accessor.
     */
    public static final int disabled_alpha_material_dark=0x7f0a003b;
    public static final int disabled_alpha_material_light=0x7f0a003c;
    public static final int element_2x_padding=0x7f0a003d;
    public static final int element_margin=0x7f0a003e;
    public static final int element_padding=0x7f0a003f;
    public static final int exercise_divider=0x7f0a0040;
    public static final int exercise_fullview=0x7f0a0041;
    public static final int exercise_infoview=0x7f0a0042;
    public static final int exercise_left_column=0x7f0a0043;
    public static final int exercise_right_column=0x7f0a0044;
    public static final int exercise_thumbnail=0x7f0a0045;
    public static final int gallery_imageview=0x7f0a0046;
    public static final int headerbar_elevation=0x7f0a0047;
    public static final int inside_2x_padding_remove=0x7f0a0048;
    public static final int inside_margin=0x7f0a0049;
    public static final int inside_padding=0x7f0a004a;
    public static final int inside_padding_remove=0x7f0a004b;
    public static final int item_divider=0x7f0a004c;
    public static final int item_height=0x7f0a004d;
    public static final int layout_margin=0x7f0a004e;
    public static final int layout_margin_large=0x7f0a004f;
    public static final int layout_margin_none=0x7f0a0050;
    public static final int layout_margin_small=0x7f0a0051;
    public static final int layout_panel_width=0x7f0a0052;
    public static final int layout_spinner_minwidth=0x7f0a0053;
    public static final int listview_divider=0x7f0a0054;
    public static final int logo_divider=0x7f0a0055;
    public static final int logo_menu_margin=0x7f0a0056;
    public static final int logo_menu_width=0x7f0a0057;
    public static final int menu_height=0x7f0a0058;
    public static final int min_label_width=0x7f0a0059;
    public static final int nutrition_summary_width=0x7f0a005a;
    public static final int nutrition_table_width=0x7f0a005b;
    public static final int popup_height=0x7f0a005c;
    public static final int popup_width=0x7f0a005d;
    public static final int preference_fragment_padding_bottom=0x7f0a005e;
    public static final int preference_fragment_padding_side=0x7f0a005f;
    public static final int profile_divider=0x7f0a0060;
    public static final int profile_height=0x7f0a0061;
    public static final int profile_name_height=0x7f0a0062;
    public static final int profile_name_width=0x7f0a0063;
    public static final int profile_schedule_height1=0x7f0a0064;
    public static final int profile_thumbnail=0x7f0a0065;
    public static final int profile_thumbnail_height=0x7f0a0066;
    public static final int profile_thumbnail_width=0x7f0a0067;
    public static final int profile_top_margin=0x7f0a0068;
    public static final int program_divider=0x7f0a0069;
    public static final int program_left_column=0x7f0a006a;
    public static final int program_right_column=0x7f0a006b;
    public static final int selector_width=0x7f0a006c;
    public static final int sliding_menu_margin=0x7f0a006d;
    public static final int std_command_small=0x7f0a006e;
    public static final int std_command_width=0x7f0a006f;
    public static final int text_size_large=0x7f0a0070;
    public static final int text_size_medium=0x7f0a0071;
    public static final int text_size_profile=0x7f0a0072;
    public static final int text_size_small=0x7f0a0073;
    public static final int text_size_xlarge=0x7f0a0074;
    public static final int textfield_width=0x7f0a0075;
    /**
     * This is the last index, 0x0076 (118 decimal). A new name sorting after this one would get
     * 0x0077.
     */
    public static final int video_preview_size=0x7f0a0076;
}
