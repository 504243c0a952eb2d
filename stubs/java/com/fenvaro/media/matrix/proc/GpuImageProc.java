// Stand-in for the GPU image processor (a native OpenGL renderer that no registry serves). It runs
// the added stages on the CPU, in the order they were added, and hands each rendered frame to the
// configuration's ImageDataOutput as RGBA bytes, synchronously on the calling thread.
package com.fenvaro.media.matrix.proc;

import android.graphics.Bitmap;

import com.fenvaro.media.matrix.proc.output.ImageDataOutput;

import java.util.ArrayList;
import java.util.List;

public class GpuImageProc {
    private final ImageDataOutput output;
    private final List<ImageAlgorithm> stages = new ArrayList<>();
    private Bitmap input;
    private Bitmap pending;
    private boolean rendering = true;
    private boolean released;

    public GpuImageProc(GpuImageProcConfig configuration) {
        this.output = configuration == null ? null : configuration.output;
    }

    /** true once released. */
    public synchronized boolean isReleased() {
        return released;
    }

    /** Sets the input picture. */
    public synchronized void setInput(Bitmap bitmap) {
        input = bitmap;
    }

    /** Renders the given picture (or the input when null) through every stage; held while rendering is paused. */
    public synchronized void render(Bitmap bitmap) {
        pending = bitmap != null ? bitmap : input;
        if (rendering) renderPending();
    }

    /** Adds a stage (once). */
    public synchronized void addAlgorithm(ImageAlgorithm algorithm) {
        if (algorithm != null && !stages.contains(algorithm)) stages.add(algorithm);
    }

    /** Adds a stage again after the stages were rebuilt (once). */
    public synchronized void restoreAlgorithm(ImageAlgorithm algorithm) {
        addAlgorithm(algorithm);
    }

    /** Pauses (false) or resumes (true) rendering; resuming renders a held picture. */
    public synchronized void setRendering(boolean rendering) {
        this.rendering = rendering;
        if (rendering) renderPending();
    }

    /** Releases the processor; later calls do nothing. */
    public synchronized void release() {
        released = true;
        stages.clear();
        input = null;
        pending = null;
    }

    private void renderPending() {
        Bitmap src = pending;
        pending = null;
        if (src == null || src.isRecycled() || released) return;
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (ImageAlgorithm stage : new ArrayList<>(stages)) stage.process(px, w, h);
        if (output == null) return;
        byte[] rgba = new byte[w * h * 4];
        boolean bgra = redLast();
        for (int i = 0, j = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24;
            // Bitmap.copyPixelsFromBuffer takes premultiplied pixels in the bitmap's memory order.
            int r = ((c >> 16) & 0xff) * a / 255;
            int g = ((c >> 8) & 0xff) * a / 255;
            int b = (c & 0xff) * a / 255;
            rgba[j++] = (byte) (bgra ? b : r);
            rgba[j++] = (byte) g;
            rgba[j++] = (byte) (bgra ? r : b);
            rgba[j++] = (byte) a;
        }
        output.onFrame(rgba, w, h);
    }

    private static Boolean redLast;

    /** The memory order of an ARGB_8888 pixel: RGBA on devices, BGRA on some desktop builds. */
    private static synchronized boolean redLast() {
        if (redLast == null) {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            probe.setPixel(0, 0, 0xFFFF0000);
            java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(4);
            probe.copyPixelsToBuffer(buffer);
            redLast = (buffer.get(0) & 0xff) == 0 && (buffer.get(2) & 0xff) == 0xff;
            probe.recycle();
        }
        return redLast;
    }
}
