/*
 * Holds int constants: four literal values, plus trimPanelHeight read from
 * R.dimen.tools_trim_panel_height.
 */
package com.fenvaro.videotoolui;

public abstract class DimenIds {

    public static final int firstDimen = 2131165491;

    public static final int secondDimen = 2131165494;

    public static final int thirdDimen = 2131165495;

    public static final int fourthDimen = 2131165496;
    public static final int trimPanelHeight = R.dimen.tools_trim_panel_height;
}
