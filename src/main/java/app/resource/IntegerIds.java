/*
 * Declares int ids for named integer values, rising with name order under the upper half 0x7f0a.
 * Five fields are blank finals that the static block assigns, so other classes read them from this
 * class at run time rather than using copied literals.
 */
package app.resource;

public final class IntegerIds {
    public static final int abc_config_activityDefaultDur = 0x7f0a0000;
    public static final int abc_config_activityShortDur = 0x7f0a0001;
    public static final int cancel_button_image_alpha = 0x7f0a000a;
    public static final int config_tooltipAnimTime = 0x7f0a000c;
    /**
     * These five receive the contiguous values 0x7f0a001c to 0x7f0a0020 below, which lie between
     * config_tooltipAnimTime and status_bar_notification_info_maxnum.
     */
    public static final int mr_cast_volume_slider_layout_animation_duration_ms;
    public static final int mr_controller_volume_group_list_animation_duration_ms;
    public static final int mr_controller_volume_group_list_fade_in_duration_ms;
    public static final int mr_controller_volume_group_list_fade_out_duration_ms;
    public static final int mr_update_routes_delay_ms;
    public static final int status_bar_notification_info_maxnum = 0x7f0a0032;

    // Assigned here rather than inline, so these ids are not compile-time constants.
    static {
        mr_cast_volume_slider_layout_animation_duration_ms = 0x7f0a001c;
        mr_controller_volume_group_list_animation_duration_ms = 0x7f0a001d;
        mr_controller_volume_group_list_fade_in_duration_ms = 0x7f0a001e;
        mr_controller_volume_group_list_fade_out_duration_ms = 0x7f0a001f;
        mr_update_routes_delay_ms = 0x7f0a0020;
    }
}
