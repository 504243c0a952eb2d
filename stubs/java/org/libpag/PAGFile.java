/*
 * Stand-in for libpag's PAGFile (the PAG animation renderer is a native library no registry
 * serves). It keeps the file's path and a fixed canvas, length and frame rate, and the progress
 * the caller sets; it decodes nothing.
 */
package org.libpag;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

public class PAGFile extends PAGComposition {
    private final String path;
    private double progress;

    protected PAGFile(String path) {
        super(720, 1280);
        this.path = path;
    }

    /** Returns null when the file does not exist, like the real loader on a bad path. */
    public static PAGFile Load(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return new PAGFile(path);
    }

    public static PAGFile Load(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : new PAGFile("");
    }

    public String path() {
        return path;
    }

    /** Length in microseconds. */
    public long duration() {
        return 3_000_000L;
    }

    public int width() {
        return 720;
    }

    public int height() {
        return 1280;
    }

    public float frameRate() {
        return 30f;
    }

    /** The file's embedded audio; the stand-in decodes none, so it is empty. */
    public ByteBuffer audioBytes() {
        return ByteBuffer.allocate(0);
    }

    /** Loads on a worker thread and hands the file (or null) to the callback there. */
    public static void LoadAsync(String path, LoadListener listener) {
        Executors.newSingleThreadExecutor().execute(() -> listener.onLoad(Load(path)));
    }

    public interface LoadListener {
        void onLoad(PAGFile file);
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = Math.max(0.0, Math.min(1.0, value));
    }
}
