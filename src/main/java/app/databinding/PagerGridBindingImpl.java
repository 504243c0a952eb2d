/*
 * Concrete binding for the recycler-and-pager layout. mapBindings fills three slots: the root
 * LinearLayout at slot 0 and the two id-mapped views at 1 and 2. The root is held in a field of
 * this class, and a single dirty flag is the only other state; with no variables, executeBindings
 * clears it and binds nothing.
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

public class PagerGridBindingImpl extends PagerGridBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    /**
     * Taken from slot 0; only this subclass keeps a handle to the root.
     */
    @NonNull
    public final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Slot 1 becomes the recycler view and slot 2 the pager.
        viewsWithIds.put(2131363991, 1);
        viewsWithIds.put(2131363992, 2);
    }

    public PagerGridBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
                viewsWithIds));
    }

    public PagerGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1], (ViewPager2) bindings[2]
        );
        this.mDirtyFlags = -1;
        // Set after super and before its tag is cleared, because the next line reads this field.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and schedules the first pass.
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
        // Returns false only once executeBindings has run since the last invalidateAll.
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
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
