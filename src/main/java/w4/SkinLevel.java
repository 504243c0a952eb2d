package w4;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/** Where an IndicatorSeekBar stands while it is moved: its progress and whether the user moved it. */
public class SkinLevel {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    public SkinLevel(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
