package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding of layout speed_custom_dialog_layout (tagged "layout/speed_custom_dialog_layout_0"): only its root is kept. */
public class SpeedCustomDialogLayoutBinding extends RootOnlyBinding {
    public SpeedCustomDialogLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
