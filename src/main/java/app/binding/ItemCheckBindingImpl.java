/*
 * Binds a MediaItem2, a Context and a click listener into the views of ItemCheckBinding. Each
 * setter stores its value, sets a bit in mDirtyFlags under the instance lock and requests a
 * rebind. executeBindings reads and clears the flags in one step and rewrites only the affected
 * views. The listener goes on the root layout, and the constructor's invalidateAll makes the first
 * pass write everything.
 */
package app.binding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.BindingIds;
import com.fenvaro.videotoolui.ViewIds2;

import androidx.databinding.adapters.TextViewBindingAdapter;

import app.media.adapter2.ViewUtilsKt;

public class ItemCheckBindingImpl extends ItemCheckBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id instead of by binding tag, keyed by view id with the slot number as value.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Divider goes to slot 5 and the check box to slot 6; slots 0 to 4 come from the layout's
        // binding tags.
        sViewsWithIds.put(ViewIds2.divider, 5);
        sViewsWithIds.put(ViewIds2.check_box, 6);
    }

    /**
     * Bits: 1 item, 2 listener, 4 context, and 8 for a full rebind set by invalidateAll().
     */
    public long mDirtyFlags = -1;
    /**
     * Size text view from slot 4, which has no field in the base class.
     */
    public final AppCompatTextView mboundView4;

    public ItemCheckBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree from root and returns an array of 7 slots, indexed 0 to
        // 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public ItemCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to field mapping: 6 check box, 0 root, 2 title, 5 divider, 3 duration, 1 thumbnail.
        super(bindingComponent, root, 0
                , bindings[6] != null ? (AppCompatCheckBox) bindings[6] : null
                , bindings[0] != null ? (ConstraintLayout) bindings[0] : null
                , bindings[2] != null ? (AppCompatTextView) bindings[2] : null
                , bindings[5] != null ? (View) bindings[5] : null
                , bindings[3] != null ? (AppCompatTextView) bindings[3] : null
                , bindings[1] != null ? (AppCompatImageView) bindings[1] : null
        );
        // Clears the tags only on views found through binding tags; the check box and divider were
        // found by id, so their tags are kept.
        this.root.setTag(null);
        this.mboundView4 = bindings[4] != null ? (AppCompatTextView) bindings[4] : null;
        // The layout must supply slot 4; a null there ends here with a NullPointerException.
        this.mboundView4.setTag(null);
        this.titleText.setTag(null);
        this.durationText.setTag(null);
        this.thumbnail.setTag(null);
        this.setRootTag(root);
        // Replaces the starting value of -1 with 0x8, which every mask in executeBindings
        // includes, so the first pass writes all views.
        this.invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    public void setVideoItem(MediaItem2 videoItem) {
        this.bvItem = videoItem;
        // Uses the same lock that executeBindings holds while it reads and clears the flags, so
        // this bit is never dropped between passes.
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies property-change callbacks under the videoItem id, then schedules
        // executeBindings.
        notifyPropertyChanged(BindingIds.videoItem);
        super.requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.bvClick = clickListener;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }

    @Override
    public void setContext(Context context) {
        this.bvContext = context;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingIds.context);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together; a setter that runs after this point marks its bit
        // again for another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MediaItem2 mVideoItem = this.bvItem;

        View.OnClickListener mClickListener = this.bvClick;

        Context mContext = this.bvContext;
        String videoItemGetFileName = null;
        String videoItemGetDurationString = null;
        String videoItemDataSize = null;

        // 0x9 is item bit 1 or full bit 8. Setting only the listener gives flags 2, and 2 & 0x9 is
        // 0, so the texts are not recomputed.
        if ((dirtyFlags & 0x9L) != 0) {

            if (mVideoItem != null) {
                // read video_item.durationString
                videoItemGetDurationString = mVideoItem.getDurationString();
                // read video_item.fileName
                videoItemGetFileName = mVideoItem.getFileName();
            }
        }
        // 0xA is listener bit 2 or full bit 8. The listener is set on root, so a tap anywhere on
        // the row reaches it.
        if ((dirtyFlags & 0xAL) != 0) {
            this.root.setOnClickListener(mClickListener);
        }
        // 0xD covers item 1, context 4 and full 8. For example, flags 4 from setContext give 4 &
        // 0xD = 4, so only the size text is refreshed.
        if ((dirtyFlags & 0xDL) != 0) {

            // A null item leaves the size string null even when a context is set.
            if (mVideoItem != null) {
                // read video_item.dataSize(context)
                videoItemDataSize = mVideoItem.dataSize(mContext);
            }
        }
        if ((dirtyFlags & 0xDL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, videoItemDataSize);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, videoItemGetFileName);
            TextViewBindingAdapter.setText(this.durationText, videoItemGetDurationString);
            // The thumbnail is reloaded whenever the item bit or the full bit is set, including
            // for a null item.
            ViewUtilsKt.loadThumbnail(this.thumbnail, mVideoItem);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, the full-rebind bit included, counts as pending work.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 8 is in every mask and covers all individual
            // bits.
            this.mDirtyFlags = 0x8L;
        }
        super.requestRebind();
    }
}
