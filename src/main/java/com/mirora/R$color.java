/*
 * Assigns 64 color resource identifiers that cover every value from 2131165184 to 2131165247
 * exactly once. The fields are declared alphabetically, yet related colors share runs of
 * consecutive values, so a name's neighbours in the source are not its numeric neighbours.
 */
package com.mirora;

/**
 * All members are static final int constants, so referencing code holds the numbers inlined and
 * must be recompiled if a value changes.
 */
public final class R$color {
    /**
     * black_dark, black_middle, black_light and black_transparent_half take 2131165218 to
     * 2131165221 in that order, whereas black itself is 2131165214.
     */
    public static final int black = 2131165214;
    public static final int black_dark = 2131165218;
    public static final int black_light = 2131165220;
    public static final int black_middle = 2131165219;
    public static final int black_transparent_half = 2131165221;
    public static final int blue = 2131165224;
    public static final int blue_light = 2131165225;
    public static final int blue_title = 2131165226;
    public static final int bright_foreground_light = 2131165217;
    public static final int bright_green = 2131165216;
    /**
     * The three btn_ colors hold the top values, 2131165245 to 2131165247, just above
     * expandable_listview_parent_bg at 2131165244.
     */
    public static final int btn_confirm = 2131165245;
    public static final int btn_normal = 2131165246;
    public static final int btn_title = 2131165247;
    public static final int description_background = 2131165192;
    public static final int dialog_btn_white = 2131165211;
    public static final int dim_foreground_dark = 2131165184;
    public static final int edittext_hint_color = 2131165204;
    public static final int expandable_child_background = 2131165191;
    public static final int expandable_listview_parent_bg = 2131165244;
    public static final int gray = 2131165215;
    public static final int gray_dark = 2131165205;
    public static final int gray_light = 2131165206;
    public static final int green = 2131165228;
    public static final int home_list_bg = 2131165230;
    public static final int infowindow_split_line = 2131165229;
    public static final int list_background = 2131165232;
    public static final int list_bg_white = 2131165212;
    /**
     * The map_ colors split into two runs. Bus line, empty background and the four download colors
     * take 2131165185 to 2131165190, while the two traffic colors take 2131165199 and 2131165200.
     */
    public static final int map_bus_line_color = 2131165185;
    public static final int map_download_complete = 2131165189;
    public static final int map_download_progress = 2131165188;
    public static final int map_download_text = 2131165187;
    public static final int map_download_tip = 2131165190;
    public static final int map_empty_background = 2131165186;
    public static final int map_traffic_color_blue = 2131165199;
    public static final int map_traffic_color_red = 2131165200;
    /**
     * The eleven nearby_ colors fill 2131165233 to 2131165243 in the order food, hotel,
     * entertainment, education, traffic, shopping, travel, bank, beauty, sports, hospital, so
     * stepping through that range by offset meets them in that order rather than as listed here.
     */
    public static final int nearby_bank = 2131165240;
    public static final int nearby_beauty = 2131165241;
    public static final int nearby_education = 2131165236;
    public static final int nearby_entertainment = 2131165235;
    public static final int nearby_food = 2131165233;
    public static final int nearby_hospital = 2131165243;
    public static final int nearby_hotel = 2131165234;
    public static final int nearby_shopping = 2131165238;
    public static final int nearby_sports = 2131165242;
    public static final int nearby_traffic = 2131165237;
    public static final int nearby_travel = 2131165239;
    public static final int normal_background = 2131165231;
    public static final int orange = 2131165222;
    public static final int red = 2131165227;
    public static final int text_bg_gray = 2131165194;
    public static final int text_click_map_content_blue = 2131165210;
    public static final int text_forground_blue = 2131165195;
    public static final int text_forground_white = 2131165197;
    public static final int text_gray = 2131165201;
    public static final int text_hint_gray = 2131165196;
    public static final int text_num_gray = 2131165193;
    public static final int text_yellow = 2131165202;
    public static final int traffic_current_city_bg = 2131165209;
    public static final int traffic_expand_child_gray = 2131165198;
    public static final int traffic_input_background_gray = 2131165203;
    public static final int traffic_query_bg = 2131165208;
    public static final int translucent_color = 2131165207;
    public static final int transparent = 2131165223;
    public static final int white = 2131165213;
}
