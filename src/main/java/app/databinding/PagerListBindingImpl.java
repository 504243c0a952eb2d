/*
 * Concrete binding for the second recycler-and-pager layout. Its id table fills slots 1 and 2 of a
 * three-slot array, and slot 0 is the root LinearLayout, held in this class's own field. State is
 * a single dirty flag guarded by the object's lock: invalidateAll sets it to 1 and schedules a
 * pass, and executeBindings resets it to 0 without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class PagerListBindingImpl extends PagerListBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    /**
     * Root from slot 0; the parent declares no field for it.
     */
    @NonNull
    public final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Slot 1 is cast to the recycler view and slot 2 to the pager.
        viewsWithIds.put(2131363128, 1);
        viewsWithIds.put(2131363130, 2);
    }

    public PagerListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: index 0 for the root and two from the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
                viewsWithIds));
    }

    public PagerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1], (ViewPager2) bindings[2]
        );
        this.mDirtyFlags = -1;
        // Must be assigned before its tag is cleared on the next line.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Ends construction with the flag at 1 and a pass scheduled.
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
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        // No observed fields exist, so this never marks anything dirty.
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
