/*
 * Re-exports the style resource ids of R.style as int constants so screens can refer to themes and
 * dialog styles through StyleRes. Each value is copied from R.style when the class initializes and
 * is the same id, used wherever an Android API expects a style or theme resource.
 */
package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (StyleRes); the resources are in res/values/video_ui_*.xml. */
public final class StyleRes {
    /**
     * Private so the holder is never instantiated.
     */
    private StyleRes() {
    }

    public static final int TransparentDialogTheme = com.fenvaro.video.editor.common.ui.R.style.TransparentDialogTheme;
    public static final int PermissionDialog = com.fenvaro.video.editor.common.ui.R.style.PermissionDialog;
    /**
     * alertDialogTheme and alert_dialog_theme differ only in spelling but map to two different
     * R.style entries, so swapping one for the other changes which style is applied.
     */
    public static final int alertDialogTheme = com.fenvaro.video.editor.common.ui.R.style.alertDialogTheme;
    public static final int alert_dialog_theme = com.fenvaro.video.editor.common.ui.R.style.alert_dialog_theme;
    public static final int baseDialogStyle = com.fenvaro.video.editor.common.ui.R.style.baseDialogStyle;
    public static final int bottomSheetDialogTheme = com.fenvaro.video.editor.common.ui.R.style.bottomSheetDialogTheme;
    public static final int confirmDialogStyle = com.fenvaro.video.editor.common.ui.R.style.confirmDialogStyle;
    public static final int dialogStyle = com.fenvaro.video.editor.common.ui.R.style.dialogStyle;
    public static final int featureDialogStyle = com.fenvaro.video.editor.common.ui.R.style.featureDialogStyle;
    public static final int optionsDialogStyle = com.fenvaro.video.editor.common.ui.R.style.optionsDialogStyle;
    public static final int popupAnimation = com.fenvaro.video.editor.common.ui.R.style.popupAnimation;
    public static final int remove_marker_dialog_style = com.fenvaro.video.editor.common.ui.R.style.remove_marker_dialog_style;
    public static final int reverse_dialog_style = com.fenvaro.video.editor.common.ui.R.style.reverse_dialog_style;
    public static final int upgradeDialogStyle = com.fenvaro.video.editor.common.ui.R.style.upgradeDialogStyle;
}
