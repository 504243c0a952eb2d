// Stand-in for one processing stage of the GPU image processor (a native renderer): here a stage
// works on the CPU over ARGB pixels, in place.
package com.fenvaro.media.matrix.proc;

public abstract class ImageAlgorithm {
    /** Processes width x height ARGB pixels in place. */
    public abstract void process(int[] argb, int width, int height);
}
