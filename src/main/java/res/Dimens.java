package res;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the crop box's handles and of a song row's waveform bars. */
public final class Dimens {
    private Dimens() {
    }

    public static final int cornerHandleRadius = R.dimen.crop_corner_handle_radius;
    public static final int edgeHandleThickness = R.dimen.crop_edge_handle_thickness;
    public static final int edgeHandleLength = R.dimen.crop_edge_handle_length;

    public static final int audioLineHeight = R.dimen.music_audio_line_height;
    public static final int audioLineMaxHeight = R.dimen.music_audio_line_max_height;
    public static final int audioLineMinHeight = R.dimen.music_audio_line_min_height;
    public static final int audioLineWidth = R.dimen.music_audio_line_width;
}
