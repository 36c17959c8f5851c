/*
 * Declares one int id for each named drawable, as public static final fields that other code reads
 * by name through the class. Read top to bottom, the values rise strictly with the alphabetical
 * order of the names and all share the upper half 0x7f08, so no two fields hold the same value.
 * Most fields are set by a constant initializer, so javac copies their values into each class that
 * reads them. Four are blank finals filled in by the static block at the end, so readers fetch
 * those from this class at run time, after it has been initialized.
 */
package app.resource;

/**
 * Every member is static, so callers read ids as DrawableIds.name and never need an instance;
 * being final, the class cannot be extended to add or shadow ids.
 */
public final class DrawableIds {
    /**
     * The abc_ run starts here at 0x7f080007, and each later value is greater than the one above
     * it, which also keeps every value unique within this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * The value 0x7f08000b is skipped between the entry above and this one, so the runs here are
     * not dense: a field's position in the file does not give its value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    /**
     * These two hold consecutive values, 0x7f080014 and 0x7f080015, although the numeric suffixes
     * in their names differ by eleven, so the suffix is not an offset from any base.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    /**
     * The three full-star sizes take 0x7f080028 to 0x7f08002a, and the half-star sizes continue
     * straight on at 0x7f08002b, in the same 16, 36, 48 order.
     */
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    /**
     * The 000 and 005 suffixes again map to neighbouring values, 0x7f080043 and 0x7f080044, not to
     * values five apart.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    /**
     * This is the last abc_ entry at 0x7f08005c; the next field jumps to 0x7f08018d, so a check
     * that an id lies between two of these fields cannot assume the range between them is filled.
     */
    public static final int abc_vector_test = 0x7f08005c;
    public static final int ic_audiotrack_dark = 0x7f08018d;
    public static final int ic_audiotrack_light = 0x7f08018e;
    public static final int ic_checked_checkbox = 0x7f080191;
    public static final int ic_dialog_close_dark = 0x7f080197;
    public static final int ic_dialog_close_light = 0x7f080198;
    /**
     * ic_group_collapse_00 to _15 form one contiguous run of sixteen values, so entry n equals
     * 0x7f0801a0 + n; for example _07 is 0x7f0801a0 + 7 = 0x7f0801a7. Inserting, removing or
     * reordering an entry here would break that relation for all entries after it.
     */
    public static final int ic_group_collapse_00 = 0x7f0801a0;
    public static final int ic_group_collapse_01 = 0x7f0801a1;
    public static final int ic_group_collapse_02 = 0x7f0801a2;
    public static final int ic_group_collapse_03 = 0x7f0801a3;
    public static final int ic_group_collapse_04 = 0x7f0801a4;
    public static final int ic_group_collapse_05 = 0x7f0801a5;
    public static final int ic_group_collapse_06 = 0x7f0801a6;
    public static final int ic_group_collapse_07 = 0x7f0801a7;
    public static final int ic_group_collapse_08 = 0x7f0801a8;
    public static final int ic_group_collapse_09 = 0x7f0801a9;
    public static final int ic_group_collapse_10 = 0x7f0801aa;
    public static final int ic_group_collapse_11 = 0x7f0801ab;
    public static final int ic_group_collapse_12 = 0x7f0801ac;
    public static final int ic_group_collapse_13 = 0x7f0801ad;
    public static final int ic_group_collapse_14 = 0x7f0801ae;
    public static final int ic_group_collapse_15 = 0x7f0801af;
    /**
     * The expand run begins right after the collapse run, at 0x7f0801a0 + 16 = 0x7f0801b0, and
     * entry n equals 0x7f0801b0 + n; for example _15 is 0x7f0801bf.
     */
    public static final int ic_group_expand_00 = 0x7f0801b0;
    public static final int ic_group_expand_01 = 0x7f0801b1;
    public static final int ic_group_expand_02 = 0x7f0801b2;
    public static final int ic_group_expand_03 = 0x7f0801b3;
    public static final int ic_group_expand_04 = 0x7f0801b4;
    public static final int ic_group_expand_05 = 0x7f0801b5;
    public static final int ic_group_expand_06 = 0x7f0801b6;
    public static final int ic_group_expand_07 = 0x7f0801b7;
    public static final int ic_group_expand_08 = 0x7f0801b8;
    public static final int ic_group_expand_09 = 0x7f0801b9;
    public static final int ic_group_expand_10 = 0x7f0801ba;
    public static final int ic_group_expand_11 = 0x7f0801bb;
    public static final int ic_group_expand_12 = 0x7f0801bc;
    public static final int ic_group_expand_13 = 0x7f0801bd;
    public static final int ic_group_expand_14 = 0x7f0801be;
    public static final int ic_group_expand_15 = 0x7f0801bf;
    /**
     * Each media icon comes as a dark and light pair whose light value is the dark value plus one,
     * for example pause at 0x7f0801c7 and 0x7f0801c8.
     */
    public static final int ic_media_pause_dark = 0x7f0801c7;
    public static final int ic_media_pause_light = 0x7f0801c8;
    public static final int ic_media_play_dark = 0x7f0801c9;
    public static final int ic_media_play_light = 0x7f0801ca;
    public static final int ic_media_stop_dark = 0x7f0801cb;
    public static final int ic_media_stop_light = 0x7f0801cc;
    /**
     * The 31 connected frames, 00 to 30, interleave dark and light: frame n dark is 0x7f0801ce +
     * 2n and its light is one more. For n = 10 that gives 0x7f0801ce + 20 = 0x7f0801e2 dark and
     * 0x7f0801e3 light, matching the fields below. The whole run spans 62 values, from 0x7f0801ce
     * to 0x7f08020b.
     */
    public static final int ic_mr_button_connected_00_dark = 0x7f0801ce;
    public static final int ic_mr_button_connected_00_light = 0x7f0801cf;
    public static final int ic_mr_button_connected_01_dark = 0x7f0801d0;
    public static final int ic_mr_button_connected_01_light = 0x7f0801d1;
    public static final int ic_mr_button_connected_02_dark = 0x7f0801d2;
    public static final int ic_mr_button_connected_02_light = 0x7f0801d3;
    public static final int ic_mr_button_connected_03_dark = 0x7f0801d4;
    public static final int ic_mr_button_connected_03_light = 0x7f0801d5;
    public static final int ic_mr_button_connected_04_dark = 0x7f0801d6;
    public static final int ic_mr_button_connected_04_light = 0x7f0801d7;
    public static final int ic_mr_button_connected_05_dark = 0x7f0801d8;
    public static final int ic_mr_button_connected_05_light = 0x7f0801d9;
    public static final int ic_mr_button_connected_06_dark = 0x7f0801da;
    public static final int ic_mr_button_connected_06_light = 0x7f0801db;
    public static final int ic_mr_button_connected_07_dark = 0x7f0801dc;
    public static final int ic_mr_button_connected_07_light = 0x7f0801dd;
    public static final int ic_mr_button_connected_08_dark = 0x7f0801de;
    public static final int ic_mr_button_connected_08_light = 0x7f0801df;
    public static final int ic_mr_button_connected_09_dark = 0x7f0801e0;
    public static final int ic_mr_button_connected_09_light = 0x7f0801e1;
    public static final int ic_mr_button_connected_10_dark = 0x7f0801e2;
    public static final int ic_mr_button_connected_10_light = 0x7f0801e3;
    public static final int ic_mr_button_connected_11_dark = 0x7f0801e4;
    public static final int ic_mr_button_connected_11_light = 0x7f0801e5;
    public static final int ic_mr_button_connected_12_dark = 0x7f0801e6;
    public static final int ic_mr_button_connected_12_light = 0x7f0801e7;
    public static final int ic_mr_button_connected_13_dark = 0x7f0801e8;
    public static final int ic_mr_button_connected_13_light = 0x7f0801e9;
    public static final int ic_mr_button_connected_14_dark = 0x7f0801ea;
    public static final int ic_mr_button_connected_14_light = 0x7f0801eb;
    public static final int ic_mr_button_connected_15_dark = 0x7f0801ec;
    public static final int ic_mr_button_connected_15_light = 0x7f0801ed;
    public static final int ic_mr_button_connected_16_dark = 0x7f0801ee;
    public static final int ic_mr_button_connected_16_light = 0x7f0801ef;
    public static final int ic_mr_button_connected_17_dark = 0x7f0801f0;
    public static final int ic_mr_button_connected_17_light = 0x7f0801f1;
    public static final int ic_mr_button_connected_18_dark = 0x7f0801f2;
    public static final int ic_mr_button_connected_18_light = 0x7f0801f3;
    public static final int ic_mr_button_connected_19_dark = 0x7f0801f4;
    public static final int ic_mr_button_connected_19_light = 0x7f0801f5;
    public static final int ic_mr_button_connected_20_dark = 0x7f0801f6;
    public static final int ic_mr_button_connected_20_light = 0x7f0801f7;
    public static final int ic_mr_button_connected_21_dark = 0x7f0801f8;
    public static final int ic_mr_button_connected_21_light = 0x7f0801f9;
    public static final int ic_mr_button_connected_22_dark = 0x7f0801fa;
    public static final int ic_mr_button_connected_22_light = 0x7f0801fb;
    public static final int ic_mr_button_connected_23_dark = 0x7f0801fc;
    public static final int ic_mr_button_connected_23_light = 0x7f0801fd;
    public static final int ic_mr_button_connected_24_dark = 0x7f0801fe;
    public static final int ic_mr_button_connected_24_light = 0x7f0801ff;
    public static final int ic_mr_button_connected_25_dark = 0x7f080200;
    public static final int ic_mr_button_connected_25_light = 0x7f080201;
    public static final int ic_mr_button_connected_26_dark = 0x7f080202;
    public static final int ic_mr_button_connected_26_light = 0x7f080203;
    public static final int ic_mr_button_connected_27_dark = 0x7f080204;
    public static final int ic_mr_button_connected_27_light = 0x7f080205;
    public static final int ic_mr_button_connected_28_dark = 0x7f080206;
    public static final int ic_mr_button_connected_28_light = 0x7f080207;
    public static final int ic_mr_button_connected_29_dark = 0x7f080208;
    public static final int ic_mr_button_connected_29_light = 0x7f080209;
    public static final int ic_mr_button_connected_30_dark = 0x7f08020a;
    public static final int ic_mr_button_connected_30_light = 0x7f08020b;
    /**
     * The connecting frames start directly after the connected run, with the same layout: frame n
     * dark is 0x7f08020c + 2n and light is one more. For n = 30 that is 0x7f08020c + 60 =
     * 0x7f080248, as written at the end of this run.
     */
    public static final int ic_mr_button_connecting_00_dark = 0x7f08020c;
    public static final int ic_mr_button_connecting_00_light = 0x7f08020d;
    public static final int ic_mr_button_connecting_01_dark = 0x7f08020e;
    public static final int ic_mr_button_connecting_01_light = 0x7f08020f;
    public static final int ic_mr_button_connecting_02_dark = 0x7f080210;
    public static final int ic_mr_button_connecting_02_light = 0x7f080211;
    public static final int ic_mr_button_connecting_03_dark = 0x7f080212;
    public static final int ic_mr_button_connecting_03_light = 0x7f080213;
    public static final int ic_mr_button_connecting_04_dark = 0x7f080214;
    public static final int ic_mr_button_connecting_04_light = 0x7f080215;
    public static final int ic_mr_button_connecting_05_dark = 0x7f080216;
    public static final int ic_mr_button_connecting_05_light = 0x7f080217;
    public static final int ic_mr_button_connecting_06_dark = 0x7f080218;
    public static final int ic_mr_button_connecting_06_light = 0x7f080219;
    public static final int ic_mr_button_connecting_07_dark = 0x7f08021a;
    public static final int ic_mr_button_connecting_07_light = 0x7f08021b;
    public static final int ic_mr_button_connecting_08_dark = 0x7f08021c;
    public static final int ic_mr_button_connecting_08_light = 0x7f08021d;
    public static final int ic_mr_button_connecting_09_dark = 0x7f08021e;
    public static final int ic_mr_button_connecting_09_light = 0x7f08021f;
    public static final int ic_mr_button_connecting_10_dark = 0x7f080220;
    public static final int ic_mr_button_connecting_10_light = 0x7f080221;
    public static final int ic_mr_button_connecting_11_dark = 0x7f080222;
    public static final int ic_mr_button_connecting_11_light = 0x7f080223;
    public static final int ic_mr_button_connecting_12_dark = 0x7f080224;
    public static final int ic_mr_button_connecting_12_light = 0x7f080225;
    public static final int ic_mr_button_connecting_13_dark = 0x7f080226;
    public static final int ic_mr_button_connecting_13_light = 0x7f080227;
    public static final int ic_mr_button_connecting_14_dark = 0x7f080228;
    public static final int ic_mr_button_connecting_14_light = 0x7f080229;
    public static final int ic_mr_button_connecting_15_dark = 0x7f08022a;
    public static final int ic_mr_button_connecting_15_light = 0x7f08022b;
    public static final int ic_mr_button_connecting_16_dark = 0x7f08022c;
    public static final int ic_mr_button_connecting_16_light = 0x7f08022d;
    public static final int ic_mr_button_connecting_17_dark = 0x7f08022e;
    public static final int ic_mr_button_connecting_17_light = 0x7f08022f;
    public static final int ic_mr_button_connecting_18_dark = 0x7f080230;
    public static final int ic_mr_button_connecting_18_light = 0x7f080231;
    public static final int ic_mr_button_connecting_19_dark = 0x7f080232;
    public static final int ic_mr_button_connecting_19_light = 0x7f080233;
    public static final int ic_mr_button_connecting_20_dark = 0x7f080234;
    public static final int ic_mr_button_connecting_20_light = 0x7f080235;
    public static final int ic_mr_button_connecting_21_dark = 0x7f080236;
    public static final int ic_mr_button_connecting_21_light = 0x7f080237;
    public static final int ic_mr_button_connecting_22_dark = 0x7f080238;
    public static final int ic_mr_button_connecting_22_light = 0x7f080239;
    public static final int ic_mr_button_connecting_23_dark = 0x7f08023a;
    public static final int ic_mr_button_connecting_23_light = 0x7f08023b;
    public static final int ic_mr_button_connecting_24_dark = 0x7f08023c;
    public static final int ic_mr_button_connecting_24_light = 0x7f08023d;
    public static final int ic_mr_button_connecting_25_dark = 0x7f08023e;
    public static final int ic_mr_button_connecting_25_light = 0x7f08023f;
    public static final int ic_mr_button_connecting_26_dark = 0x7f080240;
    public static final int ic_mr_button_connecting_26_light = 0x7f080241;
    public static final int ic_mr_button_connecting_27_dark = 0x7f080242;
    public static final int ic_mr_button_connecting_27_light = 0x7f080243;
    public static final int ic_mr_button_connecting_28_dark = 0x7f080244;
    public static final int ic_mr_button_connecting_28_light = 0x7f080245;
    public static final int ic_mr_button_connecting_29_dark = 0x7f080246;
    public static final int ic_mr_button_connecting_29_light = 0x7f080247;
    public static final int ic_mr_button_connecting_30_dark = 0x7f080248;
    public static final int ic_mr_button_connecting_30_light = 0x7f080249;
    /**
     * The disabled and disconnected states keep the dark-then-light order, each light value one
     * above its dark value.
     */
    public static final int ic_mr_button_disabled_dark = 0x7f08024a;
    public static final int ic_mr_button_disabled_light = 0x7f08024b;
    public static final int ic_mr_button_disconnected_dark = 0x7f08024c;
    public static final int ic_mr_button_disconnected_light = 0x7f08024d;
    /**
     * The grey button has a single entry with no dark or light twin; after it the values jump from
     * 0x7f08024e to 0x7f080266.
     */
    public static final int ic_mr_button_grey = 0x7f08024e;
    public static final int ic_unchecked_checkbox = 0x7f080266;
    public static final int ic_vol_mute = 0x7f080268;
    public static final int ic_vol_type_speaker_dark = 0x7f080269;
    public static final int ic_vol_type_speaker_group_dark = 0x7f08026a;
    public static final int ic_vol_type_speaker_group_light = 0x7f08026b;
    public static final int ic_vol_type_speaker_light = 0x7f08026c;
    public static final int ic_vol_type_tv_dark = 0x7f08026d;
    public static final int ic_vol_type_tv_light = 0x7f08026e;
    public static final int ic_vol_unmute = 0x7f08026f;
    /**
     * The mr_button_ group again pairs dark and light, light one above dark. The plain and _static
     * variants of each theme sit next to each other, for example 0x7f0802c2 and 0x7f0802c3 for
     * dark.
     */
    public static final int mr_button_connected_dark = 0x7f0802be;
    public static final int mr_button_connected_light = 0x7f0802bf;
    public static final int mr_button_connecting_dark = 0x7f0802c0;
    public static final int mr_button_connecting_light = 0x7f0802c1;
    public static final int mr_button_dark = 0x7f0802c2;
    public static final int mr_button_dark_static = 0x7f0802c3;
    public static final int mr_button_light = 0x7f0802c4;
    public static final int mr_button_light_static = 0x7f0802c5;
    /**
     * This is a blank final: the static block sets it once, to 0x7f0802c6. As a result, any class
     * reading it loads the field when it runs instead of holding a copied literal, and it cannot
     * be used as a switch case label.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track = 0x7f0802c7;
    /**
     * This is also a blank final, set to 0x7f0802c8 in the static block. That value fills the gap
     * between the fields on either side, 0x7f0802c7 and 0x7f0802c9, so the ascending order still
     * holds.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 0x7f0802c9;
    public static final int mr_cast_stop = 0x7f0802ca;
    public static final int mr_cast_thumb = 0x7f0802cb;
    public static final int mr_dialog_close_dark = 0x7f0802cc;
    public static final int mr_dialog_close_light = 0x7f0802cd;
    public static final int mr_dialog_material_background_dark = 0x7f0802ce;
    public static final int mr_dialog_material_background_light = 0x7f0802cf;
    /**
     * Collapse and expand are both blank finals, given 0x7f0802d0 and 0x7f0802d1 in the static
     * block. Those values fall between mr_dialog_material_background_light at 0x7f0802cf and
     * mr_media_pause_dark at 0x7f0802d2.
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    /**
     * The media and audiotrack volume icons below keep the pairing rule, dark first and light one
     * above it, from 0x7f0802d2 to 0x7f0802d9.
     */
    public static final int mr_media_pause_dark = 0x7f0802d2;
    public static final int mr_media_pause_light = 0x7f0802d3;
    public static final int mr_media_play_dark = 0x7f0802d4;
    public static final int mr_media_play_light = 0x7f0802d5;
    public static final int mr_media_stop_dark = 0x7f0802d6;
    public static final int mr_media_stop_light = 0x7f0802d7;
    public static final int mr_vol_type_audiotrack_dark = 0x7f0802d8;
    public static final int mr_vol_type_audiotrack_light = 0x7f0802d9;
    /**
     * The notification backgrounds form one contiguous run of twelve values, from 0x7f0802e6 to
     * 0x7f0802f1, with no dark or light pairing.
     */
    public static final int notification_action_background = 0x7f0802e6;
    public static final int notification_bg = 0x7f0802e7;
    public static final int notification_bg_low = 0x7f0802e8;
    public static final int notification_bg_low_normal = 0x7f0802e9;
    public static final int notification_bg_low_pressed = 0x7f0802ea;
    public static final int notification_bg_normal = 0x7f0802eb;
    public static final int notification_bg_normal_pressed = 0x7f0802ec;
    public static final int notification_icon_background = 0x7f0802ed;
    public static final int notification_template_icon_bg = 0x7f0802ee;
    public static final int notification_template_icon_low_bg = 0x7f0802ef;
    public static final int notification_tile_bg = 0x7f0802f0;
    public static final int notify_panel_notification_icon_bg = 0x7f0802f1;
    /**
     * The tooltip pair holds the highest values in the class, dark 0x7f08039c and light
     * 0x7f08039d.
     */
    public static final int tooltip_frame_dark = 0x7f08039c;
    public static final int tooltip_frame_light = 0x7f08039d;

    // Assigned here rather than inline, so these ids are not compile-time constants.
    static {
        // Java requires each blank final field above to be assigned exactly once in a static
        // initializer, or the class will not compile, so a field added without a value must get
        // its own line here. The order of these four assignments does not matter. They all run
        // during class initialization, before any other class can read the fields.
        mr_cast_checkbox = 0x7f0802c6;
        mr_cast_mute_button = 0x7f0802c8;
        mr_group_collapse = 0x7f0802d0;
        mr_group_expand = 0x7f0802d1;
    }
}
