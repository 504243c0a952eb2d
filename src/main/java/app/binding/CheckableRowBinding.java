/*
 * Concrete binding for the checkable layout with no bound variables, so its binding pass only
 * resets the dirty flags. The constructors map the inflated views into a three-slot array, pass
 * slots 0 to 2 to CheckableItemBinding, then call invalidateAll(), which sets the single dirty bit
 * and requests a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.videotoolui.ViewIds2;

public class CheckableRowBinding extends CheckableItemBinding {
    public long dirtyFlags;

    public CheckableRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Slot 0 is the root, and slots 1 and 2 are filled from the view ids listed in
        // sViewsWithIds.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    public CheckableRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[0], (AppCompatCheckBox) bindings[1], (AppCompatTextView) bindings[2]);
        // This -1 lasts only until invalidateAll() at the end of this constructor assigns 1.
        this.dirtyFlags = -1;
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so the library can find it from that
        // view later.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass got a local field count of 0, so no observable field is watched and none
        // can report a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports that this binding accepts no variable id.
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
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds2.rowCheckBox, 1);
        sViewsWithIds.put(ViewIds2.titleText, 2);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass. After it, hasPendingBindings() returns false until invalidateAll() runs
            // again.
            this.dirtyFlags = 0;
        }
    }
}
