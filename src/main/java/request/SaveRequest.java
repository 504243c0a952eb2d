/*
 * Holds one save's editor, editor view, export config and bitmap. Each is set once in the
 * constructor. SaveJob reads the config and the bitmap when it writes the file.
 */
package request;

import android.graphics.Bitmap;

import com.fenvaro.lib.photos.editor.Editor;
import com.fenvaro.lib.photos.editor.widget.EditorView;

import engine.ExportConfig;
import task.EditRequest;

/** Saving the composed picture (rendered by OutputView) as the export config says. */
public class SaveRequest extends EditRequest {
    private final Editor editor;
    private final EditorView editorView;
    private final ExportConfig config;
    private final Bitmap bitmap;

    /**
     * No argument is checked. A null config or bitmap only fails later, inside SaveJob's write,
     * which catches it and delivers a null uri.
     */
    public SaveRequest(Editor editor, EditorView editorView, ExportConfig config, Bitmap bitmap) {
        this.editor = editor;
        this.editorView = editorView;
        this.config = config;
        this.bitmap = bitmap;
    }

    public Editor getEditor() {
        return editor;
    }

    public EditorView getEditorView() {
        return editorView;
    }

    public ExportConfig getConfig() {
        return config;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
