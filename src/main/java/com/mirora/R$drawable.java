/*
 * Maps 777 drawable names to distinct int constants, so other code can refer to a value by name,
 * e.g. R$drawable.icon, instead of writing the raw number. The class has no methods, no state that
 * changes and no required call order; it is a table of public static final int fields in package
 * com.mirora. Values start at 0x7f020000 and rise by exactly one per field in declaration order,
 * ending at 0x7f020308, so the field count is 0x308 + 1 = 777. Each field is a compile-time
 * constant, so callers copy the number into their own compiled code and see a changed value only
 * after they are recompiled.
 */
package com.mirora;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but no instance is needed because every member is static. The dollar sign is an
 * ordinary identifier character, so references spell the name exactly as R$drawable.
 */
public final class R$drawable {
    /**
     * The lowest value, 0x7f020000, is 2130837504 in decimal, which is the form Integer.toString
     * or a log line would show. Each later field adds one, so a decimal value maps back to its
     * field by subtracting 2130837504 and counting that many fields down from here. For example,
     * 2130837505 gives an offset of 1, which is ani_compass_notavailable.
     */
    public static final int ani_compass=0x7f020000;
    /**
     * The bare ani_compass comes before its two suffixed forms because a name that is a prefix of
     * another sorts first. As a result the three names sharing that prefix hold 0x7f020000,
     * 0x7f020001 and 0x7f020002 in that order.
     */
    public static final int ani_compass_notavailable=0x7f020001;
    public static final int ani_compass_sun=0x7f020002;
    /**
     * ani_progress1 to ani_progress8 take eight consecutive values, 0x7f020003 through 0x7f02000a.
     * While the suffix stays a single digit, ani_progressN equals 0x7f020002 + N; for example, N =
     * 5 gives 0x7f020007, which matches ani_progress5.
     */
    public static final int ani_progress1=0x7f020003;
    public static final int ani_progress2=0x7f020004;
    public static final int ani_progress3=0x7f020005;
    public static final int ani_progress4=0x7f020006;
    public static final int ani_progress5=0x7f020007;
    public static final int ani_progress6=0x7f020008;
    public static final int ani_progress7=0x7f020009;
    public static final int ani_progress8=0x7f02000a;
    /**
     * A name that no other name extends sits directly before its _tile form, one value apart:
     * bg_category_divide is 0x7f02000b and bg_category_divide_tile is 0x7f02000c. The same
     * adjacency holds for bg_dialog_btn and bg_dialog_btn_tile, 0x7f02000f and 0x7f020010.
     */
    public static final int bg_category_divide=0x7f02000b;
    public static final int bg_category_divide_tile=0x7f02000c;
    public static final int bg_compass_sun=0x7f02000d;
    /**
     * The bg_dialog_ names run body, btn, btn_tile, footer, header, from 0x7f02000e to 0x7f020012.
     * That is character order of the suffixes, so position in this block reflects spelling only,
     * not any layout relation between the five values.
     */
    public static final int bg_dialog_body=0x7f02000e;
    public static final int bg_dialog_btn=0x7f02000f;
    public static final int bg_dialog_btn_tile=0x7f020010;
    public static final int bg_dialog_footer=0x7f020011;
    public static final int bg_dialog_header=0x7f020012;
    public static final int bg_dianying_version=0x7f020013;
    public static final int bg_dish_category=0x7f020014;
    public static final int bg_dish_category_selected=0x7f020015;
    /**
     * Here the _tile form is not adjacent to its base name. Ordering by name puts the
     * bg_dot_split_footer and bg_dot_split_header pairs between bg_dot_split at 0x7f020016 and
     * bg_dot_split_tile at 0x7f02001b, five apart. The gap between related names therefore depends
     * on what else shares their prefix, and computing one value from another by a fixed offset
     * would pick the wrong field.
     */
    public static final int bg_dot_split=0x7f020016;
    public static final int bg_dot_split_footer=0x7f020017;
    public static final int bg_dot_split_footer_tile=0x7f020018;
    public static final int bg_dot_split_header=0x7f020019;
    public static final int bg_dot_split_header_tile=0x7f02001a;
    public static final int bg_dot_split_tile=0x7f02001b;
    public static final int bg_fast_purchase=0x7f02001c;
    public static final int bg_gradient=0x7f02001d;
    public static final int bg_guide_screen_split=0x7f02001e;
    public static final int bg_guide_screen_split_tile=0x7f02001f;
    public static final int bg_half_circle_left=0x7f020020;
    public static final int bg_half_circle_right=0x7f020021;
    public static final int bg_home_lsv=0x7f020022;
    public static final int bg_home_lsv_tile=0x7f020023;
    public static final int bg_hot_category=0x7f020024;
    public static final int bg_hotel_navigation=0x7f020025;
    public static final int bg_index=0x7f020026;
    public static final int bg_line_discover_home=0x7f020027;
    public static final int bg_line_home=0x7f020028;
    public static final int bg_line_home_tile=0x7f020029;
    public static final int bg_line_split=0x7f02002a;
    public static final int bg_line_split_tile=0x7f02002b;
    public static final int bg_map_tools=0x7f02002c;
    public static final int bg_need_guarantee=0x7f02002d;
    public static final int bg_no_subway=0x7f02002e;
    public static final int bg_orange_line=0x7f02002f;
    public static final int bg_orange_line_tile=0x7f020030;
    public static final int bg_order_empty=0x7f020031;
    public static final int bg_picture=0x7f020032;
    public static final int bg_picture_detail=0x7f020033;
    public static final int bg_picture_none=0x7f020034;
    public static final int bg_picture_small=0x7f020035;
    public static final int bg_poi_query_shadow=0x7f020036;
    public static final int bg_query_fail=0x7f020037;
    public static final int bg_querying=0x7f020038;
    public static final int bg_real_line=0x7f020039;
    public static final int bg_real_line_tile=0x7f02003a;
    public static final int bg_sawtooth=0x7f02003b;
    public static final int bg_sawtooth_tile=0x7f02003c;
    /**
     * The bg_shadow names cover eight values, 0x7f02003d to 0x7f020044. The bare name and each of
     * upward, vertical and white are immediately followed by their _tile form, because no other
     * name extends them.
     */
    public static final int bg_shadow=0x7f02003d;
    public static final int bg_shadow_tile=0x7f02003e;
    public static final int bg_shadow_upward=0x7f02003f;
    public static final int bg_shadow_upward_tile=0x7f020040;
    public static final int bg_shadow_vertical=0x7f020041;
    public static final int bg_shadow_vertical_tile=0x7f020042;
    public static final int bg_shadow_white=0x7f020043;
    public static final int bg_shadow_white_tile=0x7f020044;
    public static final int bg_subtitle=0x7f020045;
    public static final int bg_timelist_selected=0x7f020046;
    public static final int bg_title=0x7f020047;
    public static final int bg_title_popup_window=0x7f020048;
    /**
     * bg_transfer_tag1 to bg_transfer_tag7 are consecutive from 0x7f020049 to 0x7f02004f, so
     * bg_transfer_tagN equals 0x7f020048 + N. For example, N = 7 gives 0x7f02004f.
     */
    public static final int bg_transfer_tag1=0x7f020049;
    public static final int bg_transfer_tag2=0x7f02004a;
    public static final int bg_transfer_tag3=0x7f02004b;
    public static final int bg_transfer_tag4=0x7f02004c;
    public static final int bg_transfer_tag5=0x7f02004d;
    public static final int bg_transfer_tag6=0x7f02004e;
    public static final int bg_transfer_tag7=0x7f02004f;
    public static final int bg_tuangou_detail_box=0x7f020050;
    public static final int bg_white=0x7f020051;
    /**
     * The names starting with btn_ begin here, at offset 0x52 = 82 from the first value. Every
     * value in the class is a constant expression and no two are equal, so any of them can serve
     * as a case label in a single switch. A duplicate value would make such a switch fail to
     * compile with a duplicate case label.
     */
    public static final int btn_add_merchant=0x7f020052;
    public static final int btn_add_picture=0x7f020053;
    public static final int btn_add_picture_focused=0x7f020054;
    public static final int btn_add_picture_normal=0x7f020055;
    public static final int btn_add_picture_title=0x7f020056;
    public static final int btn_add_picture_title_focused=0x7f020057;
    public static final int btn_add_picture_title_normal=0x7f020058;
    public static final int btn_after_tomorrow_focused=0x7f020059;
    public static final int btn_after_tomorrow_normal=0x7f02005a;
    public static final int btn_all_comment=0x7f02005b;
    public static final int btn_all_comment_focused=0x7f02005c;
    public static final int btn_all_comment_normal=0x7f02005d;
    /**
     * btn_back, btn_back_focused and btn_back_normal take three consecutive values, 0x7f02005e to
     * 0x7f020060. The bare name comes first, and _focused precedes _normal because f sorts before
     * n.
     */
    public static final int btn_back=0x7f02005e;
    public static final int btn_back_focused=0x7f02005f;
    public static final int btn_back_normal=0x7f020060;
    /**
     * btn_back_web has four forms, 0x7f020061 to 0x7f020064. Its _disabled form sorts between the
     * bare name and _focused because d comes before f, so the relative position of _focused
     * differs between families with and without a _disabled entry.
     */
    public static final int btn_back_web=0x7f020061;
    public static final int btn_back_web_disabled=0x7f020062;
    public static final int btn_back_web_focused=0x7f020063;
    public static final int btn_back_web_normal=0x7f020064;
    public static final int btn_blue_green=0x7f020065;
    public static final int btn_blue_green_focused=0x7f020066;
    public static final int btn_blue_green_normal=0x7f020067;
    public static final int btn_bottom=0x7f020068;
    public static final int btn_bottom_focused=0x7f020069;
    public static final int btn_bottom_normal=0x7f02006a;
    /**
     * btn_bubble_a_normal stands alone, with no btn_bubble_a or btn_bubble_a_focused field.
     * btn_bubble_b has only _focused and _normal. A lookup that builds a sibling name from a
     * _normal name by swapping the suffix can therefore name a field that does not exist.
     */
    public static final int btn_bubble_a_normal=0x7f02006b;
    public static final int btn_bubble_b_focused=0x7f02006c;
    public static final int btn_bubble_b_normal=0x7f02006d;
    public static final int btn_bubble_focused=0x7f02006e;
    public static final int btn_bubble_normal=0x7f02006f;
    public static final int btn_buy=0x7f020070;
    public static final int btn_buy_focused=0x7f020071;
    public static final int btn_buy_normal=0x7f020072;
    public static final int btn_cancel=0x7f020073;
    public static final int btn_cancel_add_merchant=0x7f020074;
    public static final int btn_cancel_add_merchant_focused=0x7f020075;
    public static final int btn_cancel_add_merchant_normal=0x7f020076;
    public static final int btn_cancel_focused=0x7f020077;
    public static final int btn_cancel_normal=0x7f020078;
    public static final int btn_category=0x7f020079;
    public static final int btn_category_focused=0x7f02007a;
    public static final int btn_category_normal=0x7f02007b;
    /**
     * The btn_check names span eleven values, 0x7f02007c to 0x7f020086. Their variants are ordered
     * purely by suffix characters, so the _on forms come after all _off forms, and the two bare
     * suffixed checks land at the end.
     */
    public static final int btn_check=0x7f02007c;
    public static final int btn_check_disabled=0x7f02007d;
    public static final int btn_check_enabled=0x7f02007e;
    public static final int btn_check_off=0x7f02007f;
    public static final int btn_check_off_qzone=0x7f020080;
    public static final int btn_check_off_sina=0x7f020081;
    public static final int btn_check_on=0x7f020082;
    public static final int btn_check_on_qzone=0x7f020083;
    public static final int btn_check_on_sina=0x7f020084;
    public static final int btn_check_qzone=0x7f020085;
    public static final int btn_check_sina=0x7f020086;
    public static final int btn_close=0x7f020087;
    public static final int btn_close_focused=0x7f020088;
    public static final int btn_close_normal=0x7f020089;
    public static final int btn_compass=0x7f02008a;
    public static final int btn_compass_focused=0x7f02008b;
    public static final int btn_compass_gps=0x7f02008c;
    public static final int btn_compass_gps_focused=0x7f02008d;
    public static final int btn_compass_gps_normal=0x7f02008e;
    public static final int btn_compass_normal=0x7f02008f;
    public static final int btn_confirm=0x7f020090;
    public static final int btn_confirm_add_merchant=0x7f020091;
    public static final int btn_confirm_add_merchant_focused=0x7f020092;
    public static final int btn_confirm_add_merchant_normal=0x7f020093;
    /**
     * btn_confirm_disabled at 0x7f020094 sorts before btn_confirm_focused at 0x7f020095.
     * btn_confirm_hotel_normal at 0x7f020096 falls between _focused and btn_confirm_normal at
     * 0x7f020097, so one base name's variants are not guaranteed to form a contiguous block.
     */
    public static final int btn_confirm_disabled=0x7f020094;
    public static final int btn_confirm_focused=0x7f020095;
    public static final int btn_confirm_hotel_normal=0x7f020096;
    public static final int btn_confirm_normal=0x7f020097;
    public static final int btn_default=0x7f020098;
    public static final int btn_default_disabled=0x7f020099;
    public static final int btn_default_focused=0x7f02009a;
    public static final int btn_default_normal=0x7f02009b;
    public static final int btn_delete=0x7f02009c;
    public static final int btn_delete_photo_add_merchant=0x7f02009d;
    /**
     * btn_dialog is 0x7f02009e, but btn_dialog_focused is 0x7f0200a5 and btn_dialog_normal is
     * 0x7f0200af. The cancel, confirm and map_tools names sort between them, and 0xaf - 0x9e = 17
     * values separate the bare name from its _normal form.
     */
    public static final int btn_dialog=0x7f02009e;
    public static final int btn_dialog_cancel=0x7f02009f;
    public static final int btn_dialog_cancel_focused=0x7f0200a0;
    public static final int btn_dialog_cancel_normal=0x7f0200a1;
    public static final int btn_dialog_confirm=0x7f0200a2;
    public static final int btn_dialog_confirm_focused=0x7f0200a3;
    public static final int btn_dialog_confirm_normal=0x7f0200a4;
    public static final int btn_dialog_focused=0x7f0200a5;
    public static final int btn_dialog_map_tools_left=0x7f0200a6;
    public static final int btn_dialog_map_tools_left_focused=0x7f0200a7;
    public static final int btn_dialog_map_tools_left_normal=0x7f0200a8;
    public static final int btn_dialog_map_tools_middle=0x7f0200a9;
    public static final int btn_dialog_map_tools_middle_focused=0x7f0200aa;
    public static final int btn_dialog_map_tools_middle_normal=0x7f0200ab;
    public static final int btn_dialog_map_tools_right=0x7f0200ac;
    public static final int btn_dialog_map_tools_right_focused=0x7f0200ad;
    public static final int btn_dialog_map_tools_right_normal=0x7f0200ae;
    public static final int btn_dialog_normal=0x7f0200af;
    public static final int btn_dingdan=0x7f0200b0;
    public static final int btn_dingdan_focused=0x7f0200b1;
    public static final int btn_dingdan_normal=0x7f0200b2;
    public static final int btn_dish=0x7f0200b3;
    public static final int btn_dish_focused=0x7f0200b4;
    public static final int btn_dish_normal=0x7f0200b5;
    public static final int btn_fill_in=0x7f0200b6;
    public static final int btn_fill_in_focused=0x7f0200b7;
    public static final int btn_fill_in_normal=0x7f0200b8;
    public static final int btn_filter1=0x7f0200b9;
    public static final int btn_filter1_focused=0x7f0200ba;
    public static final int btn_filter1_normal=0x7f0200bb;
    public static final int btn_filter2=0x7f0200bc;
    public static final int btn_filter2_focused=0x7f0200bd;
    public static final int btn_filter2_normal=0x7f0200be;
    public static final int btn_forward=0x7f0200bf;
    public static final int btn_forward_disabled=0x7f0200c0;
    public static final int btn_forward_focused=0x7f0200c1;
    public static final int btn_forward_normal=0x7f0200c2;
    public static final int btn_gps_accuracy=0x7f0200c3;
    public static final int btn_gps_accuracy_focused=0x7f0200c4;
    public static final int btn_gps_accuracy_normal=0x7f0200c5;
    /**
     * btn_home_bottom at 0x7f0200c6 and its _focused form at 0x7f0200c7 are followed by the three
     * btn_home_bottom_more values, 0x7f0200c8 to 0x7f0200ca. Only after those does
     * btn_home_bottom_normal appear at 0x7f0200cb, because more sorts before normal, so a family
     * can be split by a nested family sharing its prefix.
     */
    public static final int btn_home_bottom=0x7f0200c6;
    public static final int btn_home_bottom_focused=0x7f0200c7;
    public static final int btn_home_bottom_more=0x7f0200c8;
    public static final int btn_home_bottom_more_focused=0x7f0200c9;
    public static final int btn_home_bottom_more_normal=0x7f0200ca;
    public static final int btn_home_bottom_normal=0x7f0200cb;
    public static final int btn_hot_comment=0x7f0200cc;
    public static final int btn_hot_comment_focused=0x7f0200cd;
    public static final int btn_hot_comment_normal=0x7f0200ce;
    public static final int btn_hotel_book=0x7f0200cf;
    public static final int btn_hotel_book_disabled=0x7f0200d0;
    public static final int btn_hotel_book_focused=0x7f0200d1;
    public static final int btn_hotel_book_normal=0x7f0200d2;
    public static final int btn_hotel_order_cancel=0x7f0200d3;
    public static final int btn_hotel_order_cancel_focused=0x7f0200d4;
    public static final int btn_hotel_order_cancel_normal=0x7f0200d5;
    public static final int btn_listview_item_left=0x7f0200d6;
    public static final int btn_listview_item_left_focused=0x7f0200d7;
    public static final int btn_listview_item_left_normal=0x7f0200d8;
    public static final int btn_listview_item_middle=0x7f0200d9;
    public static final int btn_listview_item_middle_focused=0x7f0200da;
    public static final int btn_listview_item_middle_normal=0x7f0200db;
    public static final int btn_listview_item_right=0x7f0200dc;
    public static final int btn_listview_item_right_focused=0x7f0200dd;
    public static final int btn_listview_item_right_normal=0x7f0200de;
    public static final int btn_location_map=0x7f0200df;
    public static final int btn_location_map_focused=0x7f0200e0;
    public static final int btn_location_map_normal=0x7f0200e1;
    public static final int btn_map_clean=0x7f0200e2;
    public static final int btn_map_clean_focused=0x7f0200e3;
    public static final int btn_map_clean_normal=0x7f0200e4;
    public static final int btn_map_download=0x7f0200e5;
    public static final int btn_map_download_focused=0x7f0200e6;
    public static final int btn_map_download_normal=0x7f0200e7;
    public static final int btn_map_tools=0x7f0200e8;
    public static final int btn_map_tools_focused=0x7f0200e9;
    public static final int btn_map_tools_normal=0x7f0200ea;
    public static final int btn_microphone=0x7f0200eb;
    public static final int btn_microphone_focused=0x7f0200ec;
    public static final int btn_microphone_normal=0x7f0200ed;
    public static final int btn_nearby_search=0x7f0200ee;
    public static final int btn_nearby_search_focused=0x7f0200ef;
    public static final int btn_nearby_search_normal=0x7f0200f0;
    /**
     * btn_notice and btn_update use _default and _focused instead of _normal and _focused. Code
     * that expects a _normal suffix on every name will not find one for these.
     */
    public static final int btn_notice=0x7f0200f1;
    public static final int btn_notice_default=0x7f0200f2;
    public static final int btn_notice_focused=0x7f0200f3;
    public static final int btn_orangle=0x7f0200f4;
    public static final int btn_orangle_focused=0x7f0200f5;
    public static final int btn_orangle_normal=0x7f0200f6;
    public static final int btn_prompt_traffic_end_normal=0x7f0200f7;
    public static final int btn_prompt_traffic_start_normal=0x7f0200f8;
    public static final int btn_red=0x7f0200f9;
    public static final int btn_red_focused=0x7f0200fa;
    public static final int btn_red_normal=0x7f0200fb;
    public static final int btn_refresh=0x7f0200fc;
    public static final int btn_refresh_focused=0x7f0200fd;
    public static final int btn_refresh_normal=0x7f0200fe;
    public static final int btn_register=0x7f0200ff;
    public static final int btn_register_focused=0x7f020100;
    public static final int btn_register_normal=0x7f020101;
    public static final int btn_search_hotel_home=0x7f020102;
    public static final int btn_search_hotel_home_focused=0x7f020103;
    public static final int btn_search_hotel_home_normal=0x7f020104;
    public static final int btn_search_return=0x7f020105;
    public static final int btn_settings=0x7f020106;
    public static final int btn_settings_focused=0x7f020107;
    public static final int btn_settings_normal=0x7f020108;
    public static final int btn_share=0x7f020109;
    public static final int btn_share_focused=0x7f02010a;
    public static final int btn_share_normal=0x7f02010b;
    public static final int btn_start_now=0x7f02010c;
    public static final int btn_sub_category=0x7f02010d;
    public static final int btn_sub_category_1=0x7f02010e;
    public static final int btn_sub_category_1_focused=0x7f02010f;
    public static final int btn_sub_category_1_normal=0x7f020110;
    public static final int btn_sub_category_2=0x7f020111;
    public static final int btn_sub_category_2_focused=0x7f020112;
    public static final int btn_sub_category_2_normal=0x7f020113;
    public static final int btn_sub_category_disabled=0x7f020114;
    public static final int btn_sub_category_focused=0x7f020115;
    public static final int btn_sub_category_normal=0x7f020116;
    public static final int btn_submit_comment=0x7f020117;
    public static final int btn_submit_comment_focused=0x7f020118;
    public static final int btn_submit_comment_normal=0x7f020119;
    public static final int btn_subway_busstop=0x7f02011a;
    public static final int btn_subway_busstop_focused=0x7f02011b;
    public static final int btn_subway_busstop_normal=0x7f02011c;
    public static final int btn_switch_start_end_focused=0x7f02011d;
    public static final int btn_switch_start_end_normal=0x7f02011e;
    /**
     * btn_tab spans seven consecutive values, 0x7f02011f to 0x7f020125. The bare name is followed
     * by the focused, normal and selected pairs, each directly followed by its _tile form.
     */
    public static final int btn_tab=0x7f02011f;
    public static final int btn_tab_focused=0x7f020120;
    public static final int btn_tab_focused_tile=0x7f020121;
    public static final int btn_tab_normal=0x7f020122;
    public static final int btn_tab_normal_tile=0x7f020123;
    public static final int btn_tab_selected=0x7f020124;
    public static final int btn_tab_selected_tile=0x7f020125;
    public static final int btn_take_photo=0x7f020126;
    public static final int btn_take_photo_focused=0x7f020127;
    public static final int btn_take_photo_normal=0x7f020128;
    public static final int btn_to_expand=0x7f020129;
    public static final int btn_to_fold=0x7f02012a;
    /**
     * btn_today and btn_tomorrow exist only as _focused and _normal pairs, with no bare field, as
     * does btn_after_tomorrow earlier. The pair for each still stands one value apart, e.g.
     * 0x7f02012b and 0x7f02012c.
     */
    public static final int btn_today_focused=0x7f02012b;
    public static final int btn_today_normal=0x7f02012c;
    public static final int btn_tomorrow_focused=0x7f02012d;
    public static final int btn_tomorrow_normal=0x7f02012e;
    public static final int btn_traffic_more_focused=0x7f02012f;
    public static final int btn_traffic_more_type=0x7f020130;
    public static final int btn_traffic_more_type_normal=0x7f020131;
    public static final int btn_traffic_switch_start_end=0x7f020132;
    public static final int btn_update=0x7f020133;
    public static final int btn_update_default=0x7f020134;
    public static final int btn_update_focused=0x7f020135;
    public static final int btn_upgrade_map=0x7f020136;
    public static final int btn_upgrade_map_focused=0x7f020137;
    public static final int btn_upgrade_map_normal=0x7f020138;
    public static final int btn_valicode=0x7f020139;
    public static final int btn_valicode_disabled=0x7f02013a;
    public static final int btn_valicode_focused=0x7f02013b;
    public static final int btn_valicode_normal=0x7f02013c;
    public static final int btn_weixin_send=0x7f02013d;
    public static final int btn_weixin_send_focused=0x7f02013e;
    public static final int btn_weixin_send_normal=0x7f02013f;
    public static final int btn_white=0x7f020140;
    public static final int btn_zoomin=0x7f020141;
    public static final int btn_zoomin_focused=0x7f020142;
    public static final int btn_zoomin_normal=0x7f020143;
    public static final int btn_zoomout=0x7f020144;
    public static final int btn_zoomout_focused=0x7f020145;
    public static final int btn_zoomout_normal=0x7f020146;
    /**
     * The close_ names use _normal, _press and _selector, 0x7f020147 to 0x7f020149, a different
     * suffix set from the btn_ families. The character order n, p, s decides their sequence.
     */
    public static final int close_normal=0x7f020147;
    public static final int close_press=0x7f020148;
    public static final int close_selector=0x7f020149;
    public static final int corner_listview_dash_line=0x7f02014a;
    public static final int del_pic=0x7f02014b;
    public static final int del_word=0x7f02014c;
    public static final int del_word_bg=0x7f02014d;
    public static final int del_word_default=0x7f02014e;
    public static final int del_word_selected=0x7f02014f;
    public static final int divider_tile=0x7f020150;
    public static final int edt_home=0x7f020151;
    public static final int help_start_now_focused=0x7f020152;
    public static final int help_start_now_normal=0x7f020153;
    public static final int hotel_no_description=0x7f020154;
    /**
     * The names starting with ic_ begin here at 0x7f020155, offset 341. They run up to
     * ic_zoomout_disabled at 0x7f02029d, 329 values in all.
     */
    public static final int ic_add_city=0x7f020155;
    public static final int ic_add_favorite=0x7f020156;
    public static final int ic_alarm=0x7f020157;
    public static final int ic_alipay_info=0x7f020158;
    public static final int ic_app_icon_loading=0x7f020159;
    public static final int ic_app_push_notification_small=0x7f02015a;
    public static final int ic_arrow_bank=0x7f02015b;
    public static final int ic_arrow_beauty=0x7f02015c;
    public static final int ic_arrow_down_hotel=0x7f02015d;
    public static final int ic_arrow_education=0x7f02015e;
    public static final int ic_arrow_entertainment=0x7f02015f;
    public static final int ic_arrow_food=0x7f020160;
    public static final int ic_arrow_hospital=0x7f020161;
    public static final int ic_arrow_hotel=0x7f020162;
    public static final int ic_arrow_right_blue=0x7f020163;
    public static final int ic_arrow_shopping=0x7f020164;
    public static final int ic_arrow_sports=0x7f020165;
    public static final int ic_arrow_traffic=0x7f020166;
    public static final int ic_arrow_travel=0x7f020167;
    public static final int ic_broken_line=0x7f020168;
    public static final int ic_broken_line_tile=0x7f020169;
    public static final int ic_bubble_my_location=0x7f02016a;
    public static final int ic_bubble_my_location2=0x7f02016b;
    public static final int ic_bubble_nearby=0x7f02016c;
    public static final int ic_bus=0x7f02016d;
    public static final int ic_bus_line_input_query=0x7f02016e;
    public static final int ic_bus_line_traffic_home=0x7f02016f;
    public static final int ic_bus_stops_input_query=0x7f020170;
    public static final int ic_bus_stops_traffic_home=0x7f020171;
    public static final int ic_busline=0x7f020172;
    public static final int ic_cancel_favorite=0x7f020173;
    public static final int ic_channel_logo=0x7f020174;
    public static final int ic_city_hotel=0x7f020175;
    public static final int ic_close_message=0x7f020176;
    public static final int ic_commend_disabled=0x7f020177;
    public static final int ic_commend_enabled=0x7f020178;
    public static final int ic_comment=0x7f020179;
    public static final int ic_comment_tip=0x7f02017a;
    public static final int ic_compass=0x7f02017b;
    public static final int ic_compass_arrow=0x7f02017c;
    public static final int ic_compass_map_tools=0x7f02017d;
    public static final int ic_custom_add=0x7f02017e;
    public static final int ic_custom_add_new=0x7f02017f;
    public static final int ic_custom_atm=0x7f020180;
    public static final int ic_custom_bath=0x7f020181;
    public static final int ic_custom_bus=0x7f020182;
    public static final int ic_custom_category_checked=0x7f020183;
    public static final int ic_custom_category_default=0x7f020184;
    public static final int ic_custom_hotel=0x7f020185;
    public static final int ic_custom_ktv=0x7f020186;
    public static final int ic_custom_mall=0x7f020187;
    public static final int ic_custom_market=0x7f020188;
    public static final int ic_custom_movie=0x7f020189;
    public static final int ic_custom_netbar=0x7f02018a;
    public static final int ic_custom_peixun=0x7f02018b;
    public static final int ic_custom_sale=0x7f02018c;
    public static final int ic_custom_subway=0x7f02018d;
    public static final int ic_custom_taxi=0x7f02018e;
    public static final int ic_custom_toilet=0x7f02018f;
    public static final int ic_custom_tuangou=0x7f020190;
    public static final int ic_custom_yanchu=0x7f020191;
    public static final int ic_custom_zhanlan=0x7f020192;
    public static final int ic_date_hotel=0x7f020193;
    public static final int ic_delete_order=0x7f020194;
    public static final int ic_discover_address=0x7f020195;
    public static final int ic_discover_category=0x7f020196;
    public static final int ic_discover_clock=0x7f020197;
    public static final int ic_discover_date=0x7f020198;
    public static final int ic_discover_money=0x7f020199;
    /**
     * ic_dot_guide_screen_focused at 0x7f02019a precedes ic_dot_guide_screen_normal at 0x7f02019b,
     * following the same f-before-n ordering seen in the btn_ families, even though no bare
     * ic_dot_guide_screen field exists.
     */
    public static final int ic_dot_guide_screen_focused=0x7f02019a;
    public static final int ic_dot_guide_screen_normal=0x7f02019b;
    public static final int ic_download_map=0x7f02019c;
    public static final int ic_download_map_arrow=0x7f02019d;
    public static final int ic_download_map_focused=0x7f02019e;
    public static final int ic_download_map_normal=0x7f02019f;
    public static final int ic_drive=0x7f0201a0;
    public static final int ic_dynamicpoi_coupon=0x7f0201a1;
    public static final int ic_dynamicpoi_dianying=0x7f0201a2;
    public static final int ic_dynamicpoi_dish=0x7f0201a3;
    public static final int ic_dynamicpoi_hotel=0x7f0201a4;
    public static final int ic_dynamicpoi_peixun=0x7f0201a5;
    public static final int ic_dynamicpoi_tuangou=0x7f0201a6;
    public static final int ic_dynamicpoi_yanchu=0x7f0201a7;
    public static final int ic_dynamicpoi_zhanlan=0x7f0201a8;
    public static final int ic_edt_delete=0x7f0201a9;
    public static final int ic_external_storage=0x7f0201aa;
    public static final int ic_face_to_focused=0x7f0201ab;
    public static final int ic_face_to_normal=0x7f0201ac;
    public static final int ic_favorite=0x7f0201ad;
    public static final int ic_go_comment_new=0x7f0201ae;
    public static final int ic_goto_here=0x7f0201af;
    public static final int ic_guide_screen1=0x7f0201b0;
    public static final int ic_guide_screen2=0x7f0201b1;
    public static final int ic_hint_home1=0x7f0201b2;
    public static final int ic_hint_home2=0x7f0201b3;
    public static final int ic_hint_nearby_search=0x7f0201b4;
    public static final int ic_hint_result_map=0x7f0201b5;
    public static final int ic_hint_result_map1=0x7f0201b6;
    public static final int ic_hint_traffic_preference=0x7f0201b7;
    public static final int ic_home_more=0x7f0201b8;
    public static final int ic_home_search=0x7f0201b9;
    public static final int ic_home_search_nearby=0x7f0201ba;
    public static final int ic_home_split_line=0x7f0201bb;
    public static final int ic_home_traffic=0x7f0201bc;
    public static final int ic_hotel_order_success=0x7f0201bd;
    public static final int ic_hotel_telephone=0x7f0201be;
    public static final int ic_infowindow_search_poi=0x7f0201bf;
    public static final int ic_infowindow_search_trafic=0x7f0201c0;
    public static final int ic_is_refund=0x7f0201c1;
    public static final int ic_issue_comment=0x7f0201c2;
    public static final int ic_learn_dot_normal=0x7f0201c3;
    public static final int ic_learn_dot_selected=0x7f0201c4;
    public static final int ic_left_slide=0x7f0201c5;
    public static final int ic_like=0x7f0201c6;
    public static final int ic_like_cancel=0x7f0201c7;
    public static final int ic_like_empty=0x7f0201c8;
    public static final int ic_line=0x7f0201c9;
    public static final int ic_line_comment_sync=0x7f0201ca;
    public static final int ic_line_tile=0x7f0201cb;
    public static final int ic_list_item_select=0x7f0201cc;
    public static final int ic_location_hotel=0x7f0201cd;
    public static final int ic_location_navigation=0x7f0201ce;
    public static final int ic_location_nearby=0x7f0201cf;
    public static final int ic_location_normal=0x7f0201d0;
    public static final int ic_location_rotation=0x7f0201d1;
    /**
     * ic_map_2 at 0x7f0201d2 precedes ic_map_a because the digit 2 has a lower character code than
     * any lowercase letter. This is also why ic_map_park sorts before ic_map_park_2: the shorter
     * name is a prefix of the longer one.
     */
    public static final int ic_map_2=0x7f0201d2;
    public static final int ic_map_a=0x7f0201d3;
    public static final int ic_map_abc=0x7f0201d4;
    public static final int ic_map_airport=0x7f0201d5;
    public static final int ic_map_airport2=0x7f0201d6;
    public static final int ic_map_area=0x7f0201d7;
    public static final int ic_map_atm=0x7f0201d8;
    public static final int ic_map_b=0x7f0201d9;
    public static final int ic_map_bank=0x7f0201da;
    public static final int ic_map_bar=0x7f0201db;
    public static final int ic_map_bcm=0x7f0201dc;
    public static final int ic_map_beauty=0x7f0201dd;
    public static final int ic_map_boc=0x7f0201de;
    public static final int ic_map_building=0x7f0201df;
    public static final int ic_map_bus_station=0x7f0201e0;
    public static final int ic_map_bus_station2=0x7f0201e1;
    public static final int ic_map_c=0x7f0201e2;
    public static final int ic_map_capital=0x7f0201e3;
    public static final int ic_map_cbc=0x7f0201e4;
    public static final int ic_map_combus_station=0x7f0201e5;
    public static final int ic_map_county=0x7f0201e6;
    public static final int ic_map_culture=0x7f0201e7;
    public static final int ic_map_d=0x7f0201e8;
    public static final int ic_map_dining=0x7f0201e9;
    public static final int ic_map_e=0x7f0201ea;
    public static final int ic_map_f=0x7f0201eb;
    public static final int ic_map_fitness=0x7f0201ec;
    public static final int ic_map_g=0x7f0201ed;
    public static final int ic_map_gas_station=0x7f0201ee;
    public static final int ic_map_gd=0x7f0201ef;
    public static final int ic_map_gh=0x7f0201f0;
    public static final int ic_map_golf=0x7f0201f1;
    public static final int ic_map_government1=0x7f0201f2;
    public static final int ic_map_government2=0x7f0201f3;
    public static final int ic_map_green_red=0x7f0201f4;
    public static final int ic_map_hi_tech_park=0x7f0201f5;
    public static final int ic_map_highway_entry=0x7f0201f6;
    public static final int ic_map_highway_exit=0x7f0201f7;
    public static final int ic_map_hospital=0x7f0201f8;
    public static final int ic_map_hotel=0x7f0201f9;
    public static final int ic_map_icbc=0x7f0201fa;
    public static final int ic_map_kfc=0x7f0201fb;
    public static final int ic_map_library=0x7f0201fc;
    public static final int ic_map_macdonal=0x7f0201fd;
    public static final int ic_map_market=0x7f0201fe;
    public static final int ic_map_mobile=0x7f0201ff;
    public static final int ic_map_museum=0x7f020200;
    public static final int ic_map_other=0x7f020201;
    public static final int ic_map_other_cities=0x7f020202;
    public static final int ic_map_park=0x7f020203;
    public static final int ic_map_park_2=0x7f020204;
    public static final int ic_map_parking=0x7f020205;
    public static final int ic_map_port=0x7f020206;
    public static final int ic_map_provincial_capital=0x7f020207;
    public static final int ic_map_research=0x7f020208;
    public static final int ic_map_residential=0x7f020209;
    public static final int ic_map_s=0x7f02020a;
    public static final int ic_map_scenics=0x7f02020b;
    public static final int ic_map_school=0x7f02020c;
    public static final int ic_map_sh=0x7f02020d;
    public static final int ic_map_stadium=0x7f02020e;
    public static final int ic_map_subway=0x7f02020f;
    /**
     * The ic_map_subway names occupy 33 consecutive values, 0x7f02020f to 0x7f02022f. The
     * ic_map_subway_switch names fall in the middle, 0x7f020222 to 0x7f02022a, because switch
     * sorts after suzhou (w follows u) but before tianjin (s precedes t).
     */
    public static final int ic_map_subway_beijing=0x7f020210;
    public static final int ic_map_subway_changchun=0x7f020211;
    public static final int ic_map_subway_changsha=0x7f020212;
    public static final int ic_map_subway_chengdu=0x7f020213;
    public static final int ic_map_subway_chongqing=0x7f020214;
    public static final int ic_map_subway_dalian=0x7f020215;
    public static final int ic_map_subway_exit=0x7f020216;
    public static final int ic_map_subway_guangzhou=0x7f020217;
    public static final int ic_map_subway_haerbin=0x7f020218;
    public static final int ic_map_subway_hangzhou=0x7f020219;
    public static final int ic_map_subway_hefei=0x7f02021a;
    public static final int ic_map_subway_kunming=0x7f02021b;
    public static final int ic_map_subway_nanjing=0x7f02021c;
    public static final int ic_map_subway_point=0x7f02021d;
    public static final int ic_map_subway_shanghai=0x7f02021e;
    public static final int ic_map_subway_shenyang=0x7f02021f;
    public static final int ic_map_subway_shenzhen=0x7f020220;
    public static final int ic_map_subway_suzhou=0x7f020221;
    public static final int ic_map_subway_switch_beijing=0x7f020222;
    public static final int ic_map_subway_switch_changsha=0x7f020223;
    public static final int ic_map_subway_switch_dalian=0x7f020224;
    public static final int ic_map_subway_switch_hefeichengdu=0x7f020225;
    public static final int ic_map_subway_switch_red=0x7f020226;
    public static final int ic_map_subway_switch_shenzhenkunmingchongqing=0x7f020227;
    public static final int ic_map_subway_switch_suzhou=0x7f020228;
    public static final int ic_map_subway_switch_wuhan=0x7f020229;
    public static final int ic_map_subway_switch_zhengzhou=0x7f02022a;
    public static final int ic_map_subway_tianjin=0x7f02022b;
    public static final int ic_map_subway_wuhan=0x7f02022c;
    public static final int ic_map_subway_wuxi=0x7f02022d;
    public static final int ic_map_subway_xian=0x7f02022e;
    public static final int ic_map_subway_zhengzhou=0x7f02022f;
    public static final int ic_map_telecom=0x7f020230;
    public static final int ic_map_theater=0x7f020231;
    public static final int ic_map_toll=0x7f020232;
    public static final int ic_map_tools_subway=0x7f020233;
    public static final int ic_map_train_station=0x7f020234;
    public static final int ic_map_transfer_station_small=0x7f020235;
    public static final int ic_map_tv=0x7f020236;
    public static final int ic_map_tv_tower=0x7f020237;
    public static final int ic_map_union_com=0x7f020238;
    public static final int ic_map_university=0x7f020239;
    public static final int ic_map_upgrade=0x7f02023a;
    public static final int ic_map_wc=0x7f02023b;
    public static final int ic_map_x=0x7f02023c;
    public static final int ic_measure_distance=0x7f02023d;
    public static final int ic_meituan_marker=0x7f02023e;
    public static final int ic_mylocation=0x7f02023f;
    public static final int ic_mylocation_home=0x7f020240;
    public static final int ic_nearby_search=0x7f020241;
    public static final int ic_new=0x7f020242;
    public static final int ic_no_hot_comment=0x7f020243;
    public static final int ic_no_need_reserve=0x7f020244;
    public static final int ic_not_refund=0x7f020245;
    public static final int ic_notice_dot_normal=0x7f020246;
    public static final int ic_notice_dot_selected=0x7f020247;
    public static final int ic_nuomi_marker=0x7f020248;
    public static final int ic_order_again=0x7f020249;
    public static final int ic_order_again_disabled=0x7f02024a;
    public static final int ic_order_hotel=0x7f02024b;
    public static final int ic_overlayitem_next=0x7f02024c;
    public static final int ic_overlayitem_previous=0x7f02024d;
    public static final int ic_pause_map=0x7f02024e;
    public static final int ic_pause_map_focused=0x7f02024f;
    public static final int ic_pause_map_normal=0x7f020250;
    public static final int ic_people=0x7f020251;
    public static final int ic_phone_storage=0x7f020252;
    public static final int ic_poi_empty=0x7f020253;
    public static final int ic_press_hand=0x7f020254;
    public static final int ic_price_hotel=0x7f020255;
    /**
     * The ic_querying names sort as strings, so ic_querying1 at 0x7f020256 is followed by
     * ic_querying10 through ic_querying16, and only then by ic_querying2 at 0x7f02025e, 8 values
     * later. Unlike ani_progress, the numeric suffix does not map to a fixed step, so code walking
     * 1 to 16 must refer to each name rather than add to the first value.
     */
    public static final int ic_querying1=0x7f020256;
    public static final int ic_querying10=0x7f020257;
    public static final int ic_querying11=0x7f020258;
    public static final int ic_querying12=0x7f020259;
    public static final int ic_querying13=0x7f02025a;
    public static final int ic_querying14=0x7f02025b;
    public static final int ic_querying15=0x7f02025c;
    public static final int ic_querying16=0x7f02025d;
    public static final int ic_querying2=0x7f02025e;
    public static final int ic_querying3=0x7f02025f;
    public static final int ic_querying4=0x7f020260;
    public static final int ic_querying5=0x7f020261;
    public static final int ic_querying6=0x7f020262;
    public static final int ic_querying7=0x7f020263;
    public static final int ic_querying8=0x7f020264;
    public static final int ic_querying9=0x7f020265;
    public static final int ic_recovery_error=0x7f020266;
    public static final int ic_refersh=0x7f020267;
    public static final int ic_releasetorefresh=0x7f020268;
    public static final int ic_right_slide=0x7f020269;
    public static final int ic_satisfy_new=0x7f02026a;
    public static final int ic_search=0x7f02026b;
    public static final int ic_search_busline=0x7f02026c;
    public static final int ic_search_busstop=0x7f02026d;
    public static final int ic_search_hotel_home=0x7f02026e;
    public static final int ic_select=0x7f02026f;
    public static final int ic_select_point=0x7f020270;
    public static final int ic_share=0x7f020271;
    public static final int ic_share_mms=0x7f020272;
    public static final int ic_share_more=0x7f020273;
    public static final int ic_share_qzone=0x7f020274;
    public static final int ic_share_sina=0x7f020275;
    public static final int ic_share_sms=0x7f020276;
    public static final int ic_share_weixin=0x7f020277;
    public static final int ic_small_triangle_down=0x7f020278;
    public static final int ic_soft_update=0x7f020279;
    public static final int ic_split=0x7f02027a;
    public static final int ic_split_title=0x7f02027b;
    public static final int ic_stamp_gold=0x7f02027c;
    public static final int ic_stamp_gold_big=0x7f02027d;
    public static final int ic_stamp_silver=0x7f02027e;
    public static final int ic_stamp_silver_big=0x7f02027f;
    public static final int ic_star_big=0x7f020280;
    public static final int ic_start=0x7f020281;
    public static final int ic_start_to_end=0x7f020282;
    public static final int ic_subway_busstop=0x7f020283;
    public static final int ic_subway_exit=0x7f020284;
    public static final int ic_subway_name=0x7f020285;
    public static final int ic_subway_traffic_home=0x7f020286;
    public static final int ic_suggest=0x7f020287;
    public static final int ic_swap_start_end=0x7f020288;
    public static final int ic_take_screenshot=0x7f020289;
    public static final int ic_taxi_cost=0x7f02028a;
    public static final int ic_telephone=0x7f02028b;
    public static final int ic_telephone_btn=0x7f02028c;
    public static final int ic_telephone_pre=0x7f02028d;
    public static final int ic_time=0x7f02028e;
    public static final int ic_traffic_empty=0x7f02028f;
    public static final int ic_transparent=0x7f020290;
    public static final int ic_triangle_down=0x7f020291;
    public static final int ic_upgrade_map=0x7f020292;
    public static final int ic_user_home=0x7f020293;
    public static final int ic_vertical_split=0x7f020294;
    public static final int ic_viewpage_indicator_normal=0x7f020295;
    public static final int ic_viewpage_indicator_selected=0x7f020296;
    public static final int ic_walk=0x7f020297;
    public static final int ic_water_mark=0x7f020298;
    public static final int ic_wowotuan_marker=0x7f020299;
    public static final int ic_zoomin=0x7f02029a;
    public static final int ic_zoomin_disabled=0x7f02029b;
    public static final int ic_zoomout=0x7f02029c;
    public static final int ic_zoomout_disabled=0x7f02029d;
    /**
     * icon at 0x7f02029e sorts after every ic_ name because the underscore, code 0x5F, is lower
     * than the letter o, code 0x6F. The icon_ names that follow therefore form their own block,
     * separate from the ic_ names.
     */
    public static final int icon=0x7f02029e;
    public static final int icon_arrow_down=0x7f02029f;
    public static final int icon_arrow_right=0x7f0202a0;
    public static final int icon_arrow_up=0x7f0202a1;
    public static final int icon_arrow_white_down=0x7f0202a2;
    public static final int icon_arrow_white_right=0x7f0202a3;
    public static final int icon_arrow_white_up=0x7f0202a4;
    public static final int icon_end_pin=0x7f0202a5;
    public static final int icon_face_to=0x7f0202a6;
    public static final int icon_map_bus=0x7f0202a7;
    public static final int icon_map_bus_focused=0x7f0202a8;
    public static final int icon_map_drive=0x7f0202a9;
    public static final int icon_map_walk=0x7f0202aa;
    public static final int icon_marker_bus=0x7f0202ab;
    public static final int icon_marker_drive_back=0x7f0202ac;
    public static final int icon_marker_drive_forward=0x7f0202ad;
    public static final int icon_marker_drive_left=0x7f0202ae;
    public static final int icon_marker_drive_right=0x7f0202af;
    public static final int icon_marker_drive_round_left=0x7f0202b0;
    public static final int icon_marker_drive_round_right=0x7f0202b1;
    public static final int icon_marker_end=0x7f0202b2;
    public static final int icon_marker_start=0x7f0202b3;
    public static final int icon_marker_walk=0x7f0202b4;
    public static final int icon_mylocation=0x7f0202b5;
    public static final int icon_new_arrow_right1=0x7f0202b6;
    public static final int icon_orientation1=0x7f0202b7;
    public static final int icon_orientation2=0x7f0202b8;
    public static final int icon_right=0x7f0202b9;
    public static final int icon_search=0x7f0202ba;
    public static final int icon_select_favorite=0x7f0202bb;
    public static final int icon_select_point=0x7f0202bc;
    public static final int icon_start_pin=0x7f0202bd;
    /**
     * list_footer, list_header, list_middle and list_single each occupy three consecutive values:
     * bare, _focused, _normal. list_header_title and its two forms, 0x7f0202c4 to 0x7f0202c6, sit
     * between list_header_normal and list_middle because title sorts after normal.
     */
    public static final int list_footer=0x7f0202be;
    public static final int list_footer_focused=0x7f0202bf;
    public static final int list_footer_normal=0x7f0202c0;
    public static final int list_header=0x7f0202c1;
    public static final int list_header_focused=0x7f0202c2;
    public static final int list_header_normal=0x7f0202c3;
    public static final int list_header_title=0x7f0202c4;
    public static final int list_header_title_focused=0x7f0202c5;
    public static final int list_header_title_normal=0x7f0202c6;
    public static final int list_middle=0x7f0202c7;
    public static final int list_middle_focused=0x7f0202c8;
    public static final int list_middle_normal=0x7f0202c9;
    /**
     * The list_selector_background names take fifteen values, 0x7f0202ca to 0x7f0202d8. Within
     * them, _focus at 0x7f0202cf comes directly before _focused at 0x7f0202d0, since the shorter
     * suffix is a prefix of the longer one.
     */
    public static final int list_selector_background=0x7f0202ca;
    public static final int list_selector_background_dialog=0x7f0202cb;
    public static final int list_selector_background_dialog_focused=0x7f0202cc;
    public static final int list_selector_background_dialog_normal=0x7f0202cd;
    public static final int list_selector_background_disabled=0x7f0202ce;
    public static final int list_selector_background_focus=0x7f0202cf;
    public static final int list_selector_background_focused=0x7f0202d0;
    public static final int list_selector_background_gray_dark=0x7f0202d1;
    public static final int list_selector_background_gray_light=0x7f0202d2;
    public static final int list_selector_background_longpress=0x7f0202d3;
    public static final int list_selector_background_normal=0x7f0202d4;
    public static final int list_selector_background_pressed=0x7f0202d5;
    public static final int list_selector_background_transition=0x7f0202d6;
    public static final int list_selector_background_transparent=0x7f0202d7;
    public static final int list_selector_background_white=0x7f0202d8;
    public static final int list_single=0x7f0202d9;
    public static final int list_single_focused=0x7f0202da;
    public static final int list_single_normal=0x7f0202db;
    public static final int map_download_progressbar_color=0x7f0202dc;
    public static final int notif_small_icon=0x7f0202dd;
    public static final int progress_horizontal=0x7f0202de;
    public static final int progress_indeterminate_horizontal=0x7f0202df;
    public static final int progress_location=0x7f0202e0;
    public static final int progress_medium=0x7f0202e1;
    public static final int progress_querying=0x7f0202e2;
    /**
     * progressbar_indeterminate1 to progressbar_indeterminate3 are consecutive, 0x7f0202e3 to
     * 0x7f0202e5. The suffix keeps numeric order here only because it never reaches two digits.
     */
    public static final int progressbar_indeterminate1=0x7f0202e3;
    public static final int progressbar_indeterminate2=0x7f0202e4;
    public static final int progressbar_indeterminate3=0x7f0202e5;
    /**
     * The nine rate_star values, 0x7f0202e6 to 0x7f0202ee, follow size big, middle, small, each
     * with half, off and on. Within this block the value equals 0x7f0202e6 + 3 × size + state,
     * counting big, middle, small and half, off, on from zero. For example, small and on gives
     * 0x7f0202e6 + 6 + 2 = 0x7f0202ee.
     */
    public static final int rate_star_big_half=0x7f0202e6;
    public static final int rate_star_big_off=0x7f0202e7;
    public static final int rate_star_big_on=0x7f0202e8;
    public static final int rate_star_middle_half=0x7f0202e9;
    public static final int rate_star_middle_off=0x7f0202ea;
    public static final int rate_star_middle_on=0x7f0202eb;
    public static final int rate_star_small_half=0x7f0202ec;
    public static final int rate_star_small_off=0x7f0202ed;
    public static final int rate_star_small_on=0x7f0202ee;
    /**
     * ratingbar_big, ratingbar_middle and ratingbar_small take 0x7f0202ef to 0x7f0202f1, in the
     * same big, middle, small order as the rate_star block, because b, m and s sort that way.
     */
    public static final int ratingbar_big=0x7f0202ef;
    public static final int ratingbar_middle=0x7f0202f0;
    public static final int ratingbar_small=0x7f0202f1;
    /**
     * The rdb names form four groups of three, each bare name followed by _checked and _default.
     * They span 12 values, 0x7f0202f2 to 0x7f0202fd, so within this block a group's bare value
     * plus 1 is its _checked form and plus 2 is its _default form.
     */
    public static final int rdb_bus=0x7f0202f2;
    public static final int rdb_bus_checked=0x7f0202f3;
    public static final int rdb_bus_default=0x7f0202f4;
    public static final int rdb_drive=0x7f0202f5;
    public static final int rdb_drive_checked=0x7f0202f6;
    public static final int rdb_drive_default=0x7f0202f7;
    public static final int rdb_recovery=0x7f0202f8;
    public static final int rdb_recovery_checked=0x7f0202f9;
    public static final int rdb_recovery_default=0x7f0202fa;
    public static final int rdb_walk=0x7f0202fb;
    public static final int rdb_walk_checked=0x7f0202fc;
    public static final int rdb_walk_default=0x7f0202fd;
    public static final int startup=0x7f0202fe;
    public static final int text_title_head=0x7f0202ff;
    /**
     * textfield, textfield_focused and textfield_normal repeat the bare, _focused, _normal pattern
     * at 0x7f020300 to 0x7f020302.
     */
    public static final int textfield=0x7f020300;
    public static final int textfield_focused=0x7f020301;
    public static final int textfield_normal=0x7f020302;
    /**
     * Every value lies between 0x7f020000 and 0x7f020308, below Integer.MAX_VALUE of 0x7fffffff,
     * so all are positive ints. Sorting them numerically therefore gives declaration order without
     * any sign-related reordering.
     */
    public static final int transparent_bg=0x7f020303;
    public static final int user_center_btn_bg_color=0x7f020304;
    public static final int user_center_divider_v=0x7f020305;
    public static final int user_center_pen=0x7f020306;
    public static final int weibo_pic_bg=0x7f020307;
    /**
     * The last and highest value is 0x7f020308, offset 776 from the first, which is 2130838280 in
     * decimal. Any value above this or below 0x7f020000 matches no field in this class.
     */
    public static final int weibosdk_dialog_bg=0x7f020308;
}
