/*
 * Maps 22 array resource names to static final int identifiers. Together they cover every value
 * from 2131034112 to 2131034133 once, with no gaps or repeats. The declarations are alphabetical,
 * but the numeric order is not.
 */
package com.mirora;

/**
 * Each field is a compile-time constant, so code compiled against it keeps the number itself, and
 * a changed value here reaches only callers that are recompiled.
 */
public final class R$array {
    public static final int cert_type = 2131034128;
    public static final int comment_restair = 2131034125;
    public static final int custom_category = 2131034117;
    public static final int days = 2131034126;
    public static final int default_bank_list = 2131034130;
    public static final int discover_categroy_keyword = 2131034119;
    public static final int discover_categroy_type = 2131034118;
    public static final int drvie_search_option = 2131034132;
    public static final int error_recovery_type = 2131034122;
    public static final int home_category = 2131034115;
    public static final int home_sub_category = 2131034116;
    /**
     * num_to_str holds the lowest value, 2131034112, and num_base_to_str the next one, so nearness
     * in the source says nothing about nearness in value.
     */
    public static final int num_base_to_str = 2131034113;
    public static final int num_to_str = 2131034112;
    public static final int poi_description_name = 2131034121;
    public static final int poi_xdescription_name = 2131034120;
    public static final int preset_filter_area = 2131034129;
    public static final int satisfy_star = 2131034131;
    public static final int share = 2131034114;
    public static final int share_weixin_by_self = 2131034133;
    public static final int walk_public_nudity_type = 2131034123;
    public static final int walk_public_nudity_value = 2131034124;
    public static final int week_days = 2131034127;
}
