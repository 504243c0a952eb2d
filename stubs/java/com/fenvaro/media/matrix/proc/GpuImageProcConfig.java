// Stand-in for the GPU image processor's configuration (the real processor is a native renderer).
// Built with new GpuImageProcConfig.Builder(mode, name, output, flagA, flagB).build(); only the output is used here.
package com.fenvaro.media.matrix.proc;

import com.fenvaro.media.matrix.proc.output.ImageDataOutput;

public final class GpuImageProcConfig {
    final ImageDataOutput output;

    GpuImageProcConfig(ImageDataOutput output) {
        this.output = output;
    }

    /** Builder of the configuration. */
    public static final class Builder {
        private final ImageDataOutput output;

        public Builder(int mode, String name, ImageDataOutput output, boolean flagA, boolean flagB) {
            this.output = output;
        }

        public GpuImageProcConfig build() {
            return new GpuImageProcConfig(output);
        }
    }
}
