/*
 * Lists 25 style resource identifiers, using each value from 2131361792 to 2131361816 once. They
 * are declared alphabetically, so noAnimation comes last in the source but holds the lowest
 * number.
 */
package com.mirora;

/**
 * As static final int fields these values are inlined wherever they are used, so callers must be
 * rebuilt after any value change.
 */
public final class R$style {
    public static final int AddMerchant = 2131361814;
    public static final int AlertDialog = 2131361794;
    public static final int AlterChoiceDialog = 2131361796;
    public static final int AlterImageDialog = 2131361795;
    public static final int Animation_Activity = 2131361798;
    public static final int GuideScreen = 2131361815;
    public static final int Hit = 2131361813;
    public static final int Launcher = 2131361812;
    public static final int RatingBar_Middle = 2131361806;
    public static final int RatingBar_Small = 2131361807;
    /**
     * Sphinx, Launcher, Hit, AddMerchant, GuideScreen and Transparent take the unbroken run
     * 2131361811 to 2131361816 in that order.
     */
    public static final int Sphinx = 2131361811;
    public static final int TAuthView = 2131361799;
    public static final int TextAppearance = 2131361800;
    public static final int TextAppearance_DialogWindowTitle = 2131361804;
    public static final int Theme_Dialog = 2131361805;
    public static final int Theme_NoTitleBar = 2131361810;
    public static final int Theme_NoTitleBar_Fullscreen = 2131361809;
    public static final int Transparent = 2131361816;
    public static final int WeiboDialog = 2131361797;
    public static final int Widget_Button = 2131361802;
    public static final int Widget_CompoundButton_CheckBox = 2131361808;
    public static final int Widget_EditText = 2131361801;
    public static final int Widget_ProgressBar = 2131361793;
    public static final int Widget_TextView = 2131361803;
    public static final int noAnimation = 2131361792;
}
