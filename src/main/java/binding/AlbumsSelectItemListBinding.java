package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout albums_select_item_list (tagged "layout/albums_select_item_list_0"): only its root is kept. */
public class AlbumsSelectItemListBinding extends RootOnlyBinding {
    public AlbumsSelectItemListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
