/*
 * Gathers dimension resource ids from the generated R.dimen class under short field names for the
 * editor screens' custom views. Each field holds an id copied from the R.dimen entry of the same
 * name when the class initializes. Callers turn it into pixels with Resources.getDimension or
 * getDimensionPixelSize, so the result follows the device density and any qualified resource
 * folder.
 */
package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (DimenRes); the resources are in res/values/video_ui_*.xml. */
public final class DimenRes {
    /**
     * No instances: the class only carries static id fields.
     */
    private DimenRes() {
    }

    /**
     * A, C and D, with e and g further down, keep their resource names as they stand. Each
     * resolves only through R.dimen, so renaming the resource breaks this line at compile time.
     */
    public static final int A = com.fenvaro.video.editor.common.ui.R.dimen.A;
    public static final int C = com.fenvaro.video.editor.common.ui.R.dimen.C;
    public static final int D = com.fenvaro.video.editor.common.ui.R.dimen.D;
    /**
     * The colorPicker and colorWheel ids are separate resources. getDimensionPixelSize rounds each
     * one to whole pixels, giving at least 1 for a non-zero size, while getDimension keeps the
     * fraction; the difference matters for thin strokes and radii.
     */
    public static final int colorPickerCornerRadius = com.fenvaro.video.editor.common.ui.R.dimen.colorPickerCornerRadius;
    public static final int colorPickerPadding = com.fenvaro.video.editor.common.ui.R.dimen.colorPickerPadding;
    public static final int colorPickerThumbRadius = com.fenvaro.video.editor.common.ui.R.dimen.colorPickerThumbRadius;
    public static final int colorPopupHeight = com.fenvaro.video.editor.common.ui.R.dimen.colorPopupHeight;
    public static final int colorWheelBarHeight = com.fenvaro.video.editor.common.ui.R.dimen.colorWheelBarHeight;
    public static final int colorWheelMargin = com.fenvaro.video.editor.common.ui.R.dimen.colorWheelMargin;
    public static final int cornerRadius = com.fenvaro.video.editor.common.ui.R.dimen.cornerRadius;
    public static final int dialogWidth = com.fenvaro.video.editor.common.ui.R.dimen.dialogWidth;
    public static final int e = com.fenvaro.video.editor.common.ui.R.dimen.e;
    public static final int edgeMargin = com.fenvaro.video.editor.common.ui.R.dimen.edgeMargin;
    public static final int edgeSpacing = com.fenvaro.video.editor.common.ui.R.dimen.edgeSpacing;
    public static final int g = com.fenvaro.video.editor.common.ui.R.dimen.g;
    public static final int gridCellHeight = com.fenvaro.video.editor.common.ui.R.dimen.gridCellHeight;
    public static final int gridCellWidth = com.fenvaro.video.editor.common.ui.R.dimen.gridCellWidth;
    public static final int gridLineWidth = com.fenvaro.video.editor.common.ui.R.dimen.gridLineWidth;
    public static final int itemWidth = com.fenvaro.video.editor.common.ui.R.dimen.itemWidth;
    public static final int itemMargin = com.fenvaro.video.editor.common.ui.R.dimen.itemMargin;
    public static final int itemSpacing = com.fenvaro.video.editor.common.ui.R.dimen.itemSpacing;
    public static final int ratio_item_spacing = com.fenvaro.video.editor.common.ui.R.dimen.ratio_item_spacing;
    public static final int separator_line_gap = com.fenvaro.video.editor.common.ui.R.dimen.separator_line_gap;
    public static final int separator_line_radius = com.fenvaro.video.editor.common.ui.R.dimen.separator_line_radius;
    public static final int separator_line_width = com.fenvaro.video.editor.common.ui.R.dimen.separator_line_width;
    /**
     * The speed_range ids are looked up one by one. A value overridden in a qualified resource
     * folder changes only that dimension, and only on devices matching that folder.
     */
    public static final int speed_range_horizontal_padding = com.fenvaro.video.editor.common.ui.R.dimen.speed_range_horizontal_padding;
    public static final int speed_range_minor_tick_length = com.fenvaro.video.editor.common.ui.R.dimen.speed_range_minor_tick_length;
    public static final int speed_range_stroke_width = com.fenvaro.video.editor.common.ui.R.dimen.speed_range_stroke_width;
    public static final int speed_range_text_size = com.fenvaro.video.editor.common.ui.R.dimen.speed_range_text_size;
    public static final int speed_range_text_spacing = com.fenvaro.video.editor.common.ui.R.dimen.speed_range_text_spacing;
    public static final int speed_range_tick_length = com.fenvaro.video.editor.common.ui.R.dimen.speed_range_tick_length;
    /**
     * These ints are build-time resource ids and can change between builds, so nothing derived
     * from the id itself should be persisted.
     */
    public static final int square_progress_stroke_width = com.fenvaro.video.editor.common.ui.R.dimen.square_progress_stroke_width;
    public static final int stickerSize = com.fenvaro.video.editor.common.ui.R.dimen.stickerSize;
    public static final int transitionEdgeSpacing = com.fenvaro.video.editor.common.ui.R.dimen.transitionEdgeSpacing;
    public static final int transitionItemSpacing = com.fenvaro.video.editor.common.ui.R.dimen.transitionItemSpacing;
    public static final int waveLineGap = com.fenvaro.video.editor.common.ui.R.dimen.waveLineGap;
    public static final int waveLineWidth = com.fenvaro.video.editor.common.ui.R.dimen.waveLineWidth;
}
