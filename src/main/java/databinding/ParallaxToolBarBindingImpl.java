/*
 * Binds the parallax toolbar layout for the data binding runtime. The static table maps nine view
 * ids to slots, and mapBindings fills a ten-slot array with the root in slot 0 and each view in
 * its slot. The constructor then casts each slot into the superclass's fields. The layout binds no
 * variables, so the dirty flag only records that a rebind was requested, and executeBindings just
 * clears it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.databinding.ParallaxToolBarBinding;

import videoeditor.videomaker.video.master.R;

/** Binds layout/layout_parallax_tool_bar: its root and the views with ids. */
public class ParallaxToolBarBindingImpl extends ParallaxToolBarBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final ConstraintLayout rootView;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // The number is the view's slot in the bindings array, so toolbar lands in bindings[1] and
        // is cast to Toolbar below. The size passed to mapBindings must stay one above the highest
        // slot.
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.videoEditButton, 2);
        viewsWithIds.put(R.id.photoEditButton, 3);
        viewsWithIds.put(R.id.collageButton, 4);
        viewsWithIds.put(R.id.trimButton, 5);
        viewsWithIds.put(R.id.compressButton, 6);
        viewsWithIds.put(R.id.reverseButton, 7);
        viewsWithIds.put(R.id.galleryButton, 8);
        viewsWithIds.put(R.id.draftCountTextView, 9);
    }

    public ParallaxToolBarBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts,
                viewsWithIds));
    }

    public ParallaxToolBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (Toolbar) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9]
        );
        // Starts with every bit set, but invalidateAll at the end of this constructor resets it to
        // 1 and schedules a rebind.
        this.mDirtyFlags = -1;
        this.rootView = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag once the views are mapped, and setRootTag then attaches
        // this binding to the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // All flag reads and writes lock on the binding, so hasPendingBindings sees the clear made
        // here and stays false until the next invalidateAll.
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
        // No observable fields are registered (the local field count is 0), so no change ever
        // marks this binding dirty.
        return false;
    }
}
