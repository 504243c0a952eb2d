package com.fenvaro.lib.photos.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fenvaro.lib.photos.editor.widget.EditorView;

import engine.ExportConfig;

/**
 * Renders the editor's picture for saving: a bitmap of the export size with the layers drawn as
 * saved (no frames), scaled from the editor view's size. requestLayout drops the rendered bitmap,
 * so the next getFinalBitmap draws again.
 */
public class OutputView {
    private final ExportConfig config;
    private Editor editor;
    private int maxWidth;
    private int maxHeight;
    private Bitmap finalBitmap;

    public OutputView(ExportConfig config) {
        this.config = config;
    }

    /** The room the editor view had (kept with the output; the picture's size is the config's). */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
        finalBitmap = null;
    }

    public void requestLayout() {
        finalBitmap = null;
    }

    public Bitmap getFinalBitmap() {
        if (finalBitmap == null) {
            int width = config.getSize().getWidth();
            int height = config.getSize().getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            EditorView view = editor != null ? editor.getEditorView() : null;
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(width / (float) view.getWidth(), height / (float) view.getHeight());
                view.drawPicture(canvas);
            }
            finalBitmap = bitmap;
        }
        return finalBitmap;
    }
}
