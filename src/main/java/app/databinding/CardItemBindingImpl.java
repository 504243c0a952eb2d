/*
 * Concrete binding for the card layout. mapBindings fills a three-slot array from the root: slot 0
 * is the card view, and the id table places the title at slot 1 and the image at slot 2. With no
 * variables or observed fields, mDirtyFlags is the only state: invalidateAll sets it to 1,
 * executeBindings clears it, and hasPendingBindings reads it, each under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CardItemBindingImpl extends CardItemBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    /**
     * Maps view ids to slot indices; slot 0, the card view, is not listed.
     */
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131364596, 1);
        viewsWithIds.put(2131362393, 2);
    }

    public CardItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 covers slot 0 plus the two table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
                viewsWithIds));
    }

    public CardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[2], (CardView) bindings[0],
                (AppCompatTextView) bindings[1]
        );
        this.mDirtyFlags = -1;
        // The card view from slot 0 has its tag cleared after mapping, then setRootTag links the
        // root view to this binding.
        this.cardView.setTag(null);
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
        // Nothing is observed, so field changes never dirty this binding.
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
