/*
 * Re-exports the styleable ids of R.styleable so custom views can read their XML attributes
 * through StyleableAttrs. The int[] fields are attribute sets handed to obtainStyledAttributes,
 * and the int fields are indices into the TypedArray that call returns. An index is meaningful
 * only for the array of the styleable it was generated for. Values are copied from R.styleable
 * when the class initializes.
 */
package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (StyleableAttrs); the resources are in res/values/video_ui_*.xml. */
public final class StyleableAttrs {
    /**
     * Private so the holder is never instantiated.
     */
    private StyleableAttrs() {
    }

    /**
     * Each int[] is passed to obtainStyledAttributes, and the matching Name_attr indices below it
     * pick values out of the result. For example, getColor(AdjustProgressView_ringColor, fallback)
     * is called on the array built from AdjustProgressView.
     */
    public static final int[] AdjustProgressView = com.fenvaro.video.editor.common.ui.R.styleable.AdjustProgressView;
    public static final int AdjustProgressView_icon = com.fenvaro.video.editor.common.ui.R.styleable.AdjustProgressView_icon;
    public static final int AdjustProgressView_progressColor = com.fenvaro.video.editor.common.ui.R.styleable.AdjustProgressView_progressColor;
    public static final int AdjustProgressView_ringColor = com.fenvaro.video.editor.common.ui.R.styleable.AdjustProgressView_ringColor;
    public static final int AdjustProgressView_strokeWidth = com.fenvaro.video.editor.common.ui.R.styleable.AdjustProgressView_strokeWidth;
    public static final int AdjustProgressView_zeroColor = com.fenvaro.video.editor.common.ui.R.styleable.AdjustProgressView_zeroColor;
    /**
     * BottomControlView, ClipEdgeView and CoEditorSeekbar have no prefixed index fields here;
     * their indices are the short-named fields further down.
     */
    public static final int[] BottomControlView = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView;
    public static final int[] ClipEdgeView = com.fenvaro.video.editor.common.ui.R.styleable.ClipEdgeView;
    public static final int[] CoEditorSeekbar = com.fenvaro.video.editor.common.ui.R.styleable.CoEditorSeekbar;
    public static final int[] SquareProgressImageView = com.fenvaro.video.editor.common.ui.R.styleable.SquareProgressImageView;
    public static final int SquareProgressImageView_progress = com.fenvaro.video.editor.common.ui.R.styleable.SquareProgressImageView_progress;
    public static final int SquareProgressImageView_progressColor = com.fenvaro.video.editor.common.ui.R.styleable.SquareProgressImageView_progressColor;
    public static final int SquareProgressImageView_progressMax = com.fenvaro.video.editor.common.ui.R.styleable.SquareProgressImageView_progressMax;
    public static final int SquareProgressImageView_progressWidth = com.fenvaro.video.editor.common.ui.R.styleable.SquareProgressImageView_progressWidth;
    /**
     * From here on the field names drop the styleable prefix, so the right-hand side is the only
     * place that shows which styleable an index belongs to. Use each index only with the
     * TypedArray of that styleable.
     */
    public static final int buttonMargin = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView_buttonMargin;
    public static final int centerColor = com.fenvaro.video.editor.common.ui.R.styleable.ClipEdgeView_centerColor;
    public static final int centerIcon = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView_centerIcon;
    public static final int centerStrokeWidth = com.fenvaro.video.editor.common.ui.R.styleable.ClipEdgeView_centerStrokeWidth;
    public static final int centerText = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView_centerText;
    public static final int centerTextColor = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView_centerTextColor;
    public static final int centerTextSize = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView_centerTextSize;
    public static final int edgeColor = com.fenvaro.video.editor.common.ui.R.styleable.ClipEdgeView_edgeColor;
    public static final int edgeStrokeWidth = com.fenvaro.video.editor.common.ui.R.styleable.ClipEdgeView_edgeStrokeWidth;
    public static final int inactiveColor = com.fenvaro.video.editor.common.ui.R.styleable.CoEditorSeekbar_inactiveColor;
    /**
     * progressColor is the CoEditorSeekbar index, not the AdjustProgressView or
     * SquareProgressImageView one. Those views must use their prefixed fields above, since
     * positions in different styleables need not match.
     */
    public static final int progressColor = com.fenvaro.video.editor.common.ui.R.styleable.CoEditorSeekbar_progressColor;
    /**
     * Likewise, strokeWidth indexes CoEditorSeekbar's array, not AdjustProgressView's.
     */
    public static final int strokeWidth = com.fenvaro.video.editor.common.ui.R.styleable.CoEditorSeekbar_strokeWidth;
    public static final int trackColor = com.fenvaro.video.editor.common.ui.R.styleable.CoEditorSeekbar_trackColor;
    public static final int useCenterButton = com.fenvaro.video.editor.common.ui.R.styleable.BottomControlView_useCenterButton;
}
