// Stand-in for the GPU image processor's frame output (the processor is a native renderer that no
// registry serves). Receives each rendered frame as RGBA bytes, 4 per pixel, row by row.
package com.fenvaro.media.matrix.proc.output;

public abstract class ImageDataOutput {
    public ImageDataOutput() {
    }

    /** A rendered frame: width x height pixels, RGBA bytes. */
    public abstract void onFrame(byte[] data, int width, int height);
}
