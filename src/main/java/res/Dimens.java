/*
 * Maps crop-handle, waveform-bar and background-cell sizes to dimension resource ids. Callers must
 * resolve these ids through Resources to get pixels; the fields are not sizes themselves.
 */
package res;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the crop box's handles and of a song row's waveform bars. */
public final class Dimens {
    /**
     * The private constructor means the class exists only for its static ids and cannot be created
     * from outside.
     */
    private Dimens() {
    }

    public static final int cornerHandleRadius = R.dimen.crop_corner_handle_radius;
    public static final int edgeHandleThickness = R.dimen.crop_edge_handle_thickness;
    public static final int edgeHandleLength = R.dimen.crop_edge_handle_length;

    /**
     * Four ids for a song row's waveform bars: one plain height, a maximum and a minimum height,
     * and a bar width.
     */
    public static final int audioLineHeight = R.dimen.music_audio_line_height;
    public static final int audioLineMaxHeight = R.dimen.music_audio_line_max_height;
    public static final int audioLineMinHeight = R.dimen.music_audio_line_min_height;
    public static final int audioLineWidth = R.dimen.music_audio_line_width;

    // The free-background shop's grid (app.adapter2.OnlineBackgroundAdapter).
    public static final int thumb_corner_radius = R.dimen.online_background_corner;
    /**
     * The online cells and, further down, the local cells each come as a width and height pair, so
     * the two sizes can be changed separately.
     */
    public static final int online_background_width = R.dimen.online_background_width;
    public static final int online_background_height = R.dimen.online_background_height;

    /** A local background cell (app.adapter2.LocalBackgroundAdapter). */
    public static final int local_background_height = R.dimen.local_background_height;
    public static final int local_background_width = R.dimen.local_background_width;
}
