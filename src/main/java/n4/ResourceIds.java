package n4;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's panels and dialogs. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int cancel_operate_confirm = R.id.cancel_operate_confirm;
    public static final int cancel_operate_cancel = R.id.cancel_operate_cancel;
    public static final int cancel_operate_layout = R.id.cancel_operate_layout;
}
