package res;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the crop box's handles, and of a song row's waveform bars (music selector). */
public final class Dimens {
    private Dimens() {
    }

    public static final int cornerHandleRadius = R.dimen.crop_corner_handle_radius;
    public static final int edgeHandleThickness = R.dimen.crop_edge_handle_thickness;
    public static final int edgeHandleLength = R.dimen.crop_edge_handle_length;

    public static final int audioLineHeight = videoeditor.videomaker.video.master.R.dimen.music_audio_line_height;
    public static final int audioLineMaxHeight = videoeditor.videomaker.video.master.R.dimen.music_audio_line_max_height;
    public static final int audioLineMinHeight = videoeditor.videomaker.video.master.R.dimen.music_audio_line_min_height;
    public static final int audioLineWidth = videoeditor.videomaker.video.master.R.dimen.music_audio_line_width;
}
