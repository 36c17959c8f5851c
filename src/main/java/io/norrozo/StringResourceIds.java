/*
 * Gives fixed integer ids readable names so other code can pass a name instead of a raw number;
 * there are no methods or state beyond these static final constants, and no two constants share a
 * value.
 */
package io.norrozo;

/**
 * Because the fields are compile-time constants, the Java compiler copies their values into each
 * class that uses them, so a changed value here reaches a caller only after that caller is
 * recompiled too.
 */
public final class StringResourceIds {

    /**
     * Entries are not kept in numeric order, so a new one can go anywhere, but it needs a value no
     * other constant here uses, or two names would stand for the same id.
     */
    public static final int beltabex_userId_error_info_in_logs = 2131820662;

    public static final int abc_action_bar_home_description = 2131820557;

    public static final int status_bar_notification_info_overflow = 2131821599;

    public static final int abc_action_bar_up_description = 2131820558;

    public static final int abc_action_menu_overflow_description = 2131820559;

    public static final int abc_action_mode_done = 2131820560;

    public static final int abc_activity_chooser_view_see_all = 2131820561;

    public static final int abc_toolbar_collapse_description = 2131820583;

    public static final int abc_menu_ctrl_shortcut_label = 2131820566;

    public static final int abc_searchview_description_search = 2131820578;

    public static final int abc_searchview_description_query = 2131820577;

    public static final int abc_searchview_description_clear = 2131820576;

    public static final int abc_searchview_description_submit = 2131820579;

    public static final int abc_searchview_description_voice = 2131820580;

    public static final int abc_activitychooserview_choose_application = 2131820562;

    public static final int abc_shareactionprovider_share_with_application = 2131820582;

    public static final int abc_shareactionprovider_share_with = 2131820581;

    public static final int abc_search_hint = 2131820575;

    public static final int abc_capital_off = 2131820563;

    public static final int abc_capital_on = 2131820564;

    public static final int abc_menu_alt_shortcut_label = 2131820565;

    public static final int abc_menu_delete_shortcut_label = 2131820567;

    public static final int abc_menu_enter_shortcut_label = 2131820568;

    public static final int abc_menu_function_shortcut_label = 2131820569;

    public static final int abc_menu_meta_shortcut_label = 2131820570;

    public static final int abc_menu_shift_shortcut_label = 2131820571;

    public static final int abc_menu_space_shortcut_label = 2131820572;

    public static final int abc_menu_sym_shortcut_label = 2131820573;

    public static final int abc_prepend_shortcut_label = 2131820574;

    /**
     * The km_ entries take values from a higher range than the abc_ entries above, and the entries
     * after them are grouped by name rather than by value.
     */
    public static final int km_default_support_group_name = 2131821128;

    public static final int km_prechat_processing_wait_info = 2131821138;

    public static final int km_conversation_builder_cannot_be_null = 2131821126;

    public static final int km_app_id_cannot_be_null = 2131821120;

    public static final int km_clear_app_data = 2131821124;

    public static final int km_set_app_id = 2131821141;

    public static final int km_agent_list_empty_error = 2131821119;

    public static final int km_context_cannot_be_null = 2131821125;

    public static final int km_method_needs_activity_context = 2131821134;

    public static final int km_chat_builder_cannot_be_null = 2131821123;

    public static final int app_name = 2131820643;

    public static final int unable_to_create_conversation = 2131821668;

    public static final int km_ok_button = 2131821137;

    public static final int search_menu_title = 2131821535;
}
