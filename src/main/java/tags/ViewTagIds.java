package tags;

import com.fenvaro.video.editor.common.ui.R;

/** Keys of the tags that helpers keep on views. */
public final class ViewTagIds {
    private ViewTagIds() {}

    /** Set while a click on the view is still within its debounce delay (ui.helpers.tryClickDebounce). */
    public static final int clickLock = R.id.view_tag_click_lock;
}
