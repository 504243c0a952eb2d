/*
 * Maps short names used by the editor's panels to the library's colour resources; the private
 * constructor keeps the class a holder of constants only.
 */
package n4;

import com.fenvaro.lib.photos.editor.R;

/** Colours of the photo editor's panels and dialogs. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int theme_white_foreground = R.color.editor_white_foreground;
    public static final int theme_white_background = R.color.editor_white_background;
    public static final int white_mode_text = R.color.editor_white_mode_text;
    public static final int white_mode_background = R.color.editor_white_mode_background;
    public static final int white_mode_progress_paint = R.color.editor_white_mode_progress_paint;
    public static final int white_mode_thumb = R.color.editor_white_mode_thumb;
    public static final int white_mode_progress = R.color.editor_white_mode_progress;
    /**
     * white_theme_icon and white_theme_background point at the same resources as
     * theme_white_foreground and theme_white_background, so changing either resource changes both
     * names.
     */
    public static final int white_theme_icon = R.color.editor_white_foreground;
    public static final int white_theme_background = R.color.editor_white_background;
}
