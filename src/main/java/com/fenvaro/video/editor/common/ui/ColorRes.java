/*
 * Gathers colour resource ids from the module's generated R.color class into one holder, so editor
 * screens refer to ColorRes fields instead of the full R path. Each field copies the R.color id of
 * the same name when the class initializes. It is an id, not a colour, and must be resolved
 * through a Context, for example with ContextCompat.getColor, before anything is drawn with it.
 */
package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (ColorRes); the resources are in res/values/video_ui_*.xml. */
public final class ColorRes {
    /**
     * Private, so the class is never instantiated; it exists only for its static fields.
     */
    private ColorRes() {
    }

    /**
     * A through K, like y and z at the end, are copied under their resource names as they stand.
     * Removing or renaming one of those resources stops the matching line here from compiling.
     */
    public static final int A = com.fenvaro.video.editor.common.ui.R.color.A;
    public static final int B = com.fenvaro.video.editor.common.ui.R.color.B;
    public static final int C = com.fenvaro.video.editor.common.ui.R.color.C;
    public static final int D = com.fenvaro.video.editor.common.ui.R.color.D;
    public static final int E = com.fenvaro.video.editor.common.ui.R.color.E;
    public static final int F = com.fenvaro.video.editor.common.ui.R.color.F;
    public static final int G = com.fenvaro.video.editor.common.ui.R.color.G;
    public static final int H = com.fenvaro.video.editor.common.ui.R.color.H;
    public static final int I = com.fenvaro.video.editor.common.ui.R.color.I;
    public static final int J = com.fenvaro.video.editor.common.ui.R.color.J;
    public static final int K = com.fenvaro.video.editor.common.ui.R.color.K;
    /**
     * Resource ids are assigned at build time and can differ between builds. Anything persisted,
     * such as drafts or preferences, should store the resource name rather than these ints.
     */
    public static final int colorPickerThumbShadow = com.fenvaro.video.editor.common.ui.R.color.colorPickerThumbShadow;
    public static final int color_adjust_bg = com.fenvaro.video.editor.common.ui.R.color.color_adjust_bg;
    public static final int color_adjust_circle_bg = com.fenvaro.video.editor.common.ui.R.color.color_adjust_circle_bg;
    /**
     * color_adjust_normal, color_adjust_second and color_adjust_selected are three separate
     * resources. Each field must copy its own R.color entry, so swapping two right-hand sides
     * swaps which colour each caller gets.
     */
    public static final int color_adjust_normal = com.fenvaro.video.editor.common.ui.R.color.color_adjust_normal;
    public static final int color_adjust_second = com.fenvaro.video.editor.common.ui.R.color.color_adjust_second;
    public static final int color_adjust_selected = com.fenvaro.video.editor.common.ui.R.color.color_adjust_selected;
    public static final int editorAccent = com.fenvaro.video.editor.common.ui.R.color.editorAccent;
    public static final int effectWaveColor = com.fenvaro.video.editor.common.ui.R.color.effectWaveColor;
    public static final int effect_track_color = com.fenvaro.video.editor.common.ui.R.color.effect_track_color;
    public static final int musicWaveColor = com.fenvaro.video.editor.common.ui.R.color.musicWaveColor;
    public static final int music_track_color = com.fenvaro.video.editor.common.ui.R.color.music_track_color;
    public static final int recordClipColor = com.fenvaro.video.editor.common.ui.R.color.recordClipColor;
    public static final int recordWaveColor = com.fenvaro.video.editor.common.ui.R.color.recordWaveColor;
    public static final int record_track_color = com.fenvaro.video.editor.common.ui.R.color.record_track_color;
    public static final int separatorNormal = com.fenvaro.video.editor.common.ui.R.color.separatorNormal;
    public static final int separatorSelected = com.fenvaro.video.editor.common.ui.R.color.separatorSelected;
    public static final int stickerItem = com.fenvaro.video.editor.common.ui.R.color.stickerItem;
    public static final int tabNormal = com.fenvaro.video.editor.common.ui.R.color.tabNormal;
    public static final int tabSelected = com.fenvaro.video.editor.common.ui.R.color.tabSelected;
    public static final int textColor = com.fenvaro.video.editor.common.ui.R.color.textColor;
    public static final int y = com.fenvaro.video.editor.common.ui.R.color.y;
    public static final int z = com.fenvaro.video.editor.common.ui.R.color.z;
}
