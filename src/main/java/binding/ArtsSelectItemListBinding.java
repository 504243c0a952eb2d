package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout arts_select_item_list (tagged "layout/arts_select_item_list_0"): only its root is kept. */
public class ArtsSelectItemListBinding extends RootOnlyBinding {
    public ArtsSelectItemListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
