// Stand-in for the GPU image processor's configuration (the real processor is a native renderer).
// Built with new a_2.a_3(mode, name, output, flagA, flagB).a(); only the output is used here.
package com.fenvaro.media.matrix.proc;

import com.fenvaro.media.matrix.proc.output.ImageDataOutput;

public final class a_2 {
    final ImageDataOutput output;

    a_2(ImageDataOutput output) {
        this.output = output;
    }

    /** Builder of the configuration. */
    public static final class a_3 {
        private final ImageDataOutput output;

        public a_3(int mode, String name, ImageDataOutput output, boolean flagA, boolean flagB) {
            this.output = output;
        }

        public a_2 a() {
            return new a_2(output);
        }
    }
}
