/*
 * Concrete binding for the list layout. A static table maps three view ids to slots 1 to 3 of a
 * four-slot array, which ViewDataBinding.mapBindings fills from the root view, and the second
 * constructor casts each slot to its widget type and passes it up. The layout declares no
 * variables, so the single dirty flag only tracks whether a pass is pending: invalidateAll sets it
 * and calls requestRebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public class ButtonListBindingImpl extends ButtonListBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    /**
     * Keys are view ids and values are slot indices in the bindings array; slot 0 is not listed
     * and is cast to the root ConstraintLayout below.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Nonzero means a binding pass is pending; read and written only under this object's lock.
     */
    public long mDirtyFlags;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131363376, 1);
        viewsWithIds.put(2131362511, 2);
        viewsWithIds.put(2131363802, 3);
    }

    public ButtonListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 must be the highest slot index, 3, plus one, or the casts in the next
        // constructor index past the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts,
                viewsWithIds));
    }

    public ButtonListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the recycler view and slot 1 the guideline, so the cast order follows the id
        // table, not the field order.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[0], (RecyclerView) bindings[2],
                (Guideline) bindings[1], (MaterialButton) bindings[3]
        );
        // The -1 is replaced by invalidateAll at the end of the constructor, which sets the flag
        // to 1.
        this.mDirtyFlags = -1;
        // Clears the tag mapBindings read from the root layout, then setRootTag ties the root view
        // to this binding.
        this.rootLayout.setTag(null);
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
            this.mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a pass, which will land in executeBindings.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        // There are no observed fields (the local field count is 0), so nothing can mark this
        // binding dirty through here.
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
