package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout video_rotate_item (tagged "layout/video_rotate_item_0"): only its root is kept. */
public class VideoRotateItemBinding extends RootOnlyBinding {
    public VideoRotateItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
