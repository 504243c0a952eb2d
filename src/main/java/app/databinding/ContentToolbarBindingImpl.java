/*
 * Concrete binding for the toolbar screen. The static table assigns five view ids to slots 1 to 5
 * of a six-slot array built by mapBindings, and slot 0 holds the root CoordinatorLayout, kept in a
 * field of this class because the parent declares none for it. Dirty tracking uses one flag, and
 * since there are no variables, executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public class ContentToolbarBindingImpl extends ContentToolbarBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    /**
     * Root of the layout, taken from slot 0; only this subclass holds it.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362033, 1);
        viewsWithIds.put(2131364598, 2);
        viewsWithIds.put(2131364322, 3);
        viewsWithIds.put(2131363593, 4);
        viewsWithIds.put(2131364323, 5);
    }

    public ContentToolbarBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 for the coordinator and 1 to 5 from viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts,
                viewsWithIds));
    }

    public ContentToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping, by these casts: 1 app bar, 2 toolbar, 3 setting container, 4 ad frame, 5
        // content frame.
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[1], (FrameLayout) bindings[4], (RelativeLayout) bindings[3],
                (FrameLayout) bindings[5], (Toolbar) bindings[2]
        );
        this.mDirtyFlags = -1;
        // Assigned after super because the field belongs to this class, and it must be set before
        // the next line clears its tag.
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1, so hasPendingBindings returns true until the first
        // executeBindings.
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
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
