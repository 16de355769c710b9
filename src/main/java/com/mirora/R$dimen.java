/*
 * Gives integer identifiers to 14 dimension resources, consecutive from 2131230720 to 2131230733,
 * made up of two groups of four dialog margins plus a few other sizes.
 */
package com.mirora;

public final class R$dimen {
    public static final int compass_text_left_2_margin = 2131230733;
    public static final int compass_text_left_margin = 2131230732;
    public static final int dialog_bottom_margin = 2131230723;
    public static final int dialog_btn_close_right_margin = 2131230724;
    public static final int dialog_btn_close_top_margin = 2131230725;
    /**
     * Both four-margin groups number their sides left, top, right, bottom: 2131230720 to
     * 2131230723 here, and 2131230728 to 2131230731 for the second group.
     */
    public static final int dialog_left_margin = 2131230720;
    public static final int dialog_right_margin = 2131230722;
    public static final int dialog_title_height = 2131230727;
    public static final int dialog_title_logo_left_margin = 2131230726;
    public static final int dialog_top_margin = 2131230721;
    public static final int weibosdk_dialog_bottom_margin = 2131230731;
    public static final int weibosdk_dialog_left_margin = 2131230728;
    public static final int weibosdk_dialog_right_margin = 2131230730;
    public static final int weibosdk_dialog_top_margin = 2131230729;
}
