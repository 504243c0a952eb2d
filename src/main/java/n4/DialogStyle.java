package n4;

import com.fenvaro.lib.photos.editor.R;

/** The photo editor's dialog theme. */
public final class DialogStyle {
    private DialogStyle() {
    }

    public static final int theme = R.style.EditorDialog;
}
