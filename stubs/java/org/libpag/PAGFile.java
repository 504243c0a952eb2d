/*
 * Stand-in for libpag's PAGFile (the PAG animation renderer is a native library no registry
 * serves). It keeps the file's path and a fixed canvas, length and frame rate, and the progress
 * the caller sets; it decodes nothing.
 */
package org.libpag;

import java.io.File;

public class PAGFile {
    private final String path;
    private double progress;

    protected PAGFile(String path) {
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

    public byte[] audioBytes() {
        return null;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = Math.max(0.0, Math.min(1.0, value));
    }
}
