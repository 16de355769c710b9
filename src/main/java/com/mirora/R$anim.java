/*
 * Holds integer identifiers for eight animation resources, whose values run consecutively from
 * 2130968576 to 2130968583 in the same alphabetical order as the declarations.
 */
package com.mirora;

public final class R$anim {
    public static final int commend = 2130968576;
    public static final int grade_tip = 2130968577;
    public static final int releasetorefresh = 2130968578;
    public static final int slide_in_up = 2130968579;
    public static final int slide_out_down = 2130968580;
    public static final int stamp = 2130968581;
    public static final int zoom_enter = 2130968582;
    public static final int zoom_exit = 2130968583;
}
