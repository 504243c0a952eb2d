/*
 * Concrete binding for the video category item. The static table gives categoryCover slot 1 and
 * categoryTitle slot 2, and mapBindings fills a three-slot array with the LinearLayout root in
 * slot 0. The second constructor casts the two slots into the abstract class's fields. With no
 * variables to bind, the dirty flag only records a rebind pending from invalidateAll until
 * executeBindings clears it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import videoeditor.videomaker.video.master.R;

/** Binds layout/layout_item_video_category: its root and the views with ids. */
public class VideoCategoryBindingImpl extends VideoCategoryBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final LinearLayout rootView;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.categoryCover, 1);
        viewsWithIds.put(R.id.categoryTitle, 2);
    }

    public VideoCategoryBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the array size: the root plus the highest slot in viewsWithIds, which is 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
                viewsWithIds));
    }

    public VideoCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[2]
        );
        this.mDirtyFlags = -1;
        this.rootView = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping, and setRootTag then attaches this binding to the
        // root.
        this.rootView.setTag(null);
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
        // Nothing is observed, so field changes never make this binding dirty.
        return false;
    }
}
