package editor;

/** How the photo editor lays out a collage (core.AppContext.getEditorConfig). */
public interface EditorConfig {
    /** True when the collage's cells meet with no gap between them. */
    boolean isBorderless();
}
