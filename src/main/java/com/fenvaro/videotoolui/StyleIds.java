/*
 * Holds int style constants: four literals and three R.style references. alertDialogStyle and
 * dialogStyle both take ToolsAlertDialog, so comparing the two ids cannot tell them apart.
 */
package com.fenvaro.videotoolui;

public abstract class StyleIds {

    public static final int firstStyle = 2132082704;

    public static final int secondStyle = 2132083042;

    public static final int thirdStyle = 2132083442;

    public static final int fourthStyle = 2132084067;

    public static final int permissionDialogTheme = R.style.PermissionDialogTheme;
    public static final int alertDialogStyle = R.style.ToolsAlertDialog;
    public static final int dialogStyle = R.style.ToolsAlertDialog;
}
