/*
 * Concrete binding for the button panel. mapBindings fills three slots, with the LinearLayout row
 * at slot 0 and two id-mapped views at slots 1 and 2. The row field, declared in the parent, is
 * the view whose tag is cleared. The only state is a dirty flag that invalidateAll sets to 1,
 * executeBindings resets to 0, and hasPendingBindings reads.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public class PanelButtonsBindingImpl extends PanelButtonsBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    /**
     * Slot 1 is the text view and slot 2 the button, per the casts in the constructor.
     */
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131363160, 1);
        viewsWithIds.put(2131363158, 2);
    }

    public PanelButtonsBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the row plus the two ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
                viewsWithIds));
    }

    public PanelButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (MaterialButton) bindings[2], (LinearLayout) bindings[0],
                (AppCompatTextView) bindings[1]
        );
        this.mDirtyFlags = -1;
        // The row from slot 0 has its tag cleared, then setRootTag links the root view to this
        // binding.
        this.buttonRow.setTag(null);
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
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only nonzero value this class ever stores.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        // With no observed fields, this never reports a change.
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
