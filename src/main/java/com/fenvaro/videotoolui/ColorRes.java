package com.fenvaro.videotoolui;

/** Colour ids of the video tools. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int editorBackground = R.color.tools_editor_background;
    public static final int colorBlueMask = R.color.tools_blue_mask;
    public static final int colorWarningMask = R.color.tools_warning_mask;
    public static final int selectedText = R.color.tools_format_selected;
    public static final int normalText = R.color.tools_format_normal;
    public static final int playerBackground = R.color.tools_editor_background;
    public static final int highlightText = R.color.tools_highlight_text;
    public static final int snackbarAction = R.color.tools_snackbar_action;
}
