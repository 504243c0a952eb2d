/*
 * Concrete binding for the single-text-view layout. With no id table, mapBindings fills a one-slot
 * array, and slot 0 is cast to the text view, which is also the view whose tag is cleared. Dirty
 * tracking is the same one-flag scheme as the other bindings here: invalidateAll sets 1 and
 * schedules a pass, and executeBindings resets it to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TitleTextBindingImpl extends TitleTextBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        includedLayouts = null;
        // Null because no view is looked up by id; the text view fills the single slot.
        viewsWithIds = null;
    }

    public TitleTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 1, for the text view at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts,
                viewsWithIds));
    }

    public TitleTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (AppCompatTextView) bindings[0]
        );
        this.mDirtyFlags = -1;
        // The text view is the only mapped view, so its tag is the one cleared.
        this.titleText.setTag(null);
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
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true from construction until executeBindings first runs.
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
