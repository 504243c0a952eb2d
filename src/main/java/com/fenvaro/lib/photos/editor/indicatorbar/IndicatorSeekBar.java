/*
 * Registers itself as its own SeekBar listener and forwards each event to the one
 * LifecycleCallback set later. A progress move becomes onSeeking with a SkinLevel carrying the
 * bar, the value and whether the user moved it. Touch start and stop go to onStartTracking and
 * onStopTracking.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import w4.LifecycleCallback;
import w4.SkinLevel;

/** A seek bar (0..100 unless android:max says otherwise) that reports to a LifecycleCallback. */
public class IndicatorSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private LifecycleCallback callback;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SeekBar holds a single change listener, so a later call to setOnSeekBarChangeListener
        // would replace this one and the callback would hear nothing.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnSeekChangeListener(LifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Until a callback is set, events are dropped; each change makes a new SkinLevel.
        if (callback != null) callback.onSeeking(new SkinLevel(this, progress, fromUser));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (callback != null) callback.onStartTracking(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) callback.onStopTracking(this);
    }
}
