package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout video_fps_item (tagged "layout/video_fps_item_0"): only its root is kept. */
public class VideoFpsItemBinding extends RootOnlyBinding {
    public VideoFpsItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
