/*
 * Builds the data binding for a layout whose root is a single MaterialButton: mapBindings fills
 * one slot with that root, and the constructor stores it and tags the root with this binding. With
 * no variables, includes or id table, one dirty bit tracks pending work: invalidateAll sets it and
 * asks for a rebind, and executeBindings only clears it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import videoeditor.videomaker.video.master.R;

/** Binds layout/layout_menu_selection: its root and the views with ids. */
public class MenuSelectionBindingImpl extends MenuSelectionBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final MaterialButton rootView;

    static {
        // Both tables are null because there are no includes and no views with ids, so mapBindings
        // finds the one slot by tag.
        includedLayouts = null;
        viewsWithIds = null;

    }

    public MenuSelectionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts,
                viewsWithIds));
    }

    public MenuSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Starts with every bit set; invalidateAll below replaces that with 0x1, so the binding
        // reports pending work until it first runs.
        this.mDirtyFlags = -1;
        this.rootView = (MaterialButton) bindings[0];
        this.rootView.setTag(null);
        // Stores this binding on the root's tag, so DataBindingUtil.getBinding can find it from
        // the button.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        // No observed fields exist, so changes never trigger a rebind.
        return false;
    }
}
