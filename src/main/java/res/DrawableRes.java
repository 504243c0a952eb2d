package res;

import com.fenvaro.lib.photos.editor.R;

/** Slider tracks of the photo editor's adjust panel. */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int seek_bar_hue = R.drawable.seek_bar_hue;
    public static final int seek_bar_temperature = R.drawable.seek_bar_temperature;
    public static final int seek_bar_white = R.drawable.seek_bar_white;
    public static final int seek_bar_default = R.drawable.seek_bar_default;
    public static final int white_mode_tab_background = R.drawable.white_mode_tab_background;
}
