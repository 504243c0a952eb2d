package com.fenvaro.video.editor.common.ui;

/**
 * Resource ids of the editor's export dialogs (a resource-id holder, written for ExportShareDialog).
 */
public final class ClipIdFilter {
    private ClipIdFilter() {
    }

    /** The export share dialog's full-width theme. */
    /** The theme's primary text colour (the font list's text and highlight). */
    public static final int colorAttr = android.R.attr.textColorPrimary;
    public static final int dialogTheme = com.fenvaro.video.editor.common.ui.R.style.editorExportDialogTheme;
}
