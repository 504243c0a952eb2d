/*
 * Collects the local-audio layout's view ids under short static names, so code that switches on a
 * clicked view compares against these fields.
 */
package ids;

import com.fenvaro.video.editor.common.ui.R;

/** View ids of the local-audio screen (layout/music_source) that MusicSourceFragment switches on. */
public final class ViewIds {
    /**
     * The private constructor leaves the class as a holder of static fields only.
     */
    private ViewIds() {}

    public static final int fragmentContainer = R.id.music_source_container;
    public static final int extraTab = R.id.music_source_extra_tab;
    public static final int localTab = R.id.music_source_local_tab;
    public static final int pickFileButton = R.id.music_source_pick_file;
    public static final int extraLabel = R.id.music_source_extra_label;
    public static final int extraIndicator = R.id.music_source_extra_indicator;
    public static final int localLabel = R.id.music_source_local_label;
    public static final int localIndicator = R.id.music_source_local_indicator;
}
