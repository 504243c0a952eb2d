/*
 * Concrete ToolbarListBinding2 that looks up its six views once, root included, and binds no
 * expressions, so the view model is stored but never applied. The dirty-flag methods still follow
 * the base-class protocol. invalidateAll schedules a pass, hasPendingBindings reports it, and
 * executeBindings only clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.ViewIds2;

public class ToolbarListBindingImpl extends ToolbarListBinding2 {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 5 are found by view id; slot 0, the root, is not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds2.toolbarListAppBar, 1);
        sViewsWithIds.put(ViewIds2.toolbarListToolbar, 2);
        sViewsWithIds.put(ViewIds2.toolbarListSubtitle, 3);
        sViewsWithIds.put(ViewIds2.infoText, 4);
        sViewsWithIds.put(ViewIds2.toolbarListRecycler, 5);
    }

    public final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots, indices 0 to 5, cover the highest index registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // titleText takes slot 4, found through infoText, and subtitleText takes slot 3, found
        // through toolbarListSubtitle. localFieldCount is 0 because nothing is observed.
        super(bindingComponent, root, 0,
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (com.google.android.material.appbar.AppBarLayout) bindings[1],
                (androidx.recyclerview.widget.RecyclerView) bindings[5],
                (com.google.android.material.appbar.MaterialToolbar) bindings[2],
                (androidx.appcompat.widget.AppCompatTextView) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag leaves this binding as the root
        // view's tag.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel viewModel) {
        // No dirty bit is set and no rebind is requested, because executeBindings reads nothing
        // from the model.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so the pass only clears the pending state and
            // hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do; it only keeps hasPendingBindings true until the next
            // pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported.
        return false;
    }
}
