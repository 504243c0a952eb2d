/*
 * Holds int constants: four literal values and three animation ids read from R.anim.tools_enter,
 * tools_exit and tools_pop_exit.
 */
package com.fenvaro.videotoolui;

public abstract class AttrIds {

    public static final int firstAttr = 2130771968;

    public static final int secondAttr = 2130771969;

    public static final int thirdAttr = 2130771970;

    public static final int fourthAttr = 2130771973;
    public static final int enterAnim = R.anim.tools_enter;
    public static final int exitAnim = R.anim.tools_exit;
    public static final int popExitAnim = R.anim.tools_pop_exit;
}
