package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout video_dialog_layout (tagged "layout/video_dialog_layout_0"): only its root is kept. */
public class VideoDialogLayoutBinding extends RootOnlyBinding {
    public VideoDialogLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
