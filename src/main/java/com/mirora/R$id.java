/*
 * Declares 886 public static final int constants in one final class. Each binds a name to a fixed
 * literal between 2131099648 and 2131100533, and the class has no methods and no mutable state.
 * Other classes read a value as R$id.name. Because every field is a constant variable set from a
 * literal, the Java compiler copies the number into any class that names it, so nothing is looked
 * up here at run time. Entries are listed by name, so a field's place in the listing says nothing
 * about its value. Related names instead tend to share a run of consecutive values.
 */
package com.mirora;

/**
 * Every member is static, so no instance is ever needed, and final stops any class from extending
 * this one. A value is read by qualified name: R$id.back_btn yields 2131099801. Because the
 * initializers are literals, a changed number reaches another class only when that class is
 * recompiled. A class compiled earlier keeps the old number it copied in.
 */
public final class R$id {
    /**
     * Entries run in character-code name order, not value order. about_view is 2131100150, the
     * next entry accuracy_txv is 2131100456, and the one after that, actionDone, drops to
     * 2131099655. Code that needs the values sorted has to sort them itself. A switch using
     * several of these as case labels needs their values to differ, because javac rejects
     * duplicate case labels. So a new entry's literal should be checked against the rest.
     */
    public final static int about_view = 2131100150;
    public final static int accuracy_txv = 2131100456;
    /**
     * The seven action names take consecutive values 2131099649 to 2131099655, but in a different
     * order from the listing. By value the order is Unspecified 649, None 650, Go 651, Search 652,
     * Send 653, Next 654, Done 655. So actionDone, listed first, holds the highest of the seven.
     */
    public final static int actionDone = 2131099655;
    public final static int actionGo = 2131099651;
    public final static int actionNext = 2131099654;
    public final static int actionNone = 2131099650;
    public final static int actionSearch = 2131099652;
    public final static int actionSend = 2131099653;
    public final static int actionUnspecified = 2131099649;
    /**
     * Every activity_ constant in this run lies between 2131099662 (activity_setting_location) and
     * 2131099738 (this one). They sit in the lowest block of values, among the dialog_ and view_
     * names, far below the 2131100xxx numbers used by names ending in _btn, _txv and the like.
     */
    public final static int activity_alarm_show = 2131099738;
    public final static int activity_browser = 2131099668;
    public final static int activity_common_add_picture = 2131099734;
    public final static int activity_common_view_image = 2131099735;
    public final static int activity_hint = 2131099670;
    public final static int activity_hotel_intro = 2131099731;
    /**
     * The nine activity_more_ names fill 2131099688 to 2131099696 with no gaps. By value they run
     * add_merchant 688, change_city 689, map_download 690, map_path 691, about_us 692, satisfy
     * 693, feedback 694, setting 695, app_recommend 696. The next value, 697, belongs to
     * view_more_my_order.
     */
    public final static int activity_more_about_us = 2131099692;
    public final static int activity_more_add_merchant = 2131099688;
    public final static int activity_more_app_recommend = 2131099696;
    public final static int activity_more_change_city = 2131099689;
    public final static int activity_more_feedback = 2131099694;
    public final static int activity_more_map_download = 2131099690;
    public final static int activity_more_map_path = 2131099691;
    public final static int activity_more_satisfy = 2131099693;
    public final static int activity_more_setting = 2131099695;
    /**
     * The activity_poi_ names sit beside the view_poi_ and view_coupon_ names in one run from
     * 2131099673 to 2131099683. activity_poi_report_error is 678, comment_list 679 and
     * edit_comment 680. The two view_coupon_ names take 681 and 682, and activity_poi_dish closes
     * the run at 683.
     */
    public final static int activity_poi_comment_list = 2131099679;
    public final static int activity_poi_dish = 2131099683;
    public final static int activity_poi_edit_comment = 2131099680;
    public final static int activity_poi_report_error = 2131099678;
    public final static int activity_setting_location = 2131099662;
    public final static int activity_setting_wifi = 2131099663;
    public final static int activity_take_screenshot = 2131099732;
    public final static int activity_tencent = 2131099671;
    public final static int activity_traffic_compass = 2131099714;
    public final static int activity_traffic_report_error = 2131099713;
    /**
     * The five activity_user_ names take 2131099718 to 2131099722 in listing order: login_regist
     * 718, reset_password 719, update_nickname 720, update_password 721, update_phone 722.
     * view_user_home (716) and view_user_my_comment_list (717) sit just below them.
     */
    public final static int activity_user_login_regist = 2131099718;
    public final static int activity_user_reset_password = 2131099719;
    public final static int activity_user_update_nickname = 2131099720;
    public final static int activity_user_update_password = 2131099721;
    public final static int activity_user_update_phone = 2131099722;
    /**
     * add_btn, download_view, download_city_lsv, add_view and add_city_elv run consecutively from
     * 2131100099 to 2131100103. The listing does not show this: add_view, at 2131100102, follows
     * download_city_lsv at 2131100101.
     */
    public final static int add_btn = 2131100099;
    public final static int add_city_elv = 2131100103;
    public final static int add_common_place = 2131100481;
    public final static int add_merchant_btn = 2131100084;
    public final static int add_merchant_item_view = 2131100416;
    public final static int add_merchant_scv = 2131100038;
    public final static int add_merchant_view = 2131100415;
    public final static int add_view = 2131100102;
    public final static int address_btn = 2131100390;
    public final static int address_description_edt = 2131100043;
    public final static int address_edt = 2131100041;
    public final static int address_phone_view = 2131100222;
    public final static int address_txv = 2131099835;
    public final static int address_view = 2131099834;
    public final static int after_tomorrow_btn = 2131099856;
    public final static int alias_txv = 2131100451;
    public final static int all_btn = 2131100237;
    public final static int all_lsv = 2131100246;
    public final static int all_view = 2131100239;
    public final static int altitude_txv = 2131100458;
    public final static int app_icon_imv = 2131100097;
    /**
     * The five numbered app_item constants follow the rule value = 2131100090 + n. For app_item_3
     * that gives 2131100093. The run is bounded by more_home_app_recommend_lly at 2131100090 below
     * and app_recommend_btn at 2131100096 above. Editing one literal breaks the +1 spacing for
     * anything that relies on it.
     */
    public final static int app_item_1 = 2131100091;
    public final static int app_item_2 = 2131100092;
    public final static int app_item_3 = 2131100093;
    public final static int app_item_4 = 2131100094;
    public final static int app_item_5 = 2131100095;
    public final static int app_name_txv = 2131100098;
    public final static int app_recommend_btn = 2131100096;
    public final static int app_recommend_lsv = 2131100056;
    public final static int app_version_txv = 2131100029;
    public final static int appointment_imv = 2131100295;
    public final static int appointment_txv = 2131099895;
    public final static int arrow_imv = 2131099983;
    public final static int author_txv = 2131100177;
    public final static int avg_edt = 2131100309;
    public final static int avg_txv = 2131100182;
    /**
     * back_btn, forward_btn, refresh_btn and stop_btn are 2131099801 to 2131099804. Together with
     * title_view 798, bottom_view 799, button_view 800 and bar_view 805 they form one consecutive
     * run of eight values, scattered across the listing.
     */
    public final static int back_btn = 2131099801;
    public final static int bank_category = 2131100367;
    public final static int bar_view = 2131099805;
    /**
     * Each _2 name is exactly 81 above its plain partner. bar_view 2131099805 becomes 2131099886,
     * and the same gap holds for buy_btn (806/887), price_txv (807/888), org_price_txv (808/889)
     * and discount_txv (809/890). The two groups therefore keep the same relative order.
     */
    public final static int bar_view_2 = 2131099886;
    public final static int beauty_category = 2131100368;
    public final static int below_address = 2131100223;
    public final static int below_comment = 2131100229;
    public final static int bg_imv = 2131100197;
    public final static int blade_view = 2131100162;
    public final static int body = 2131100419;
    public final static int body_edt = 2131099899;
    public final static int body_lly = 2131100185;
    public final static int body_rly = 2131100452;
    public final static int body_scv = 2131099838;
    public final static int body_view = 2131099903;
    public final static int book_block = 2131100256;
    public final static int book_btn = 2131100258;
    public final static int border = 2131099824;
    public final static int bottomPanel = 2131099789;
    public final static int bottom_buttons_view = 2131100218;
    public final static int bottom_rll = 2131100425;
    public final static int bottom_view = 2131099799;
    /**
     * Each *_btn_group value sits one below a run of buttons. traffic_btn_group 2131100317
     * precedes btn_my_position 318, btn_fav_position 319 and btn_map_position 320. poi_btn_group
     * 321 precedes btn_food 322, btn_tuangou 323, btn_hotel 324, btn_bus_station 325 and btn_more
     * 326. bus_btn_group 327 precedes nearby_line_btn 328 and nearby_station_btn 329.
     */
    public final static int btn_bus_station = 2131100325;
    public final static int btn_cancel_order = 2131099957;
    public final static int btn_delete_order = 2131099953;
    public final static int btn_fav_position = 2131100319;
    public final static int btn_food = 2131100322;
    public final static int btn_hotel = 2131100324;
    public final static int btn_issue_comment = 2131099951;
    public final static int btn_map_position = 2131100320;
    public final static int btn_more = 2131100326;
    public final static int btn_my_position = 2131100318;
    public final static int btn_order_again = 2131099952;
    public final static int btn_tuangou = 2131100323;
    public final static int bus_btn_group = 2131100327;
    public final static int bus_line_btn = 2131099751;
    public final static int bus_line_plan = 2131100014;
    public final static int bus_station_btn = 2131099750;
    public final static int busline_lsv = 2131100251;
    public final static int busline_name = 2131100250;
    public final static int busstop_txv = 2131100289;
    public final static int busstop_view = 2131100287;
    /**
     * The digit in the button names does not follow the value. button1 is 2131099766, button1_view
     * 768, button1_btn 772 and button1_txv 777, while button0_view is higher than all of them at
     * 2131099786. Unrelated names such as customPanel (767) and name_edt (776) fall inside the
     * same run.
     */
    public final static int button0_view = 2131099786;
    public final static int button1 = 2131099766;
    public final static int button1_btn = 2131099772;
    public final static int button1_txv = 2131099777;
    public final static int button1_view = 2131099768;
    public final static int button2 = 2131099770;
    public final static int button2_btn = 2131099773;
    public final static int button2_txv = 2131099778;
    public final static int button2_view = 2131099769;
    public final static int button3_btn = 2131099775;
    public final static int button3_txv = 2131099779;
    public final static int button3_view = 2131099774;
    public final static int button4_txv = 2131099781;
    public final static int button4_view = 2131099780;
    /**
     * buttonPanel sorts between button4_view and button_view because 'P' has a lower character
     * code than '_'. The same rule puts bottomPanel before bottom_buttons_view and scrollView
     * before scroll_view. Its value 2131099765 is one below button1's 766 and one above message's
     * 764.
     */
    public final static int buttonPanel = 2131099765;
    public final static int button_view = 2131099800;
    public final static int button_view3 = 2131099771;
    public final static int buy_btn = 2131099806;
    public final static int buy_btn_2 = 2131099887;
    public final static int buy_view = 2131100308;
    public final static int buyer_num_txv = 2131099874;
    public final static int can_reserve_txv = 2131100331;
    public final static int cancel_btn = 2131099817;
    public final static int card_imv = 2131100119;
    public final static int category_btn = 2131100373;
    public final static int category_child_view = 2131100243;
    public final static int category_group_view = 2131100245;
    public final static int category_lsv = 2131100244;
    public final static int category_txv = 2131099862;
    public final static int category_view = 2131100240;
    public final static int center_token_view = 2131100433;
    public final static int center_view = 2131100444;
    public final static int changci_list_view = 2131099859;
    public final static int change_city_btn = 2131100077;
    public final static int check_chb = 2131099792;
    public final static int check_in_time_txv = 2131099917;
    public final static int check_in_time_view = 2131099928;
    public final static int checkbox = 2131100468;
    /**
     * checkin_date and its _txv partner are consecutive, 2131099966 and 2131099967. The same
     * plain-then-_txv pairing continues through checkout_date (968/969), retention_date (970/971),
     * room_type (972/973) and checkin_person (974/975). A partner's value is therefore the plain
     * name's value plus one.
     */
    public final static int checkin_date = 2131099966;
    public final static int checkin_date_txv = 2131099967;
    public final static int checkin_person = 2131099974;
    public final static int checkin_person_txv = 2131099975;
    public final static int checkin_txv = 2131099979;
    public final static int checkout_date = 2131099968;
    public final static int checkout_date_txv = 2131099969;
    public final static int checkout_txv = 2131099980;
    public final static int child_lsv = 2131099907;
    public final static int child_view = 2131099906;
    public final static int cinema_view = 2131100306;
    public final static int city_btn = 2131100040;
    public final static int city_elv = 2131100059;
    public final static int city_list_lsv = 2131100497;
    public final static int city_list_txv = 2131100496;
    public final static int city_list_view = 2131100495;
    public final static int city_suggest_version_txv = 2131100032;
    public final static int city_txv = 2131099925;
    public final static int city_view = 2131099924;
    public final static int clear_cache_view = 2131100148;
    public final static int close_btn = 2131100106;
    public final static int come_from_txv = 2131099976;
    public final static int commend_imv = 2131100179;
    public final static int commend_txv = 2131100180;
    public final static int commend_view = 2131100178;
    public final static int comment_list_view = 2131100224;
    public final static int comment_lsv = 2131100173;
    public final static int comment_sum_total_txv = 2131100226;
    public final static int comment_sum_total_view = 2131100225;
    public final static int comment_tip_btn = 2131100418;
    public final static int comment_tip_view = 2131100228;
    public final static int comment_txv = 2131100183;
    public final static int common_place_btn = 2131100075;
    public final static int common_place_lsv = 2131100450;
    /**
     * The three numbered compass layouts step down by three as the number rises: compass_n_lly =
     * 2131100463 - 3n. That gives compass_1 460, compass_2 457 and compass_3 454. Each leaves room
     * for two values after it: satellite_txv 455 and accuracy_txv 456 follow compass_3,
     * altitude_txv 458 and speed_txv 459 follow compass_2.
     */
    public final static int compass_1_lly = 2131100460;
    public final static int compass_2_lly = 2131100457;
    public final static int compass_3_lly = 2131100454;
    public final static int compass_bg_imv = 2131100464;
    public final static int compass_imv = 2131100436;
    public final static int config_default = 2131099829;
    public final static int config_ok = 2131099828;
    public final static int confirm_btn = 2131099783;
    public final static int contact_edt = 2131100413;
    public final static int contact_lly = 2131100412;
    public final static int contact_way_edt = 2131100063;
    public final static int contentPanel = 2131099762;
    public final static int content_container_view = 2131099877;
    public final static int content_edt = 2131100297;
    public final static int content_frl = 2131100478;
    public final static int content_lnl = 2131100479;
    public final static int content_rll = 2131100158;
    public final static int content_rly = 2131100500;
    public final static int content_tv = 2131100164;
    public final static int content_txv = 2131099878;
    public final static int content_view = 2131099812;
    public final static int control_btn = 2131100155;
    public final static int control_view = 2131099902;
    public final static int copying = 2131100117;
    public final static int copying_view = 2131100116;
    public final static int country_txv = 2131099844;
    public final static int course_content_txv = 2131100273;
    public final static int course_content_view = 2131100272;
    public final static int course_title = 2131099867;
    public final static int course_txv = 2131099868;
    /**
     * The eleven credit_ names fill 2131099939 to 2131099949 without gaps, but in a different
     * order from the listing. By value: assure_scv 939, bank_btn 940, code_edt 941, owner_edt 942,
     * verify_edt 943, validity_btn 944, cert_type_btn 945, cert_code_edt 946, assure_price_txv
     * 947, note_txv 948, confirm_btn 949.
     */
    public final static int credit_assure_price_txv = 2131099947;
    public final static int credit_assure_scv = 2131099939;
    public final static int credit_bank_btn = 2131099940;
    public final static int credit_cert_code_edt = 2131099946;
    public final static int credit_cert_type_btn = 2131099945;
    public final static int credit_code_edt = 2131099941;
    public final static int credit_confirm_btn = 2131099949;
    public final static int credit_note_txv = 2131099948;
    public final static int credit_owner_edt = 2131099942;
    public final static int credit_validity_btn = 2131099944;
    public final static int credit_verify_edt = 2131099943;
    public final static int current_city_txv = 2131100078;
    public final static int customPanel = 2131099767;
    /**
     * Each custom_NN_btn equals 2131100199 + NN. custom_05_btn is 2131100204 and custom_17_btn is
     * 2131100216. custom_btn continues the run at 2131100217, and bottom_buttons_view follows at
     * 2131100218. The formula holds only while every literal in the run keeps its spacing.
     */
    public final static int custom_00_btn = 2131100199;
    public final static int custom_01_btn = 2131100200;
    public final static int custom_02_btn = 2131100201;
    public final static int custom_03_btn = 2131100202;
    public final static int custom_04_btn = 2131100203;
    public final static int custom_05_btn = 2131100204;
    public final static int custom_06_btn = 2131100205;
    public final static int custom_07_btn = 2131100206;
    public final static int custom_08_btn = 2131100207;
    public final static int custom_09_btn = 2131100208;
    public final static int custom_10_btn = 2131100209;
    public final static int custom_11_btn = 2131100210;
    public final static int custom_12_btn = 2131100211;
    public final static int custom_13_btn = 2131100212;
    public final static int custom_14_btn = 2131100213;
    public final static int custom_15_btn = 2131100214;
    public final static int custom_16_btn = 2131100215;
    public final static int custom_17_btn = 2131100216;
    public final static int custom_btn = 2131100217;
    public final static int danbao_hint_txv = 2131099999;
    public final static int date_btn = 2131100044;
    public final static int date_imv = 2131099897;
    public final static int date_txv = 2131099861;
    public final static int day_count_txv = 2131099981;
    public final static int delete_btn = 2131099758;
    public final static int delete_photo_btn = 2131100048;
    public final static int department_introduction_full_txv = 2131100276;
    public final static int department_introduction_txv = 2131100275;
    public final static int department_introduction_view = 2131100274;
    public final static int description1_txv = 2131100152;
    public final static int description_edt = 2131100411;
    public final static int description_full_txv = 2131099870;
    public final static int description_lly = 2131100410;
    public final static int description_title = 2131099869;
    public final static int description_txv = 2131099851;
    public final static int detail_btn = 2131100006;
    public final static int detail_imv = 2131100191;
    public final static int detail_txv = 2131100192;
    /**
     * The three dialog_ names take 2131099659 to 2131099661, ordered traffic_alternatives,
     * prompt_setting_location, share_doing by value. They begin directly after the flag names,
     * which end at 2131099658, and activity_setting_location continues at 2131099662.
     */
    public final static int dialog_prompt_setting_location = 2131099660;
    public final static int dialog_share_doing = 2131099661;
    public final static int dialog_traffic_alternatives = 2131099659;
    public final static int dianying_fendian_list_item = 2131099850;
    public final static int dingdan_btn = 2131100417;
    public final static int dingdan_view = 2131099921;
    public final static int director_txv = 2131099841;
    public final static int discount_txv = 2131099809;
    public final static int discount_txv_2 = 2131099890;
    public final static int dish_btn = 2131100236;
    public final static int distance_from_txv = 2131099833;
    public final static int distance_txv = 2131099755;
    public final static int divider_rll = 2131100160;
    public final static int doing_view = 2131100235;
    public final static int download_city_lsv = 2131100101;
    public final static int download_map_btn = 2131100079;
    public final static int download_view = 2131100100;
    public final static int draw_by_opengl = 2131099827;
    public final static int dynamic_hotel_view = 2131100263;
    public final static int dynamic_poi_list_item = 2131100271;
    public final static int dynamic_poi_list_view = 2131100332;
    public final static int dynamic_roomtype_list_view = 2131100266;
    public final static int dynamic_roomtype_more_view = 2131100267;
    public final static int dynamic_roomtype_retry_view = 2131100269;
    public final static int education_category = 2131100363;
    public final static int effect_rbt = 2131100310;
    public final static int email_txv = 2131100036;
    public final static int empty_icon = 2131100175;
    public final static int empty_txv = 2131099901;
    public final static int empty_view = 2131099820;
    public final static int end_btn = 2131100494;
    public final static int end_tlv = 2131100054;
    public final static int entertainment_category = 2131100362;
    public final static int environment_rbt = 2131100313;
    public final static int error_recovery_btn = 2131099797;
    public final static int exit_name_txv = 2131100285;
    public final static int expand_view = 2131100304;
    public final static int fading_time = 2131099825;
    public final static int fast_purchase_txv = 2131099894;
    public final static int favorite_btn = 2131099795;
    public final static int favorite_lsv = 2131100470;
    public final static int feature_txv = 2131099864;
    public final static int feature_view = 2131100230;
    public final static int feedback_btn = 2131100088;
    public final static int feedback_edt = 2131100061;
    public final static int feedback_replied_txv = 2131100089;
    public final static int filter_control_view = 2131100414;
    public final static int filter_list_view = 2131100052;
    /**
     * The three flag names take 2131099656 to 2131099658, ordered NoExtractUi 656,
     * NoAccessoryAction 657, NoEnterAction 658 by value. Together with normal (648) and the seven
     * action names (649 to 655) they make eleven names on eleven consecutive values at the bottom
     * of the range.
     */
    public final static int flagNoAccessoryAction = 2131099657;
    public final static int flagNoEnterAction = 2131099658;
    public final static int flagNoExtractUi = 2131099656;
    public final static int food_category = 2131100360;
    public final static int food_view = 2131100305;
    public final static int forget_password_txt = 2131100513;
    public final static int forward_btn = 2131099802;
    public final static int friends_list_header_text = 2131100167;
    public final static int full_txv = 2131099814;
    public final static int gallery_view = 2131099819;
    public final static int give_favourable_comment_btn = 2131100087;
    public final static int go_comment_btn = 2131100083;
    public final static int gps_btn = 2131100453;
    public final static int gps_set_btn = 2131100008;
    public final static int gps_view = 2131100147;
    public final static int grade_rtb = 2131100181;
    public final static int grade_tip_txv = 2131100300;
    public final static int guarantee_txv = 2131100262;
    public final static int head_icon = 2131100284;
    public final static int help_view = 2131100149;
    public final static int hint_imv = 2131100186;
    public final static int his_txv = 2131100498;
    public final static int history_browse_btn = 2131100082;
    public final static int home_lly = 2131100386;
    public final static int hospital_category = 2131100370;
    public final static int hospital_view = 2131100307;
    /**
     * The 20 grid buttons follow hot_r_c_btn = 2131100335 + 5r + c, for r from 0 to 4 and c from 0
     * to 3. hot_2_1_btn gives 335 + 10 + 1 = 346, as declared. The fifth slot of each row belongs
     * to the row's layout: hot_r_lly = 2131100334 + 5r, so hot_3_lly is 349.
     */
    public final static int hot_0_0_btn = 2131100335;
    public final static int hot_0_1_btn = 2131100336;
    public final static int hot_0_2_btn = 2131100337;
    public final static int hot_0_3_btn = 2131100338;
    public final static int hot_0_lly = 2131100334;
    public final static int hot_1_0_btn = 2131100340;
    public final static int hot_1_1_btn = 2131100341;
    public final static int hot_1_2_btn = 2131100342;
    public final static int hot_1_3_btn = 2131100343;
    public final static int hot_1_lly = 2131100339;
    public final static int hot_2_0_btn = 2131100345;
    public final static int hot_2_1_btn = 2131100346;
    public final static int hot_2_2_btn = 2131100347;
    public final static int hot_2_3_btn = 2131100348;
    public final static int hot_2_lly = 2131100344;
    public final static int hot_3_0_btn = 2131100350;
    public final static int hot_3_1_btn = 2131100351;
    public final static int hot_3_2_btn = 2131100352;
    public final static int hot_3_3_btn = 2131100353;
    public final static int hot_3_lly = 2131100349;
    public final static int hot_4_0_btn = 2131100355;
    public final static int hot_4_1_btn = 2131100356;
    public final static int hot_4_2_btn = 2131100357;
    public final static int hot_4_3_btn = 2131100358;
    public final static int hot_4_lly = 2131100354;
    public final static int hot_btn = 2131100172;
    public final static int hot_comment_lsv = 2131100174;
    public final static int hot_fold_btn = 2131100359;
    /**
     * hot_lly at 2131100333 sits one below hot_0_lly at 334. hot_fold_btn at 2131100359 sits one
     * above hot_4_3_btn at 358. So the hot_ names span 2131100333 to 2131100359 with no other name
     * between them.
     */
    public final static int hot_lly = 2131100333;
    public final static int hot_txv = 2131100187;
    public final static int hotel_category = 2131100361;
    public final static int hotel_fendian_poi = 2131099954;
    public final static int hotel_grid = 2131099818;
    public final static int hotel_head = 2131099932;
    public final static int hotel_long_desc_block = 2131099933;
    public final static int hotel_long_description = 2131099934;
    public final static int hotel_name_txv = 2131099984;
    public final static int hotel_order_btn = 2131100122;
    public final static int hotel_order_write_lly = 2131099988;
    public final static int hotel_order_write_scv = 2131099987;
    public final static int hotel_price_txv = 2131100011;
    public final static int hotel_roomtype_txv = 2131099985;
    public final static int hotel_scrollView = 2131099931;
    public final static int hotel_summary = 2131100253;
    public final static int hotel_view = 2131100010;
    public final static int iat_btn = 2131100062;
    public final static int icon_imv = 2131099900;
    public final static int image1 = 2131100159;
    public final static int image2 = 2131100442;
    public final static int imageView1 = 2131100484;
    public final static int imageView2 = 2131100503;
    public final static int image_imv = 2131099816;
    public final static int image_num_txv = 2131100252;
    public final static int indication_imv = 2131099815;
    public final static int indicator_view = 2131099910;
    public final static int info_rly = 2131100294;
    public final static int input_btn = 2131100067;
    public final static int input_edt = 2131100058;
    public final static int input_view = 2131100057;
    public final static int item_detail_lly = 2131099977;
    public final static int item_header_parent = 2131100165;
    public final static int item_header_text = 2131100166;
    public final static int keyword_edt = 2131100445;
    public final static int landmark_txv = 2131100286;
    public final static int latitude_txv = 2131100462;
    public final static int layout_below_feature = 2131100231;
    public final static int left_btn = 2131100169;
    public final static int left_circle = 2131100188;
    public final static int left_view = 2131100168;
    public final static int length_txv = 2131099845;
    public final static int level_rbt = 2131100316;
    public final static int limit_txv = 2131099813;
    public final static int line_error_lnl = 2131100466;
    public final static int line_name_txv = 2131100290;
    public final static int list_lsv = 2131100027;
    public final static int list_view = 2131100293;
    public final static int listview = 2131099784;
    public final static int loading_lnl = 2131100469;
    public final static int loading_txv = 2131100028;
    public final static int loading_view = 2131099852;
    public final static int location_btn = 2131100392;
    public final static int location_name_txv = 2131100009;
    public final static int location_txv = 2131099927;
    public final static int location_view = 2131099926;
    /**
     * The login_ names plus forget_password_txt take 2131100510 to 2131100514. By value they run
     * login_scv 510, login_phone_edt 511, login_password_edt 512, forget_password_txt 513,
     * login_btn 514. title_login_btn 508 and title_regist_btn 509 sit just below, and regist_scv
     * continues at 515.
     */
    public final static int login_btn = 2131100514;
    public final static int login_password_edt = 2131100512;
    public final static int login_phone_edt = 2131100511;
    public final static int login_scv = 2131100510;
    public final static int logo_imv = 2131100026;
    public final static int logo_view = 2131100193;
    public final static int logout_btn = 2131100422;
    public final static int longitude_txv = 2131100461;
    public final static int look_all_txv = 2131100227;
    public final static int main_actor_txv = 2131099842;
    public final static int main_edt = 2131100408;
    public final static int main_lly = 2131100406;
    public final static int main_txv = 2131100407;
    public final static int mainlayout = 2131100428;
    public final static int manage_alarm_btn = 2131100076;
    public final static int map_clean_btn = 2131100440;
    public final static int map_over_view = 2131100432;
    public final static int map_tools_btn = 2131100438;
    public final static int map_tools_imv = 2131100439;
    public final static int map_tools_view = 2131100437;
    public final static int map_zoom_view = 2131100144;
    public final static int mapview = 2131100156;
    public final static int menuview = 2131100429;
    public final static int message = 2131099764;
    public final static int message_btn = 2131100434;
    public final static int message_close_btn = 2131100435;
    public final static int message_gps_txv = 2131099790;
    public final static int message_view = 2131100005;
    public final static int message_wifi_txv = 2131099791;
    public final static int mobile_phone_edt = 2131100467;
    public final static int modify_map_path_btn = 2131100081;
    public final static int money_txv = 2131100221;
    public final static int more_body_scv = 2131100070;
    public final static int more_btn = 2131099913;
    public final static int more_home_app_recommend_lly = 2131100090;
    public final static int more_imv = 2131099914;
    public final static int more_txv = 2131100268;
    public final static int more_view = 2131099912;
    public final static int my_comment_btn = 2131100507;
    public final static int my_like_btn = 2131100248;
    public final static int my_location_txv = 2131100007;
    public final static int my_order_btn = 2131100074;
    public final static int name_btn = 2131100387;
    public final static int name_edt = 2131099776;
    public final static int name_txv = 2131099753;
    public final static int name_view = 2131099832;
    public final static int navigation_widget = 2131099920;
    /**
     * By value the five ne_ radio names run stop 401, chai 402, move 403, find 404, other 405, all
     * in the 2131100400s. The listing order is alphabetical instead. notexist_rgp sits directly
     * below them at 2131100400, and the tel_ group uses 396 to 399.
     */
    public final static int ne_chai_rbt = 2131100402;
    public final static int ne_find_rbt = 2131100404;
    public final static int ne_move_rbt = 2131100403;
    public final static int ne_other_rbt = 2131100405;
    public final static int ne_stop_rbt = 2131100401;
    public final static int nearby_bar_lly = 2131100371;
    public final static int nearby_fendian_txv = 2131099849;
    public final static int nearby_fendian_view = 2131099847;
    public final static int nearby_fenxiao_txv = 2131099866;
    public final static int nearby_fenxiao_view = 2131099865;
    public final static int nearby_line_btn = 2131100328;
    public final static int nearby_search_btn = 2131099794;
    public final static int nearby_station_btn = 2131100329;
    public final static int nearby_txv = 2131100372;
    public final static int need_credit_txv = 2131100004;
    public final static int new_password_edt = 2131100528;
    public final static int new_re_password_edt = 2131100529;
    public final static int next_imv = 2131100531;
    public final static int nickname_edt = 2131100526;
    public final static int nickname_img = 2131100525;
    public final static int nikename_btn = 2131100504;
    public final static int no_time_view = 2131099860;
    /**
     * normal holds 2131099648, the smallest value in the class. The largest, zoomout_zbt, is
     * 2131100533. The span is 2131100533 - 2131099648 + 1 = 886 values, the same as the number of
     * fields. That matching count does not by itself prove the values are distinct.
     */
    public final static int normal = 2131099648;
    public final static int notexist_btn = 2131100389;
    public final static int notexist_rgp = 2131100400;
    public final static int notice_rly = 2131100071;
    public final static int noticed_txv = 2131099882;
    public final static int noticed_view = 2131099881;
    public final static int off_line_message_txv = 2131100108;
    public final static int off_line_title_txv = 2131100107;
    public final static int old_password_edt = 2131100527;
    public final static int order_detail_rly = 2131099982;
    /**
     * order_id and order_id_txv are 2131099955 and 2131099956, and the pairing repeats for
     * order_state (958/959), order_time (960/961), order_total_fee (962/963) and pay_type
     * (964/965). btn_cancel_order takes 957, the one value inside this run that isn't part of a
     * pair.
     */
    public final static int order_id = 2131099955;
    public final static int order_id_txv = 2131099956;
    public final static int order_state = 2131099958;
    public final static int order_state_txv = 2131099959;
    public final static int order_time = 2131099960;
    public final static int order_time_txv = 2131099961;
    public final static int order_total_fee = 2131099962;
    public final static int order_total_fee_txv = 2131099963;
    public final static int org_price_txv = 2131099808;
    public final static int org_price_txv_2 = 2131099889;
    public final static int other_btn = 2131100393;
    public final static int paddingPanel = 2131099782;
    public final static int padding_bottom_view = 2131100242;
    public final static int padding_top_view = 2131100241;
    public final static int page_indicator_view = 2131100001;
    public final static int panel_btns = 2131099950;
    public final static int parentPanel = 2131099759;
    public final static int parent_lsv = 2131099905;
    public final static int parent_view = 2131099904;
    public final static int password_edt = 2131100524;
    public final static int pause_btn = 2131100113;
    public final static int pay_type = 2131099964;
    public final static int pay_type_txv = 2131099965;
    public final static int percent_txv = 2131100110;
    public final static int person_name_lly = 2131099996;
    public final static int phone_btn = 2131100064;
    public final static int phone_edt = 2131100523;
    public final static int pic_imv = 2131100426;
    public final static int pic_lly = 2131100190;
    public final static int picture_count_txv = 2131100247;
    public final static int picture_imv = 2131099839;
    public final static int picture_view = 2131099871;
    public final static int pinned_header_list_view = 2131100161;
    public final static int poi_btn = 2131100023;
    public final static int poi_btn_group = 2131100321;
    public final static int poi_lsv = 2131100068;
    public final static int poi_name_txv = 2131100522;
    public final static int poi_price_txv = 2131100013;
    public final static int poi_stars_rtb = 2131100012;
    public final static int poi_view = 2131099915;
    public final static int prev_imv = 2131100530;
    public final static int price_imv = 2131099898;
    public final static int price_txv = 2131099807;
    public final static int price_txv_2 = 2131099888;
    public final static int price_unit = 2131100257;
    public final static int price_view = 2131099929;
    public final static int process1_txv = 2131100154;
    public final static int process_txv = 2131100153;
    public final static int progress_prb = 2131099811;
    public final static int province_view = 2131100109;
    public final static int qos_rbt = 2131100311;
    public final static int qq_btn = 2131100065;
    public final static int qq_txv = 2131100035;
    public final static int qrimg_btn = 2131100195;
    public final static int qrimg_imv = 2131100198;
    public final static int qrimg_lly = 2131100194;
    public final static int quanguo_suggest_version_txv = 2131100031;
    public final static int query_btn = 2131099930;
    public final static int query_history_lst = 2131100485;
    public final static int query_history_title = 2131100482;
    public final static int query_view = 2131099923;
    public final static int querying_view = 2131099821;
    public final static int radar_view = 2131100146;
    public final static int range_btn = 2131099756;
    /**
     * rate_n_txv equals 2131100125 + 3(n - 1): rate_1 is 125 and rate_7 is 143. Each sits two
     * above its satisfy_n_lly and one above its satisfy_n_rbt, so every numbered triple shares
     * three consecutive values.
     */
    public final static int rate_1_txv = 2131100125;
    public final static int rate_2_txv = 2131100128;
    public final static int rate_3_txv = 2131100131;
    public final static int rate_4_txv = 2131100134;
    public final static int rate_5_txv = 2131100137;
    public final static int rate_6_txv = 2131100140;
    public final static int rate_7_txv = 2131100143;
    public final static int re_password_edt = 2131100520;
    public final static int real_line_imv = 2131100299;
    public final static int recommend_btn = 2131100249;
    public final static int recommend_edt = 2131100314;
    public final static int recommend_view = 2131100238;
    public final static int redundancy_btn = 2131100391;
    public final static int refresh_btn = 2131099803;
    public final static int refund_detail_txv = 2131099876;
    public final static int refund_txv = 2131099875;
    public final static int refund_view = 2131099873;
    /**
     * regist_btn is 2131100521, closing a run that starts at regist_scv 515. The run continues
     * regist_phone_edt 516, vali_num_btn 517, vali_num_edt 518, regist_password_edt 519 and
     * re_password_edt 520. Then come poi_name_txv 522, phone_edt 523 and password_edt 524.
     */
    public final static int regist_btn = 2131100521;
    public final static int regist_password_edt = 2131100519;
    public final static int regist_phone_edt = 2131100516;
    public final static int regist_scv = 2131100515;
    public final static int release_date_txv = 2131100030;
    public final static int remark_txv = 2131100196;
    public final static int reserve_success_txv = 2131099938;
    public final static int reserve_tel_txv = 2131100265;
    public final static int reserve_tel_view = 2131100264;
    public final static int restair_btn = 2131100315;
    public final static int result_lsv = 2131099893;
    public final static int result_txv = 2131099892;
    public final static int retention_date = 2131099970;
    public final static int retention_date_txv = 2131099971;
    public final static int retry_txv = 2131100270;
    public final static int retry_view = 2131099822;
    public final static int right_btn = 2131100170;
    public final static int right_circle = 2131100189;
    public final static int right_view = 2131100151;
    public final static int ringtone_btn = 2131099757;
    public final static int rmb_text_txv = 2131099896;
    public final static int room_date_txv = 2131099991;
    public final static int room_detail_txv = 2131100260;
    public final static int room_howmany_btn = 2131099994;
    public final static int room_latest_txv = 2131099986;
    public final static int room_mobile_number_edt = 2131099998;
    public final static int room_nights_txv = 2131099992;
    public final static int room_person_edt = 2131099997;
    /**
     * The suffixed room_person_edt names follow value = 2131099739 + digit: _2 is 741 and _9 is
     * 748. _A takes 749, one past _9, because '9' sorts before 'A' and the run simply continues.
     * The unsuffixed room_person_edt, at 2131099997, is far from this block.
     */
    public final static int room_person_edt_2 = 2131099741;
    public final static int room_person_edt_3 = 2131099742;
    public final static int room_person_edt_4 = 2131099743;
    public final static int room_person_edt_5 = 2131099744;
    public final static int room_person_edt_6 = 2131099745;
    public final static int room_person_edt_7 = 2131099746;
    public final static int room_person_edt_8 = 2131099747;
    public final static int room_person_edt_9 = 2131099748;
    public final static int room_person_edt_A = 2131099749;
    public final static int room_reserve_btn = 2131099995;
    public final static int room_reserve_icon_imv = 2131100002;
    public final static int room_reserve_txv = 2131100003;
    public final static int room_source_txv = 2131100261;
    public final static int room_subtitle = 2131100259;
    public final static int room_type = 2131099972;
    public final static int room_type_txv = 2131099973;
    public final static int roomtype_come_from_txv = 2131099993;
    public final static int roomtype_detail_txv = 2131099990;
    public final static int roomtype_subtitle_txv = 2131099989;
    public final static int roomtype_txv = 2131099919;
    public final static int root_view = 2131099793;
    public final static int satellite_txv = 2131100455;
    /**
     * satisfy_n_lly equals 2131100123 + 3(n - 1) and satisfy_n_rbt is one higher. satisfy_4_lly
     * gives 123 + 9 = 132 and satisfy_4_rbt 133. satisfy_btn at 2131100086 lies outside this
     * numbered block.
     */
    public final static int satisfy_1_lly = 2131100123;
    public final static int satisfy_1_rbt = 2131100124;
    public final static int satisfy_2_lly = 2131100126;
    public final static int satisfy_2_rbt = 2131100127;
    public final static int satisfy_3_lly = 2131100129;
    public final static int satisfy_3_rbt = 2131100130;
    public final static int satisfy_4_lly = 2131100132;
    public final static int satisfy_4_rbt = 2131100133;
    public final static int satisfy_5_lly = 2131100135;
    public final static int satisfy_5_rbt = 2131100136;
    public final static int satisfy_6_lly = 2131100138;
    public final static int satisfy_6_rbt = 2131100139;
    public final static int satisfy_7_lly = 2131100141;
    public final static int satisfy_7_rbt = 2131100142;
    public final static int satisfy_btn = 2131100086;
    public final static int scrollView = 2131099763;
    public final static int scroll_view = 2131099922;
    public final static int search_return_view = 2131100502;
    public final static int select_chb = 2131100118;
    public final static int select_hotel_txv = 2131099935;
    public final static int select_room_type_txv = 2131099936;
    public final static int selected_view = 2131099918;
    public final static int send_btn = 2131100423;
    public final static int service_hotline_title_txv = 2131099884;
    public final static int service_hotline_txv = 2131099885;
    public final static int service_hotline_view = 2131099883;
    public final static int shadow1 = 2131099891;
    public final static int shadow2 = 2131100448;
    public final static int shanghu_txv = 2131099848;
    public final static int shangjia_marker_imv = 2131099872;
    public final static int share_btn = 2131099796;
    public final static int share_weixin_btn = 2131100085;
    public final static int shopping_category = 2131100365;
    public final static int short_summary = 2131100255;
    public final static int show_time_divider_imv = 2131099854;
    public final static int show_time_view = 2131099855;
    public final static int show_zoom_button_chb = 2131099788;
    public final static int show_zoom_button_view = 2131099787;
    public final static int single_icon_imv = 2131100430;
    public final static int single_text_txv = 2131100431;
    public final static int size_txv = 2131100112;
    public final static int skyline_view = 2131100443;
    public final static int slide_indicator = 2131100163;
    public final static int snap_to_closest_zoom_level = 2131099823;
    public final static int snap_view = 2131100420;
    public final static int source_txv = 2131100232;
    public final static int speed_txv = 2131100459;
    public final static int split_imv = 2131100301;
    public final static int sports_category = 2131100369;
    public final static int src_txv = 2131100184;
    public final static int stamp_big_imv = 2131100234;
    public final static int stamp_imv = 2131100233;
    public final static int stars_rtb = 2131099840;
    public final static int start_btn = 2131099911;
    public final static int start_time_txv = 2131099846;
    public final static int start_tlv = 2131100053;
    public final static int startup_imv = 2131100025;
    public final static int station_error_lnl = 2131100465;
    public final static int station_title = 2131100288;
    public final static int status_btn = 2131099754;
    public final static int status_txv = 2131100114;
    public final static int step_icon = 2131100019;
    public final static int step_txv = 2131100020;
    public final static int stop_btn = 2131099804;
    public final static int storage_lsv = 2131100115;
    /**
     * The numbered sub_ buttons are not consecutive, because layout names sit inside their run.
     * sub_alpha_lly 374 precedes sub_0 to sub_2 (375 to 377). sub_beta_lly 378 pushes sub_3 to
     * 379, sub_more_lly 382 pushes sub_6 to 383, and sub_more_btn ends the run at 385. So sub_n is
     * not 375 + n once n is 3 or more.
     */
    public final static int sub_0_btn = 2131100375;
    public final static int sub_1_btn = 2131100376;
    public final static int sub_2_btn = 2131100377;
    public final static int sub_3_btn = 2131100379;
    public final static int sub_4_btn = 2131100380;
    public final static int sub_5_btn = 2131100381;
    public final static int sub_6_btn = 2131100383;
    public final static int sub_7_btn = 2131100384;
    public final static int sub_alpha_lly = 2131100374;
    public final static int sub_beta_lly = 2131100378;
    public final static int sub_more_btn = 2131100385;
    public final static int sub_more_lly = 2131100382;
    public final static int submit_btn = 2131100394;
    public final static int submit_detail_btn = 2131100395;
    public final static int submit_order_btn = 2131100000;
    /**
     * The six subway_ names fill 2131100278 to 2131100283. By value: preset_time 278, title_time
     * 279, time_lst 280, exit 281, title_exit 282, exit_lst 283. view_more_txv sits just below at
     * 277 and head_icon just above at 284.
     */
    public final static int subway_exit = 2131100281;
    public final static int subway_exit_lst = 2131100283;
    public final static int subway_preset_time = 2131100278;
    public final static int subway_time_lst = 2131100280;
    public final static int subway_title_exit = 2131100282;
    public final static int subway_title_time = 2131100279;
    public final static int suggest_city_lsv = 2131100060;
    public final static int suggest_lsv = 2131100330;
    public final static int summary_title = 2131100254;
    public final static int sun_compass_hint_txv = 2131100463;
    public final static int sync_qzone_chb = 2131100303;
    public final static int sync_sina_chb = 2131100302;
    public final static int tab_view = 2131100069;
    /**
     * The two tag_hotel_ names take 2131099739 and 2131099740. They sit between
     * activity_alarm_show at 738 and room_person_edt_2 at 741, in the low block with the activity_
     * and view_ names.
     */
    public final static int tag_hotel_room_child_view = 2131099739;
    public final static int tag_hotel_room_type_data = 2131099740;
    public final static int tag_txv = 2131099843;
    public final static int tags_view = 2131100477;
    public final static int tagtitle_txv = 2131100472;
    public final static int take_photo_btn = 2131100047;
    public final static int taste_rbt = 2131100312;
    public final static int taxi_btn = 2131100501;
    public final static int tel_btn = 2131100388;
    public final static int tel_connect_rbt = 2131100398;
    public final static int tel_lly = 2131100396;
    public final static int tel_notthis_rbt = 2131100399;
    public final static int tel_rgp = 2131100397;
    public final static int telephone_btn = 2131100037;
    public final static int telephone_edt = 2131100042;
    public final static int telephone_txv = 2131099837;
    public final static int telephone_view = 2131099836;
    public final static int text = 2131100449;
    public final static int text0 = 2131100471;
    public final static int text1 = 2131100015;
    public final static int text1_txv = 2131100441;
    public final static int text2 = 2131100016;
    public final static int textView1 = 2131100483;
    public final static int text_edt = 2131100424;
    public final static int text_limit_txv = 2131100298;
    public final static int text_limit_unit_lnl = 2131100427;
    public final static int text_txv = 2131099908;
    public final static int text_view = 2131100111;
    public final static int thumb_image_view = 2131100046;
    public final static int tile_thread_count = 2131099826;
    public final static int time_btn = 2131100045;
    public final static int time_confirm_btn = 2131100055;
    public final static int time_detail_txv = 2131100291;
    public final static int time_txv = 2131099830;
    public final static int tip_view = 2131100176;
    public final static int titlePanel = 2131099760;
    public final static int title_btn = 2131100171;
    public final static int title_login_btn = 2131100508;
    public final static int title_regist_btn = 2131100509;
    public final static int title_right_txv = 2131100292;
    public final static int title_rll = 2131100421;
    public final static int title_txv = 2131099761;
    public final static int title_view = 2131099798;
    public final static int tk_delete_btn = 2131100447;
    public final static int tk_input_edt = 2131100446;
    public final static int today_btn = 2131099858;
    public final static int tomorrow_btn = 2131099857;
    public final static int topPanel = 2131099785;
    public final static int top_view = 2131099752;
    public final static int traffic_btn = 2131100024;
    public final static int traffic_btn_group = 2131100317;
    public final static int traffic_category = 2131100364;
    /**
     * In value order the traffic radio names run traffic_rgp 486, traffic_transfer_rbt 487,
     * traffic_drive_rbt 488, traffic_walk_rbt 489, all in the 2131100400s. traffic_rll follows at
     * 490. The listing scatters them because it sorts by name.
     */
    public final static int traffic_drive_rbt = 2131100488;
    public final static int traffic_history_lsv = 2131100499;
    public final static int traffic_lsv = 2131100493;
    public final static int traffic_plan_item = 2131100017;
    public final static int traffic_rgp = 2131100486;
    public final static int traffic_rll = 2131100490;
    public final static int traffic_scroll = 2131100480;
    public final static int traffic_start_end_ic = 2131100492;
    public final static int traffic_step_item = 2131100018;
    public final static int traffic_switch_btn = 2131100491;
    public final static int traffic_transfer_rbt = 2131100487;
    public final static int traffic_view = 2131099916;
    public final static int traffic_walk_rbt = 2131100489;
    public final static int travel_category = 2131100366;
    public final static int tuangou_dingdan_lly = 2131100121;
    public final static int tuangou_fendian_list_item = 2131099853;
    public final static int tuangou_price_txv = 2131100022;
    public final static int tuangou_title_lly = 2131100120;
    public final static int tuangou_view = 2131100021;
    /**
     * txv1 to txv4 follow value = 2131100472 + n, so txv3 is 2131100475. tagtitle_txv holds 472
     * just below the run, and tags_view holds 477 just above it.
     */
    public final static int txv1 = 2131100473;
    public final static int txv2 = 2131100474;
    public final static int txv3 = 2131100475;
    public final static int txv4 = 2131100476;
    public final static int type_btn = 2131100039;
    public final static int type_lly = 2131100409;
    public final static int type_txv = 2131099863;
    public final static int update_mobile_phone_btn = 2131100506;
    public final static int update_password_btn = 2131100505;
    public final static int upgrade_map_txv = 2131100080;
    public final static int upload_image_description_txv = 2131100050;
    public final static int upload_image_title_txv = 2131100049;
    public final static int user_btn = 2131100072;
    public final static int user_name_txv = 2131100073;
    public final static int vali_num_btn = 2131100517;
    public final static int vali_num_edt = 2131100518;
    public final static int version_txv = 2131099831;
    public final static int view_alarm_add = 2131099737;
    public final static int view_alarm_list = 2131099736;
    public final static int view_browser = 2131099669;
    public final static int view_btn = 2131100296;
    public final static int view_coupon_detail = 2131099681;
    public final static int view_coupon_list = 2131099682;
    /**
     * The six view_discover_ names fill 2131099698 to 2131099703. By value: list 698,
     * tuangou_detail 699, child_list 700, dianying_detail 701, yanchu_detail 702, zhanlan_detail
     * 703. view_traffic_home continues at 704.
     */
    public final static int view_discover_child_list = 2131099700;
    public final static int view_discover_dianying_detail = 2131099701;
    public final static int view_discover_list = 2131099698;
    public final static int view_discover_tuangou_detail = 2131099699;
    public final static int view_discover_yanchu_detail = 2131099702;
    public final static int view_discover_zhanlan_detail = 2131099703;
    public final static int view_feedbacks_btn = 2131100066;
    public final static int view_home = 2131099672;
    /**
     * The eight view_hotel_ names fill 2131099723 to 2131099730 without gaps. By value: home 723,
     * pick_location 724, order_write 725, credit_assure 726, order_success 727, order_detail 728,
     * order_detail_2 729, order_list 730. So the _2 name is just one above its partner here,
     * unlike the +81 spacing of the other _2 names.
     */
    public final static int view_hotel_credit_assure = 2131099726;
    public final static int view_hotel_home = 2131099723;
    public final static int view_hotel_order_detail = 2131099728;
    public final static int view_hotel_order_detail_2 = 2131099729;
    public final static int view_hotel_order_list = 2131099730;
    public final static int view_hotel_order_success = 2131099727;
    public final static int view_hotel_order_write = 2131099725;
    public final static int view_hotel_pick_location = 2131099724;
    public final static int view_infowindow = 2131099665;
    public final static int view_invalid = 2131099664;
    public final static int view_measure_distance = 2131099733;
    public final static int view_more_favorite = 2131099687;
    public final static int view_more_go_comment = 2131099686;
    public final static int view_more_history = 2131099685;
    /**
     * view_more_home, history, go_comment and favorite take 2131099684 to 2131099687 in that
     * order. view_more_my_order is apart from them at 2131099697, directly after the nine
     * activity_more_ values that end at 696.
     */
    public final static int view_more_home = 2131099684;
    public final static int view_more_my_order = 2131099697;
    public final static int view_more_txv = 2131100277;
    public final static int view_pager = 2131099909;
    /**
     * The five view_poi_ names take 2131099673 to 2131099677. By value: input_search 673, result
     * 674, detail 675, nearby_search 676, custom_category 677. view_home sits just below at 672.
     */
    public final static int view_poi_custom_category = 2131099677;
    public final static int view_poi_detail = 2131099675;
    public final static int view_poi_input_search = 2131099673;
    public final static int view_poi_nearby_search = 2131099676;
    public final static int view_poi_result = 2131099674;
    public final static int view_result_map = 2131099667;
    public final static int view_subway_map = 2131099715;
    public final static int view_title = 2131099666;
    /**
     * The nine view_traffic_ names fill 2131099704 to 2131099712 without gaps. By value: home 704,
     * fetch_favorite_poi 705, result_detail 706, result_transfer 707, busline_line_result 708,
     * busline_station_result 709, busline_detail 710, common_places 711, search_history 712.
     * activity_traffic_report_error continues at 713.
     */
    public final static int view_traffic_busline_detail = 2131099710;
    public final static int view_traffic_busline_line_result = 2131099708;
    public final static int view_traffic_busline_station_result = 2131099709;
    public final static int view_traffic_common_places = 2131099711;
    public final static int view_traffic_fetch_favorite_poi = 2131099705;
    public final static int view_traffic_home = 2131099704;
    public final static int view_traffic_result_detail = 2131099706;
    public final static int view_traffic_result_transfer = 2131099707;
    public final static int view_traffic_search_history = 2131099712;
    public final static int view_user_home = 2131099716;
    public final static int view_user_my_comment_list = 2131099717;
    public final static int viewurl_txv = 2131099880;
    public final static int viewurl_view = 2131099879;
    public final static int wake_view = 2131100145;
    public final static int web_txv = 2131100033;
    public final static int web_wbv = 2131099810;
    public final static int weibo_txv = 2131100034;
    public final static int weixin_btn = 2131100220;
    public final static int weixin_view = 2131100219;
    public final static int wifi_txv = 2131100105;
    public final static int wifi_view = 2131100104;
    public final static int write_order_txv = 2131099937;
    public final static int your_telephone_edt = 2131100051;
    public final static int yuan_txv = 2131099978;
    /**
     * zoomin_zbt and zoomout_zbt hold the two highest values, 2131100532 and 2131100533. next_imv
     * is 531 and prev_imv is 530. A new entry placed above zoomout_zbt would raise the top of the
     * range stated for normal.
     */
    public final static int zoomin_zbt = 2131100532;
    public final static int zoomout_zbt = 2131100533;
    public final static int zoomview = 2131100157;
}
