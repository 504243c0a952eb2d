/*
 * Declares the abstract data binding type for layout_menu_selection. All three inflate overloads
 * end in the four-argument one, which hands the layout id to ViewDataBinding.inflateInternal and
 * returns the binding that the data-binding mapper builds for that layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import videoeditor.videomaker.video.master.R;

/** Binding of layout/layout_menu_selection. Fields are set once in the constructor. */
public abstract class MenuSelectionBinding extends ViewDataBinding {

    protected MenuSelectionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);

    }

    @NonNull
    public static MenuSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the root's layout_ attributes get no parent LayoutParams,
        // and the caller must add the view.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MenuSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default component from DataBindingUtil, which is null unless
        // one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MenuSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_menu_selection, root, attachToRoot, component);
    }
}
