/*
 * Builds the data binding for a draft row from a five-slot table: slot 0 is the ConstraintLayout
 * root, found by its tag, and slots 1 to 4 are the thumbnail, date text, check box and menu
 * button, found by id. With no variables and no includes, the dirty flags hold a single bit:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reads it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.databinding.DraftItemBinding;

import videoeditor.videomaker.video.master.R;

/** Binds layout/layout_item_draft: its root and the views with ids. */
public class ItemDraftBindingImpl extends DraftItemBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final ConstraintLayout rootView;

    static {
        // Without includes, mapBindings fills the slots only by tag and by the ids below.
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.thumbnail, 1);
        viewsWithIds.put(R.id.dateText, 2);
        viewsWithIds.put(R.id.draftCheckBok, 3);
        viewsWithIds.put(R.id.menuButton, 4);
    }

    public ItemDraftBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts,
                viewsWithIds));
    }

    public ItemDraftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[2],
                (CheckBox) bindings[3],
                (ImageView) bindings[4]
        );
        // All bits start set; invalidateAll at the end replaces them with 0x1, so a new row
        // reports pending work until it is first bound.
        this.mDirtyFlags = -1;
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        // Tags the root with this binding so DataBindingUtil.getBinding can recover it from the
        // view.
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
            return this.mDirtyFlags != 0;
        }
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
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }
}
