package n4;

import com.fenvaro.lib.photos.editor.R;

/** Texts of the photo editor's panels. */
public final class EditorStringIds {
    private EditorStringIds() {
    }

    public static final int default_title = R.string.editor_default_title;
    public static final int save_message = R.string.editor_save_message;
    public static final int share_title = R.string.editor_share_title;
}
