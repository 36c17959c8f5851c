/*
 * Holds named int constants whose values are fixed by hand in this class.
 */
package app.resources;

/**
 * String resource ids.
 */

public final class ResourceIds {

    /**
     * The four path_password entries take consecutive values.
     */
    public static final int path_password_eye = 2131821386;

    public static final int path_password_eye_mask_strike_through = 2131821387;

    public static final int path_password_eye_mask_visible = 2131821388;

    public static final int path_password_strike_through = 2131821389;

    public static final int search_menu_title = 2131821535;

    public static final int status_bar_notification_info_overflow = 2131821599;

    /**
     * Names ending in _behavior are spread across the range, not grouped by value.
     */
    public static final int appbar_scrolling_view_behavior = 2131820644;

    public static final int mtrl_chip_close_icon_content_description = 2131821287;

    public static final int bottom_sheet_behavior = 2131820686;

    public static final int fab_transformation_sheet_behavior = 2131821036;

    public static final int fab_transformation_scrim_behavior = 2131821035;

    public static final int hide_bottom_view_on_scroll_behavior = 2131821087;

    /**
     * The abc_ constants form one consecutive run of values, 2131820557 through 2131820583.
     */
    public static final int abc_action_bar_home_description = 2131820557;

    public static final int abc_action_bar_up_description = 2131820558;

    public static final int abc_action_menu_overflow_description = 2131820559;

    public static final int abc_action_mode_done = 2131820560;

    public static final int abc_activity_chooser_view_see_all = 2131820561;

    public static final int abc_activitychooserview_choose_application = 2131820562;

    public static final int abc_capital_off = 2131820563;

    public static final int abc_capital_on = 2131820564;

    public static final int abc_menu_alt_shortcut_label = 2131820565;

    public static final int abc_menu_ctrl_shortcut_label = 2131820566;

    public static final int abc_menu_delete_shortcut_label = 2131820567;

    public static final int abc_menu_enter_shortcut_label = 2131820568;

    public static final int abc_menu_function_shortcut_label = 2131820569;

    public static final int abc_menu_meta_shortcut_label = 2131820570;

    public static final int abc_menu_shift_shortcut_label = 2131820571;

    public static final int abc_menu_space_shortcut_label = 2131820572;

    public static final int abc_menu_sym_shortcut_label = 2131820573;

    public static final int abc_prepend_shortcut_label = 2131820574;

    public static final int abc_search_hint = 2131820575;

    public static final int abc_searchview_description_clear = 2131820576;

    public static final int abc_searchview_description_query = 2131820577;

    public static final int abc_searchview_description_search = 2131820578;

    public static final int abc_searchview_description_submit = 2131820579;

    public static final int abc_searchview_description_voice = 2131820580;

    public static final int abc_shareactionprovider_share_with = 2131820581;

    public static final int abc_shareactionprovider_share_with_application = 2131820582;

    public static final int abc_toolbar_collapse_description = 2131820583;

    /**
     * The weight-named path constants (black, bold, extra_bold, light, medium, regular, semi_bold,
     * thin) are not in value order. Code that walks these ids must not assume any order.
     */
    public static final int black_path = 2131820680;

    public static final int bold_path = 2131820684;

    public static final int character_counter_content_description = 2131820765;

    public static final int character_counter_pattern = 2131820767;

    /**
     * As compile-time constants, these values are copied into the classes that use them, so a
     * change only takes effect once those classes are recompiled.
     */
    public static final int app_name = 2131820643;

    public static final int extra_bold_path = 2131821033;

    public static final int light_path = 2131821158;

    public static final int medium_path = 2131821224;

    public static final int password_toggle_content_description = 2131821384;

    public static final int regular_path = 2131821500;

    public static final int semi_bold_path = 2131821549;

    public static final int thin_path = 2131821632;
}
