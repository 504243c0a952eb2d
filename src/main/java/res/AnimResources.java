package res;

import com.fenvaro.lib.photos.editor.R;

/** Animations of the photo editor's panels: the background shop slides in (d) over the editor (c). */
public final class AnimResources {
    private AnimResources() {
    }

    public static final int c = R.anim.lib_photos_editor_exit_anim;
    public static final int d = R.anim.lib_photos_editor_enter_anim;

    /** The splicing shop (from the layouts panel) slides in the same way. */
    public static final int shopEnterAnim = d;
    public static final int shopExitAnim = c;
}
