/*
 * Stand-in for libpag's PAGDecoder: decodes no frames; copyFrameTo fills the bitmap with nothing
 * and reports that no frame was copied.
 */
package org.libpag;

import android.graphics.Bitmap;

public class PAGDecoder {
    private final PAGComposition composition;

    private PAGDecoder(PAGComposition composition) {
        this.composition = composition;
    }

    public static PAGDecoder Make(PAGComposition composition) {
        return composition == null ? null : new PAGDecoder(composition);
    }

    public int width() {
        return composition.width();
    }

    public int height() {
        return composition.height();
    }

    public int numFrames() {
        return 0;
    }

    public boolean copyFrameTo(Bitmap bitmap, int index) {
        return false;
    }

    public void release() {
    }
}
