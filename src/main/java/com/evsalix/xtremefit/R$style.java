package com.evsalix.xtremefit;

/**
 * Each constant is a style resource id in the Android 0xPPTTEEEE layout. The top byte 0x7F marks
 * the app's own package, the next byte is the style type (0x0E here), and the low 16 bits are the
 * entry index. The values must match the packaged resource table, or a lookup returns a different
 * style or throws Resources.NotFoundException.
 */
public final class R$style
{
    /**
     * 2131623937 is 0x7F0E0001: package 0x7F, type 0x0E, entry 1.
     */
    public static final int ActionBarPopupThemeOverlay = 2131623937;
    public static final int ActionBarThemeOverlay = 2131623938;
    public static final int ActionBarTitleBackground = 2131623939;
    public static final int ActionBarTitleTextStyle = 2131623940;
    public static final int ActionBarWindowTitleTextAppearance = 2131623941;
    /**
     * This is entry 0 of the style type, 2131623936 = 0x7F0E0000, even though it is listed after
     * entries 1 to 5. Field order and id order do not follow the same sort, so neither one can be
     * used to derive the other.
     */
    public static final int ActionBar_Solid_Defaultblue = 2131623936;
    public static final int Animations = 2131623942;
    public static final int Animations_ActivityAnimation = 2131623943;
    public static final int Animations_DialogAnimation = 2131623944;
    public static final int Animations_InputDialogAnimation = 2131623945;
    public static final int Animations_PopDownMenu = 2131623946;
    public static final int Animations_PopDownMenu_Center = 2131623947;
    public static final int Animations_PopDownMenu_Left = 2131623948;
    public static final int Animations_PopDownMenu_Right = 2131623949;
    public static final int Animations_PopUpMenu = 2131623950;
    public static final int Animations_PopUpMenu_Center = 2131623951;
    public static final int Animations_PopUpMenu_Left = 2131623952;
    public static final int Animations_PopUpMenu_Right = 2131623953;
    public static final int AppBaseTheme = 2131623954;
    public static final int AppDialogNoTitleTheme = 2131623955;
    public static final int AppDialogTheme = 2131623956;
    public static final int AppTheme = 2131623957;
    public static final int AppThemeDialogWhenLarge = 2131623958;
    public static final int AppThemeNoTitle = 2131623959;
    public static final int Base_TextAppearance_AppCompat = 2131623960;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131623961;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131623962;
    public static final int Base_TextAppearance_AppCompat_Button = 2131623963;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131623964;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131623965;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131623966;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131623967;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131623968;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131623969;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131623970;
    public static final int Base_TextAppearance_AppCompat_Large = 2131623971;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131623972;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131623973;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131623974;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131623975;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131623976;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131623977;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131623978;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131623979;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131623980;
    public static final int Base_TextAppearance_AppCompat_Small = 2131623981;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131623982;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131623983;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131623984;
    public static final int Base_TextAppearance_AppCompat_Title = 2131623985;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131623986;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131623987;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131623988;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131623989;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131623990;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131623991;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131623992;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131623993;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131623994;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131623995;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131623996;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131623997;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131623998;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131623999;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131624000;
    public static final int Base_Theme_AppCompat = 2131624001;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131624002;
    public static final int Base_Theme_AppCompat_Dialog = 2131624003;
    /**
     * 2131624005 = 0x7F0E0045 is listed here, but its id is one above the next field's 0x7F0E0044.
     * Ids are not ascending down the file.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131624005;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131624004;
    public static final int Base_Theme_AppCompat_Light = 2131624006;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131624007;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131624008;
    /**
     * As with the non-Light pair above, the listed order and the id order are swapped here (0x4A
     * before 0x49).
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131624010;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131624009;
    public static final int Base_ThemeOverlay_AppCompat = 2131624011;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131624012;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131624013;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131624014;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131624015;
    /**
     * The V11, V14 and V21 entries hold ids 0x7F0E011C to 0x7F0E0127. That is after every other
     * style in this class, whose ids end at 0x7F0E011B. Inserting a new style can therefore shift
     * these numbers as well.
     */
    public static final int Base_V11_Theme_AppCompat = 2131624220;
    public static final int Base_V11_Theme_AppCompat_Dialog = 2131624221;
    public static final int Base_V11_Theme_AppCompat_Light = 2131624222;
    public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131624223;
    public static final int Base_V14_Theme_AppCompat = 2131624224;
    public static final int Base_V14_Theme_AppCompat_Dialog = 2131624225;
    public static final int Base_V14_Theme_AppCompat_Light = 2131624226;
    public static final int Base_V14_Theme_AppCompat_Light_Dialog = 2131624227;
    public static final int Base_V21_Theme_AppCompat = 2131624228;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131624229;
    public static final int Base_V21_Theme_AppCompat_Light = 2131624230;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131624231;
    /**
     * Unlike the V11 to V21 block, the V7 entries sit inside the main run of ids (0x7F0E0070 to
     * 0x7F0E0072).
     */
    public static final int Base_V7_Theme_AppCompat = 2131624016;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131624017;
    public static final int Base_V7_Theme_AppCompat_Light = 2131624018;
    public static final int Base_Widget_AppCompat_ActionBar = 2131624019;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131624020;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131624021;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131624022;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131624023;
    public static final int Base_Widget_AppCompat_ActionButton = 2131624024;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131624025;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131624026;
    public static final int Base_Widget_AppCompat_ActionMode = 2131624027;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131624028;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131624029;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131624030;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131624031;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131624032;
    public static final int Base_Widget_AppCompat_EditText = 2131624033;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131624034;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131624035;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131624036;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131624037;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131624038;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131624039;
    public static final int Base_Widget_AppCompat_Light_ActivityChooserView = 2131624040;
    public static final int Base_Widget_AppCompat_Light_AutoCompleteTextView = 2131624041;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131624042;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131624043;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131624044;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131624045;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131624046;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131624047;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131624048;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131624049;
    public static final int Base_Widget_AppCompat_ProgressBar = 2131624050;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131624051;
    public static final int Base_Widget_AppCompat_SearchView = 2131624052;
    public static final int Base_Widget_AppCompat_Spinner = 2131624053;
    public static final int Base_Widget_AppCompat_Spinner_DropDown_ActionBar = 2131624054;
    public static final int Base_Widget_AppCompat_Toolbar = 2131624055;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131624056;
    public static final int BorderlessButton = 2131624057;
    public static final int CustomCirclePageIndicator = 2131624058;
    public static final int HeaderBar = 2131624059;
    public static final int MarginPoint = 2131624060;
    public static final int MediaButton = 2131624061;
    public static final int MediaButton_Ffwd = 2131624062;
    public static final int MediaButton_Fullscreen = 2131624063;
    public static final int MediaButton_Next = 2131624064;
    public static final int MediaButton_Pause = 2131624065;
    public static final int MediaButton_Play = 2131624066;
    public static final int MediaButton_Previous = 2131624067;
    public static final int MediaButton_Rew = 2131624068;
    public static final int Platform_AppCompat = 2131624069;
    public static final int Platform_AppCompat_Dialog = 2131624070;
    public static final int Platform_AppCompat_Light = 2131624071;
    public static final int Platform_AppCompat_Light_Dialog = 2131624072;
    public static final int PopupAlertText = 2131624073;
    public static final int PopupButton = 2131624074;
    public static final int PopupMenuText = 2131624075;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131624076;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_CloseMode = 2131624077;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = 2131624078;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131624079;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131624080;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131624081;
    /**
     * 2131624087 = 0x7F0E0097 is listed before the Search_DropDown group, yet that group holds the
     * lower ids 0x92 to 0x96.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131624087;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131624082;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131624083;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131624084;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131624085;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131624086;
    public static final int SmoothButton = 2131624088;
    public static final int TextAppearance_AppCompat = 2131624089;
    public static final int TextAppearance_AppCompat_Body1 = 2131624090;
    public static final int TextAppearance_AppCompat_Body2 = 2131624091;
    public static final int TextAppearance_AppCompat_Button = 2131624092;
    public static final int TextAppearance_AppCompat_Caption = 2131624093;
    public static final int TextAppearance_AppCompat_Display1 = 2131624094;
    public static final int TextAppearance_AppCompat_Display2 = 2131624095;
    public static final int TextAppearance_AppCompat_Display3 = 2131624096;
    public static final int TextAppearance_AppCompat_Display4 = 2131624097;
    public static final int TextAppearance_AppCompat_Headline = 2131624098;
    public static final int TextAppearance_AppCompat_Inverse = 2131624099;
    public static final int TextAppearance_AppCompat_Large = 2131624100;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131624101;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131624102;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131624103;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131624104;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131624105;
    public static final int TextAppearance_AppCompat_Medium = 2131624106;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131624107;
    public static final int TextAppearance_AppCompat_Menu = 2131624108;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131624109;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131624110;
    public static final int TextAppearance_AppCompat_Small = 2131624111;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131624112;
    public static final int TextAppearance_AppCompat_Subhead = 2131624113;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131624114;
    public static final int TextAppearance_AppCompat_Title = 2131624115;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131624116;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131624117;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131624118;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131624119;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131624120;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131624121;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131624122;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131624123;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131624124;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131624125;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131624126;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131624127;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131624128;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131624129;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131624130;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131624131;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131624132;
    public static final int TextDashboard = 2131624133;
    public static final int TextGroup = 2131624134;
    public static final int TextGroupName = 2131624135;
    public static final int TextGroupText = 2131624136;
    public static final int TextHeader = 2131624137;
    public static final int TextMenuTitle = 2131624138;
    public static final int TextNormalDark = 2131624139;
    public static final int TextNormalLight = 2131624140;
    public static final int TextTitle = 2131624141;
    public static final int TextTitleProfile = 2131624142;
    /**
     * The ThemeOverlay_ entries (0xDB to 0xDF) are listed before Theme_ but have higher ids than
     * Theme_AppCompat (0xCF). Any code that scans a range of ids must use the numbers, not the
     * field order.
     */
    public static final int ThemeOverlay_AppCompat = 2131624155;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131624156;
    public static final int ThemeOverlay_AppCompat_Dark = 2131624157;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131624158;
    public static final int ThemeOverlay_AppCompat_Light = 2131624159;
    public static final int Theme_AppCompat = 2131624143;
    public static final int Theme_AppCompat_CompactMenu = 2131624144;
    public static final int Theme_AppCompat_Dialog = 2131624145;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131624146;
    public static final int Theme_AppCompat_Light = 2131624147;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131624148;
    public static final int Theme_AppCompat_Light_Dialog = 2131624149;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131624150;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131624151;
    public static final int Theme_AppCompat_NoActionBar = 2131624152;
    /**
     * Theme_Defaultblue and Theme_IAPTheme (0xD9 and 0xDA) fall between the Theme_AppCompat ids
     * and the ThemeOverlay ids.
     */
    public static final int Theme_Defaultblue = 2131624153;
    public static final int Theme_IAPTheme = 2131624154;
    public static final int ToolbarButton = 2131624160;
    public static final int ViewDivider = 2131624161;
    /**
     * Widget is 0x7F0E00E2. The Widget_ entries continue from 0xE3 up to 0x119
     * (Widget_NumberPicker).
     */
    public static final int Widget = 2131624162;
    /**
     * 2131624218 = 0x7F0E011A. It is listed before the Widget_ entries but numbered after all of
     * them, just below the V11 block at 0x11C.
     */
    public static final int WidgetButtonSmall = 2131624218;
    public static final int WidgetPopupMenuStyle = 2131624219;
    public static final int Widget_AppCompat_ActionBar = 2131624163;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131624164;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131624165;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131624166;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131624167;
    public static final int Widget_AppCompat_ActionButton = 2131624168;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131624169;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131624170;
    public static final int Widget_AppCompat_ActionMode = 2131624171;
    public static final int Widget_AppCompat_ActivityChooserView = 2131624172;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131624173;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131624174;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131624175;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131624176;
    public static final int Widget_AppCompat_EditText = 2131624177;
    public static final int Widget_AppCompat_Light_ActionBar = 2131624178;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131624179;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131624180;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131624181;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131624182;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131624183;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131624184;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131624185;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131624186;
    public static final int Widget_AppCompat_Light_ActionButton = 2131624187;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131624188;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131624189;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131624190;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131624191;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131624192;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131624193;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131624194;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131624195;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131624196;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131624197;
    public static final int Widget_AppCompat_Light_SearchView = 2131624198;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131624199;
    public static final int Widget_AppCompat_ListPopupWindow = 2131624200;
    public static final int Widget_AppCompat_ListView_DropDown = 2131624201;
    public static final int Widget_AppCompat_ListView_Menu = 2131624202;
    public static final int Widget_AppCompat_PopupMenu = 2131624203;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131624204;
    public static final int Widget_AppCompat_PopupWindow = 2131624205;
    public static final int Widget_AppCompat_ProgressBar = 2131624206;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131624207;
    public static final int Widget_AppCompat_SearchView = 2131624208;
    public static final int Widget_AppCompat_Spinner = 2131624209;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131624210;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131624211;
    public static final int Widget_AppCompat_Toolbar = 2131624212;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131624213;
    public static final int Widget_ExpandableListView = 2131624214;
    public static final int Widget_Holo_Light_NumberPicker = 2131624215;
    public static final int Widget_Holo_NumberPicker = 2131624216;
    /**
     * 0x7F0E0119 is the last id before WidgetButtonSmall and WidgetPopupMenuStyle (0x11A, 0x11B)
     * and the V11 to V21 block.
     */
    public static final int Widget_NumberPicker = 2131624217;
}
