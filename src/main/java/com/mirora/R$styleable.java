/*
 * Pairs each widget's attribute array with index constants that give each attribute's position in
 * that array. The arrays hold R$attr values in ascending order, and every index matches. For
 * example, tkEditText_hint is 5, and tkEditTextAttrs[5] is 2130771988, the value of R$attr.hint.
 */
package com.mirora;

public final class R$styleable {
    /**
     * An index means something only with its own array: CollapseTextView_maxLines and
     * IconMenuView_rowHeight are both 0 but select different attributes, 2130771980 and
     * 2130771975.
     */
    public static final int CollapseTextView_maxLines = 0;
    public static final int CollapseTextView_textSize = 1;
    public static final int IconMenuView_maxItems = 3;
    public static final int IconMenuView_maxItemsPerRow = 2;
    public static final int IconMenuView_maxRows = 1;
    public static final int IconMenuView_moreIcon = 4;
    public static final int IconMenuView_rowHeight = 0;
    public static final int MenuView_headerBackground = 3;
    public static final int MenuView_horizontalDivider = 1;
    public static final int MenuView_itemBackground = 4;
    public static final int MenuView_itemIconDisabledAlpha = 6;
    public static final int MenuView_itemTextAppearance = 0;
    public static final int MenuView_verticalDivider = 2;
    public static final int MenuView_windowAnimationStyle = 5;
    public static final int RotateImageView_angle = 0;
    public static final int hotelDateWidget_checkin = 0;
    public static final int hotelNavigationWidget_navigationState = 0;
    public static final int tkEditText_background = 4;
    public static final int tkEditText_height = 6;
    public static final int tkEditText_hint = 5;
    public static final int tkEditText_imeOptions = 0;
    public static final int tkEditText_maxLength = 1;
    public static final int tkEditText_paddingLeft = 2;
    public static final int tkEditText_paddingRight = 3;
    /**
     * Reordering an array would silently shift which attribute each index names, so the array
     * order and the index constants above must change together.
     */
    public static final int[] collapseTextViewAttrs = {2130771980, 2130771981};
    public static final int[] iconMenuViewAttrs = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
    public static final int[] menuViewAttrs = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
    public static final int[] rotateImageViewAttrs = {2130771982};
    public static final int[] hotelDateWidgetAttrs = {2130771990};
    public static final int[] hotelNavigationWidgetAttrs = {2130771991};
    public static final int[] tkEditTextAttrs = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989};
}
