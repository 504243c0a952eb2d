/*
 * Stand-in for libpag's PAGImageLayer (the PAG renderer is a native library no registry serves):
 * a picture slot of a composition with a size and a duration, and no pixels of its own.
 */
package org.libpag;

import java.nio.ByteBuffer;

public class PAGImageLayer extends PAGLayer {
    private final long duration;

    protected PAGImageLayer(int width, int height, long duration) {
        super(width, height);
        this.duration = duration;
    }

    public static PAGImageLayer Make(int width, int height, long duration) {
        return new PAGImageLayer(width, height, duration);
    }

    public long duration() {
        return duration;
    }

    /** The picture the PAG file carries for this slot: the stand-in carries none. */
    public ByteBuffer imageBytes() {
        return null;
    }
}
