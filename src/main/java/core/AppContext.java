package core;

import clip.ClipStore;
import collage.process.LayerHost;

/** The editor as the collage layers and their elements see it: the canvas plus the pictures' edit tracks. */
public interface AppContext extends LayerHost {
    ClipStore getClipManager();

    /** How the collage is laid out (app.splicing.CollageLayer); null: the defaults. */
    default editor.EditorConfig getEditorConfig() {
        return null;
    }
}
