package ui;

import state.EditorState;

/** A picture layer as the editor's tool panels drive it: the touch edit in use, and the frames it shows. */
public interface PreviewSource {
    /**
     * The touch edit of the layer (0 none, 2 focus blur, 3/5/6 brushes, 4 white balance); apply
     * keeps the edit that ends (of the given panel).
     */
    void setEditMode(int mode, boolean apply, EditorState.TuneType tuneType);

    void setFrameCount(int count);
}
