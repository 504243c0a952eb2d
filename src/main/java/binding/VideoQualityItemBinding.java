package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout video_quality_item (tagged "layout/video_quality_item_0"): only its root is kept. */
public class VideoQualityItemBinding extends RootOnlyBinding {
    public VideoQualityItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
