package model;

/**
 * How a picture is rendered by the editor state: at the original size (not the preview size), for
 * the export (save), and whether the render is a final one that is kept rather than a drag step.
 */
public class ExportOptions {
    private boolean original;
    private boolean export;
    private boolean keep;

    public ExportOptions() {
        this(false, false, false);
    }

    public ExportOptions(boolean original, boolean export, boolean keep) {
        this.original = original;
        this.export = export;
        this.keep = keep;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isExport() {
        return export;
    }

    public boolean isKeep() {
        return keep;
    }

    /** Sets all three at once (the art filter panel's renders). */
    public void setDefaults(boolean original, boolean export, boolean keep) {
        this.original = original;
        this.export = export;
        this.keep = keep;
    }

    /** The collage layers' name for the first flag: the processes are marked applied. */
    public boolean isApplied() {
        return original;
    }

    /** The collage layers' name for the second flag: the processes free their pictures when done. */
    public boolean isAutoRelease() {
        return export;
    }

    /** setDefaults under the second art filter panel's name. */
    public void setOptions(boolean original, boolean export, boolean keep) {
        setDefaults(original, export, keep);
    }

    /** The single picture layer's name for the third flag: its process is marked invalidated. */
    public boolean isInvalidated() {
        return keep;
    }
}
