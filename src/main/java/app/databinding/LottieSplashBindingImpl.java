/*
 * Concrete binding for the seven-view screen. mapBindings fills a seven-slot array using six id
 * entries for slots 1 to 6, with the coordinator at slot 0, and the constructor casts each slot
 * into the parent's fields. No variables exist, so the only state is a dirty flag that
 * invalidateAll sets to 1 and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public class LottieSplashBindingImpl extends LottieSplashBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    /**
     * Six ids map to slots, per the constructor's casts: 1 toolbar, 2 content frame, 3 button, 4
     * animation view, 5 icon, 6 title.
     */
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131364598, 1);
        viewsWithIds.put(2131363595, 2);
        viewsWithIds.put(2131362500, 3);
        viewsWithIds.put(2131363140, 4);
        viewsWithIds.put(2131362253, 5);
        viewsWithIds.put(2131363141, 6);
    }

    public LottieSplashBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven must stay one more than the highest slot, 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts,
                viewsWithIds));
    }

    public LottieSplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes to the coordinator field, whose tag is cleared below.
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[5], (AppCompatButton) bindings[3],
                (LottieAnimationView) bindings[4], (AppCompatTextView) bindings[6],
                (FrameLayout) bindings[2], (CoordinatorLayout) bindings[0], (Toolbar) bindings[1]
        );
        // Replaced by invalidateAll at the end of the constructor, which sets the flag to 1.
        this.mDirtyFlags = -1;
        this.coordinator.setTag(null);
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
        // Reports pending from construction until the first executeBindings, because the
        // constructor ends with invalidateAll.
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
        // The local field count is 0, so no observed field can reach this with a meaningful id.
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
