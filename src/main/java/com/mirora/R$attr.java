/*
 * Lists 24 attribute identifiers, 2130771968 through 2130771991 without gaps, which the arrays in
 * R$styleable reference. Each value appears in exactly one of those arrays, so every attribute
 * here belongs to a single widget group.
 */
package com.mirora;

public final class R$attr {
    public static final int angle = 2130771982;
    public static final int background = 2130771987;
    public static final int checkin = 2130771990;
    public static final int headerBackground = 2130771971;
    public static final int height = 2130771989;
    public static final int hint = 2130771988;
    public static final int horizontalDivider = 2130771969;
    /**
     * imeOptions, maxLength, paddingLeft, paddingRight, background, hint and height take
     * 2130771983 to 2130771989 in that order, which is the order of tkEditTextAttrs rather than
     * this alphabetical listing.
     */
    public static final int imeOptions = 2130771983;
    public static final int itemBackground = 2130771972;
    public static final int itemIconDisabledAlpha = 2130771974;
    public static final int itemTextAppearance = 2130771968;
    public static final int maxItems = 2130771978;
    public static final int maxItemsPerRow = 2130771977;
    public static final int maxLength = 2130771984;
    public static final int maxLines = 2130771980;
    public static final int maxRows = 2130771976;
    public static final int moreIcon = 2130771979;
    public static final int navigationState = 2130771991;
    public static final int paddingLeft = 2130771985;
    public static final int paddingRight = 2130771986;
    public static final int rowHeight = 2130771975;
    public static final int textSize = 2130771981;
    public static final int verticalDivider = 2130771970;
    public static final int windowAnimationStyle = 2130771973;
}
