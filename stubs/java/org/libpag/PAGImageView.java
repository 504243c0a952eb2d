/*
 * Stand-in for libpag's PAGImageView: a plain view that holds its composition and play state and
 * draws nothing (the PAG renderer is native).
 */
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the composition, repeat count and a playing flag; play and pause only set that flag and
 * nothing is drawn, unlike libpag's PAGImageView, which renders frames.
 */
public class PAGImageView extends View {
    private PAGComposition composition;
    private int repeatCount = 1;
    private boolean playing;

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setComposition(PAGComposition value) {
        composition = value;
    }

    public void setPath(String path) {
        composition = PAGFile.Load(path);
    }

    public int repeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int value) {
        repeatCount = value;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
