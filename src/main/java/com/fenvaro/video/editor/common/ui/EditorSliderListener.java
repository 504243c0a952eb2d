/*
 * Adapts Material slider change callbacks to the static VideoEditorFragment.onSliderValueChanged,
 * passing the owning fragment with the slider, value and fromUser flag.
 */
package com.fenvaro.video.editor.common.ui;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public final class EditorSliderListener implements BaseOnChangeListener {
    public final VideoEditorFragment owner;

    public EditorSliderListener(VideoEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Object slider, float value, boolean fromUser) {
        // The cast requires this listener to be attached only to Slider instances; any other
        // source throws ClassCastException.
        handleValueChange((Slider) slider, value, fromUser);
    }

    public final void handleValueChange(Slider slider, float value, boolean fromUser) {
        VideoEditorFragment.onSliderValueChanged(owner,slider, value, fromUser);
    }
}
