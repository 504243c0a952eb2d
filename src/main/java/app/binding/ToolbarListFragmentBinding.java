/*
 * Concrete binding for the toolbar and list layout. The constructors map three views, pass the
 * toolbar and list to ToolbarListBinding, keep the root here and call invalidateAll(), which sets
 * bit 2 and requests a rebind that executeBindings() answers by clearing the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videotoolui.ViewIds2;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binds no values. executeBindings() only clears the flags, so a binding pass leaves every view unchanged.
 */
public class ToolbarListFragmentBinding extends ToolbarListBinding {
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    public ToolbarListFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Slot 0 is the root, 1 the toolbar and 2 the RecyclerView; slots 1 and 2 come from the
        // ids in sViewsWithIds.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    public ToolbarListFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The base constructor takes the RecyclerView first, so slot 2 is passed before slot 1.
        super(bindingComponent, view, 0, (RecyclerView) bindings[2], (MaterialToolbar) bindings[1]);
        // This -1 is replaced by 2 when invalidateAll() runs at the end of this constructor.
        this.dirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched, since the superclass got a local field count of 0.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value works here: only hasPendingBindings() inspects the flags, and
            // executeBindings() clears them unconditionally.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setListener(View.OnClickListener onClickListener) {
        // Stores the field only. No bit is raised and executeBindings() does not read it.
        this.listener = onClickListener;
    }

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds2.toolbar, 1);
        sViewsWithIds.put(ViewIds2.recyclerView, 2);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With nothing to apply, clearing the flags is all that makes hasPendingBindings() report no pending
            // work.
            this.dirtyFlags = 0;
        }
    }
}
