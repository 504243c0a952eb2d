package w4;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/** Hears an IndicatorSeekBar: each move, and the start and end of a drag. */
public interface LifecycleCallback {
    void onSeeking(SkinLevel skinLevel);

    void onStartTracking(IndicatorSeekBar seekBar);

    void onStopTracking(IndicatorSeekBar seekBar);
}
