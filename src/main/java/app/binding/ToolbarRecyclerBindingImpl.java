/*
 * Concrete ToolbarRecyclerBinding that resolves its six views once, root included, and binds no
 * expressions. setViewModel only stores the model. The dirty flag exists so that invalidateAll
 * schedules a pass, hasPendingBindings reports it, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.ViewIds2;
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel;

public class ToolbarRecyclerBindingImpl extends ToolbarRecyclerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 5 are located by view id; slot 0, the root, is not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds2.toolbarRecyclerAppBar, 1);
        sViewsWithIds.put(ViewIds2.toolbarRecyclerToolbar, 2);
        sViewsWithIds.put(ViewIds2.toolbarRecyclerTitle, 3);
        sViewsWithIds.put(ViewIds2.infoText, 4);
        sViewsWithIds.put(ViewIds2.toolbarRecyclerList, 5);
    }

    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2 straight
     * away.
     */
    public long mDirtyFlags = -1L;

    public ToolbarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots cover indices 0 to 5, which is every index the other constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    public ToolbarRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // titleText comes from slot 3, found through toolbarRecyclerTitle, and subtitleText from
        // slot 4, found through infoText. localFieldCount is 0 because nothing is observed.
        super(bindingComponent, root, 0,
                (com.google.android.material.appbar.AppBarLayout) bindings[1],
                (androidx.recyclerview.widget.RecyclerView) bindings[5],
                (com.google.android.material.appbar.MaterialToolbar) bindings[2],
                (androidx.appcompat.widget.AppCompatTextView) bindings[3],
                (androidx.appcompat.widget.AppCompatTextView) bindings[4]);
        rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag leaves this binding as the root
        // view's tag.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(VideoToolViewModel viewModel) {
        // No flag is set and no rebind is requested, since no view depends on the model.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The only work is clearing the flag so that hasPendingBindings turns false.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs the flag; the value matters only in being nonzero.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is ever reported.
        return false;
    }
}
