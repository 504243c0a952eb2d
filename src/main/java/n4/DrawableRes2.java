/*
 * Short names for the editor's tool icons, one for each tool label in EditorStringIds with a
 * matching name (rotate_left, flip_vertical, opacity and so on).
 */
package n4;

import com.fenvaro.lib.photos.editor.R;

/** Tool icons of the photo editor. */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    /**
     * The rotate and flip icons come in pairs, one per direction.
     */
    public static final int ic_rotate_left = R.drawable.editor_ic_rotate_left;
    public static final int ic_rotate_right = R.drawable.editor_ic_rotate_right;
    public static final int ic_flip_horizontal = R.drawable.editor_ic_flip_horizontal;
    public static final int ic_flip_vertical = R.drawable.editor_ic_flip_vertical;
    public static final int ic_reset = R.drawable.editor_ic_reset;
    public static final int ic_opacity = R.drawable.editor_ic_opacity;
    public static final int ic_saturation = R.drawable.editor_ic_saturation;
}
