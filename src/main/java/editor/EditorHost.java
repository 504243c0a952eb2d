package editor;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * What the photo editor's panels expect of the activity that hosts them
 * (com.fenvaro.lib.photos.editor.PhotoEditorActivity). Panels take their host with
 * {@code activity instanceof EditorHost}.
 */
public interface EditorHost {

    /** Colour scheme of the editor: the dark "default" style or the light "white" style. */
    enum BackgroundTheme {
        DEFAULT, WHITE;

        /** "white" gives WHITE; any other style name, or none, gives DEFAULT. */
        public static BackgroundTheme fromStyle(String style) {
            return "white".equalsIgnoreCase(style) ? WHITE : DEFAULT;
        }
    }

    /** What the editor is working on: one picture, or several in one of the collage modes. */
    enum EditMode {
        Single, Collage, Poster, Free, Splicing, Cutout
    }

    BackgroundTheme getBackgroundTheme();

    /** The same theme, under the name the save screen asks for. */
    default BackgroundTheme getStyleType() {
        return getBackgroundTheme();
    }

    EditMode getEditMode();

    /** Removes a panel (fragment) that the host showed. */
    void closeFragment(Fragment fragment);

    default void removeFragment(Fragment fragment) {
        closeFragment(fragment);
    }

    /** Who hears about collage ratio picks besides the ratio panel's activity; none by default. */
    default RatioListener getRatioListener() {
        return null;
    }

    /** The collage's layers (borders, cell shape), or null when the editor has none. */
    default collage.process.LayerHost getLayerHost() {
        return null;
    }

    /** The transform tools of the picture being edited, or null. */
    default r4.ToolActions getToolActions() {
        return null;
    }

    /** Next/done actions of the save screen. */
    default r4.ActionListener getActionListener() {
        return null;
    }

    /** The save screen was closed (close or home); uri is the saved picture, or null. */
    default void closeSaveResult(Uri uri) {
    }
}
