package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout fragment_media_explore (tagged "layout/fragment_media_explore_0"): only its root is kept. */
public class FragmentMediaExploreBinding extends RootOnlyBinding {
    public FragmentMediaExploreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
