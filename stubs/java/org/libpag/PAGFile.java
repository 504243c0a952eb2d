/*
 * Stand-in for libpag's PAGFile (the PAG animation renderer is a native library no registry
 * serves). It keeps the file's path and a fixed canvas, length and frame rate, and the progress
 * the caller sets; it decodes no animation. A placeholder PAG (the stand-in server's templates) is
 * "PAG", a version byte, a little-endian length and that many bytes of description: each line of
 * it that reads "text: <words>" is an editable text layer holding those words.
 */
package org.libpag;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PAGFile extends PAGComposition {
    private final String path;
    private double progress;

    private final List<PAGTextLayer> texts = new ArrayList<>();

    protected PAGFile(String path) {
        super(720, 1280);
        this.path = path;
        for (String line : description(path).split("\n")) {
            if (!line.startsWith("text: ")) continue;
            PAGTextLayer layer = new PAGTextLayer(width(), height());
            layer.setText(line.substring("text: ".length()));
            addLayer(layer);
            texts.add(layer);
        }
    }

    /** The placeholder's description, or "" for any other file. */
    private static String description(String path) {
        if (path.isEmpty()) return "";
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] head = new byte[8];
            in.readFully(head);
            if (head[0] != 'P' || head[1] != 'A' || head[2] != 'G') return "";
            int length = ByteBuffer.wrap(head, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (length <= 0 || length > 65536) return "";
            byte[] text = new byte[length];
            in.readFully(text);
            return new String(text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** How many editable text layers the file has. */
    public int numTexts() {
        return texts.size();
    }

    /** The layers of that editable index and type (a text layer, or none). */
    public PAGLayer[] getLayersByEditableIndex(int editableIndex, int layerType) {
        if (layerType != LayerTypeText || editableIndex < 0 || editableIndex >= texts.size()) return new PAGLayer[0];
        return new PAGLayer[] {texts.get(editableIndex)};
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
