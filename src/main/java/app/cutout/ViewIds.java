/*
 * Named ids for the second cutout dialog's views, each a static final copy of an id from the
 * library's R class, so the dialog can look its views up by these names.
 */
package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Views of the second cutout dialog (CutoutDialogFragment, layout layout_cutout_dialog). */
public final class ViewIds {
    /**
     * Private so the holder is never instantiated; it only carries ids.
     */
    private ViewIds() {
    }

    public static final int cutoutView = R.id.cutout_dialog_cutout_view;
    public static final int cutoutBgView = R.id.cutout_dialog_bg_view;
    public static final int closeButton = R.id.cutout_dialog_close;
    public static final int saveButton = R.id.cutout_dialog_save;
    public static final int titleText = R.id.cutout_dialog_title;
    /**
     * The dialog's four mode buttons, in the order cut, erase, sticker and background.
     */
    public static final int cutModeButton = R.id.cutout_dialog_cut_mode;
    public static final int eraseModeButton = R.id.cutout_dialog_erase_mode;
    public static final int stickerModeButton = R.id.cutout_dialog_sticker_mode;
    public static final int backgroundModeButton = R.id.cutout_dialog_background_mode;
    /**
     * The undo, redo, preview and reset buttons of the dialog.
     */
    public static final int undoButton = R.id.cutout_dialog_undo;
    public static final int redoButton = R.id.cutout_dialog_redo;
    public static final int previewButton = R.id.cutout_dialog_preview;
    public static final int resetButton = R.id.cutout_dialog_reset;
    /**
     * The brush size and offset seek bars.
     */
    public static final int paintSizeSeekBar = R.id.cutout_dialog_paint_size;
    public static final int offsetSeekBar = R.id.cutout_dialog_offset;
    public static final int shapeList = R.id.cutout_dialog_shape_list;
    public static final int sizePanel = R.id.cutout_dialog_size_panel;
    public static final int toolPanel = R.id.cutout_dialog_tool_panel;
    public static final int progressBar = R.id.cutout_dialog_progress;
}
