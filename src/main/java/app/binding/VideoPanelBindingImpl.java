/*
 * Concrete VideoPanelBinding whose only bound value is the click listener, applied to
 * subtitleText, divider and container. setClickHandler sets bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x4. executeBindings snapshots and clears the flags, then reattaches the
 * listener when either bit is present. The view model is stored but never applied to a view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.BR;
import com.fenvaro.videotoolui.ViewIds2;
import com.fenvaro.videotoolui.ui.viewmodels.MediaStoreViewModel;

public class VideoPanelBindingImpl extends VideoPanelBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 9 are found by id. Slots 1 to 3 are the three listener targets and slot 0 is
        // the root; the constructor untags all of these.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds2.videoPanelAppBar, 4);
        sViewsWithIds.put(ViewIds2.videoPanelToolbar, 5);
        sViewsWithIds.put(ViewIds2.videoPanelTitle, 6);
        sViewsWithIds.put(ViewIds2.videoPanelListTwo, 7);
        sViewsWithIds.put(ViewIds2.videoPanelIcon, 8);
        sViewsWithIds.put(ViewIds2.videoPanelListOne, 9);
    }

    public final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4 before any
     * pass.
     */
    public long mDirtyFlags = -1L;

    public VideoPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots, indices 0 to 9, cover every index the other constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    public VideoPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // titleText is slot 6, subtitleText slot 1, container slot 2 and divider slot 3.
        // localFieldCount is 0 because nothing is observed.
        super(bindingComponent, root, 0,
                (com.google.android.material.appbar.AppBarLayout) bindings[4],
                (androidx.appcompat.widget.AppCompatTextView) bindings[6],
                (androidx.appcompat.widget.AppCompatTextView) bindings[1],
                (View) bindings[3],
                (androidx.recyclerview.widget.RecyclerView) bindings[9],
                (ConstraintLayout) bindings[2],
                (androidx.appcompat.widget.AppCompatImageView) bindings[8],
                (androidx.recyclerview.widget.RecyclerView) bindings[7],
                (com.google.android.material.appbar.MaterialToolbar) bindings[5]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Clearing the tags on the listener targets and the root, then calling setRootTag, leaves
        // this binding as the root's tag.
        subtitleText.setTag(null);
        divider.setTag(null);
        container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // The bit is set under the lock so a concurrent executeBindings cannot clear it
            // unseen.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers of this binding before requesting the pass that applies the
        // listener.
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(MediaStoreViewModel viewModel) {
        // The model is stored only; no flag is set and no rebind is requested.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The snapshot and the clear happen together under the lock, so a handler set during the
        // pass triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        View.OnClickListener clickHandler = this.clickHandler;
        // 0x5 is 0x1 and 0x4 combined: a new handler or a full refresh. Right after construction
        // the flags are 0x4, so the three views get the current listener, which is null if none
        // was set yet. A later setClickHandler gives 0x1 and rewrites them.
        if ((dirtyFlags & 0x5L) != 0) {
            // One listener serves all three views, so it must branch on the view it receives.
            this.subtitleText.setOnClickListener(clickHandler);
            this.divider.setOnClickListener(clickHandler);
            this.container.setOnClickListener(clickHandler);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true until the next pass clears the flags.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns, dropping any pending 0x1, since 0x4 alone already triggers the listener
            // step.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported.
        return false;
    }
}
