/*
 * Connects the pin toolbar layout to the data binding runtime. Five TextView ids get slots 1 to 5,
 * and mapBindings fills a six-slot array with the LinearLayout root at slot 0. The second
 * constructor casts slots 1 to 5 into the superclass fields in that order. With no bound
 * variables, the flag only tracks whether executeBindings has run since the last invalidateAll.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import app.databinding.PinToolBarBinding;

import videoeditor.videomaker.video.master.R;

/** Binds layout/layout_pin_tool_bar: its root and the views with ids. */
public class PinToolBarBindingImpl extends PinToolBarBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final LinearLayout rootView;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Slot numbers decide the superclass argument order. videoEditButton is bindings[1], the
        // first TextView passed, while photoEditButton, listed after trim and compress, is
        // bindings[4].
        viewsWithIds.put(R.id.videoEditButton, 1);
        viewsWithIds.put(R.id.trimButton, 2);
        viewsWithIds.put(R.id.compressButton, 3);
        viewsWithIds.put(R.id.photoEditButton, 4);
        viewsWithIds.put(R.id.draftCountTextView, 5);
    }

    public PinToolBarBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts,
                viewsWithIds));
    }

    public PinToolBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5]
        );
        this.mDirtyFlags = -1;
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and requests a rebind, so hasPendingBindings is true until
        // executeBindings clears it.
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
        // Returns false for any field, since this binding observes nothing.
        return false;
    }
}
