/*
 * Binds a click listener onto the navigation image of the toolbar layout. The constructor maps
 * five view slots and then calls invalidateAll so the listener is applied on the first pass.
 * setClickListener sets dirty bit 1 and requests a rebind. executeBindings reads and clears the
 * flags under the lock and, if bit 1 or bit 2 is set, passes the listener to navButton.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.BindingIds;
import com.fenvaro.videotoolui.ViewIds2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public class ToolbarBindingImpl extends ActivityToolbarBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id, keyed by view id with the slot number as value.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The app bar, toolbar and title are put into slots 2, 3 and 4; slots 0 and 1 come from
        // binding tags.
        sViewsWithIds.put(ViewIds2.app_bar, 2);
        sViewsWithIds.put(ViewIds2.toolbar, 3);
        sViewsWithIds.put(ViewIds2.title_text, 4);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll() narrows it to 0x2.
     */
    public long mDirtyFlags = -1;
    /**
     * Root layout from slot 0; it has no field in the base class and is not used after
     * construction.
     */
    public final ConstraintLayout mboundView0;

    public ToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree from root and returns an array of 5 slots, indexed 0 to
        // 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to field mapping: 2 app bar, 4 title, 1 navigation image, 3 toolbar.
        super(bindingComponent, root, 0
                , bindings[2] != null ? (AppBarLayout) bindings[2] : null
                , bindings[4] != null ? (AppCompatTextView) bindings[4] : null
                , bindings[1] != null ? (AppCompatImageView) bindings[1] : null
                , bindings[3] != null ? (MaterialToolbar) bindings[3] : null
        );
        // Only the two tagged views have their tags cleared; the three found by id keep theirs.
        this.navButton.setTag(null);
        this.mboundView0 = bindings[0] != null ? (ConstraintLayout) bindings[0] : null;
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Sets the flags to 0x2, so the first executeBindings passes the current listener, even a
        // null one, to navButton.
        this.invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.bvClick = clickListener;
        synchronized (this) {
            // Bit 1 marks the listener. Bit 2 is set only by invalidateAll() and forces a full rebind.
            this.mDirtyFlags |= 1L;
        }
        // Notifies property-change callbacks under the clickListener id, then schedules
        // executeBindings.
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one step, so a listener set after this point triggers
        // another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        View.OnClickListener bvClick = this.bvClick;

        // 0x3 is bit 1 or bit 2. For example, flags 1 from setClickListener give 1 & 0x3 = 1, and
        // flags 2 from invalidateAll give 2 & 0x3 = 2, so the listener is applied in both cases.
        if ((dirtyFlags & 0x3L) != 0) {
            this.navButton.setOnClickListener(bvClick);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending work.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending bit 1; bit 2 still reaches the same
            // branch.
            this.mDirtyFlags = 0x2L;
        }
        super.requestRebind();
    }
}
