package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout fragment_media_list (tagged "layout/fragment_media_list_0"): only its root is kept. */
public class FragmentMediaListBinding extends RootOnlyBinding {
    public FragmentMediaListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
