package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout video_speed_item (tagged "layout/video_speed_item_0"): only its root is kept. */
public class VideoSpeedItemBinding extends RootOnlyBinding {
    public VideoSpeedItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
