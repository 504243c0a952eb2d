/*
 * Concrete binding for the home layout, and the only binding here that nests others. Its static
 * setup declares two included layouts under slot 1 and five id-mapped views, and mapBindings fills
 * a nine-slot array from which the constructor casts the views and the two nested toolbar
 * bindings. Dirty state uses three bits: bits 0 and 1 record changes in the parallax and pin
 * toolbars, and bit 2 records a full invalidation. invalidateAll, executeBindings and
 * hasPendingBindings each act on this binding and then on both nested ones.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import videoeditor.videomaker.video.master.widget.view.CCollapsingLayout;

public class HomeTabsBindingImpl extends HomeTabsBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    /**
     * Layout root from slot 0; only this subclass keeps it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        // Nine entries, matching the slot count given to mapBindings.
        includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        // Includes inside the view at slot 1 (the collapsing layout) are named by their layout
        // strings and land in slots 2 and 3; the third array pairs each one with its layout
        // constant, in the same order.
        includedLayouts.setIncludes(1, new String[]{"layout_parallax_tool_bar", "layout_pin_tool_bar"},
                new int[]{2, 3},
                new int[]{2131558869,
                        2131558870});
        // The remaining views are found by id and take slots 4 to 8: per the casts below, ad
        // frame, coordinator, app bar, tabs and pager.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131361990, 4);
        viewsWithIds.put(2131362389, 5);
        viewsWithIds.put(2131362033, 6);
        viewsWithIds.put(2131362256, 7);
        viewsWithIds.put(2131362258, 8);
    }

    public HomeTabsBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts,
                viewsWithIds));
    }

    public HomeTabsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 observed fields; slots 2 and 3 are cast to nested binding types, not to views.
        super(bindingComponent, root, 2,
                (FrameLayout) bindings[4], (AppBarLayout) bindings[6],
                (TabLayout) bindings[7], (ViewPager2) bindings[8], (CCollapsingLayout) bindings[1],
                (CoordinatorLayout) bindings[5], (ParallaxToolBarBinding) bindings[2],
                (PinToolBarBinding) bindings[3]
        );
        this.mDirtyFlags = -1;
        // The collapsing layout and the root are the two mapped views not listed in viewsWithIds,
        // and both have their tags cleared.
        this.collapsingLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers this binding as the container of each nested binding.
        setContainedBinding(this.parallaxToolBar);
        setContainedBinding(this.pinToolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs each nested binding's pending work as part of this pass, parallax first, then pin.
        ViewDataBinding.executeBindingsOn(parallaxToolBar);
        ViewDataBinding.executeBindingsOn(pinToolBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first; only if they are clear are the nested bindings asked, so
        // any one dirty binding makes this return true.
        if (parallaxToolBar.hasPendingBindings()) {
            return true;
        }
        if (pinToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 (value 4) marks a full invalidation, and bits 0 and 1 stay clear until a
            // nested binding changes. Example: the flag is 4 here, then a parallax change ORs in
            // 1, giving 5.
            this.mDirtyFlags = 4;
        }
        // The nested bindings are invalidated before requestRebind, so the scheduled pass finds
        // them dirty too.
        parallaxToolBar.invalidateAll();
        pinToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        // Field id 0 is the parallax toolbar and 1 the pin toolbar, matching the flag mapping at
        // the end of the class.
        switch (localFieldId) {
            case 0:
                return onParallaxToolBarChanged((ParallaxToolBarBinding) variable, bindingComponent);
            case 1:
                return onPinToolBarChanged((PinToolBarBinding) variable, bindingComponent);
        }
        // Any other id reports no change.
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    public final boolean onParallaxToolBarChanged(ParallaxToolBarBinding variable, int bindingComponent) {
        // Only a change id of 0 sets bit 0 and returns true, for example turning 4 into 5; any
        // other id leaves the flags as they are.
        if (bindingComponent == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onPinToolBarChanged(PinToolBarBinding variable, int bindingComponent) {
        // The same rule applies to the pin toolbar on bit 1: 4 becomes 6, and 5 becomes 7.
        if (bindingComponent == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): parallaxToolBar
        flag 1 (0x2L): pinToolBar
    flag mapping end*/
}
