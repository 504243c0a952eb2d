/*
 * Binds a MediaItem2, a click listener and a Context into the selectableItem layout. Each setter
 * stores its field in SelectableItemBinding, ORs its bit into dirtyFlags under the lock, notifies
 * observers and requests a rebind. executeBindings() copies and clears the flags, then updates
 * three groups: the size text on the item, context or rebind bit, the title, duration and
 * thumbnail on the item or rebind bit, and the root and button listener on the listener or rebind
 * bit.
 */
package app.binding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.adapter2.ViewUtilsKt;
import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.BindingIds;
import com.fenvaro.videotoolui.ViewIds2;

/**
 * Same binding rules as VideoInfoItemBinding, plus a checkBox. executeBindings() never touches the checkBox, so
 * its checked state is not bound here.
 */
public class SelectableVideoItemBinding extends SelectableItemBinding {
    // 1: item, 2: listener, 4: context, 8: rebind everything
    public long dirtyFlags;
    /**
     * Slot 4 of the mapped views, held only in this subclass and not in SelectableItemBinding.
     */
    public final AppCompatTextView sizeText;

    public SelectableVideoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Eight slots: 0 to 5 have their tags cleared below, and 6 and 7, the divider and
        // checkbox, come from the ids in sViewsWithIds.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    public SelectableVideoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 7 is the checkbox and slot 1 the thumbnail, following the base constructor's
        // parameter order.
        super(bindingComponent, view, 0, (AppCompatCheckBox) bindings[7], (ConstraintLayout) bindings[0], (AppCompatTextView) bindings[2], (AppCompatImageButton) bindings[5], (View) bindings[6], (AppCompatTextView) bindings[3], (AppCompatImageView) bindings[1]);
        // Every bit is set until invalidateAll() narrows this to the rebind bit 8.
        this.dirtyFlags = -1;
        this.rootLayout.setTag(null);
        AppCompatTextView appCompatTextView = (AppCompatTextView) bindings[4];
        this.sizeText = appCompatTextView;
        appCompatTextView.setTag(null);
        this.titleText.setTag(null);
        this.button.setTag(null);
        this.durationText.setTag(null);
        this.thumbnail.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
            // Bit 8 is included in all three masks executeBindings() tests: 13, 10 and 9.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public void setListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingIds.listener);
        super.requestRebind();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
        synchronized (this) {
            // Only bit 4 is raised, so the next pass recomputes the size text and leaves title,
            // duration and thumbnail as they are.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingIds.context);
        super.requestRebind();
    }

    @Override
    public void setVideo(MediaItem2 mediaItem) {
        this.video = mediaItem;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingIds.video);
        super.requestRebind();
    }

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds2.dividerView, 6);
        sViewsWithIds.put(ViewIds2.checkBox, 7);
    }

    @Override
    public void executeBindings() {
        long dirty;
        String durationString;
        String fileName;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MediaItem2 mediaItem = this.video;
        View.OnClickListener onClickListener = this.listener;
        Context context = this.context;
        // 13 covers item, context and rebind. Example: after setContext alone dirty is 4, 4 & 13 =
        // 4 enters this block, 4 & 9 = 0 leaves fileName and durationString null, and only
        // dataSize is recomputed with the new context.
        long itemOrContextDirty = dirty & 13;
        String dataSize = null;
        if (itemOrContextDirty != 0) {
            // The null strings from this branch are not applied when bits 1 and 8 are clear,
            // because the setText calls below test the same mask 9.
            if ((dirty & 9) == 0 || mediaItem == null) {
                durationString = null;
                fileName = null;
            } else {
                durationString = mediaItem.getDurationString();
                fileName = mediaItem.getFileName();
            }
            if (mediaItem != null) {
                // dataSize is read whenever an item exists, even when only the context changed,
                // since the size text depends on both.
                dataSize = mediaItem.dataSize(context);
            }
        } else {
            durationString = null;
            fileName = null;
        }
        if ((dirty & 10) != 0) {
            // The root row and the button get the same listener, so a click on either reaches the
            // same handler.
            this.rootLayout.setOnClickListener(onClickListener);
            this.button.setOnClickListener(onClickListener);
        }
        if (itemOrContextDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sizeText, dataSize);
        }
        if ((dirty & 9) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, fileName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, durationString);
            // loadThumbnail runs on every item or rebind pass, with mediaItem passed even when it
            // is null.
            ViewUtilsKt.loadThumbnail(this.thumbnail, mediaItem);
        }
    }
}
