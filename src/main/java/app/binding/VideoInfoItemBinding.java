/*
 * Binds a MediaItem2, a click listener and a Context into the videoInfo row. The three setters
 * store their value in VideoInfoBinding's fields, OR in bit 1, 2 or 4 under the lock, notify
 * observers and request a rebind, while invalidateAll() assigns bit 8. executeBindings() copies
 * and clears the flags in one locked step, then refreshes three groups: sizeText on bit 1, 4 or 8,
 * the root and button listeners on bit 2 or 8, and title, duration and thumbnail on bit 1 or 8.
 */
package app.binding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.adapter2.ViewUtilsKt;
import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.BindingIds;
import com.fenvaro.videotoolui.ViewIds2;

public class VideoInfoItemBinding extends VideoInfoBinding {
    // 1: item, 2: listener, 4: context, 8: rebind everything
    public long dirtyFlags;
    /**
     * Slot 4 of the mapped views, kept only in this subclass.
     */
    public final AppCompatTextView sizeText;

    public VideoInfoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Seven slots: 0 to 5 have their tags cleared below, and slot 6, the divider, comes from
        // sViewsWithIds.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    public VideoInfoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 1 is the thumbnail and slot 5 the button, as the base constructor's parameter order
        // expects.
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[0], (AppCompatTextView) bindings[2], (AppCompatImageButton) bindings[5], (View) bindings[6], (AppCompatTextView) bindings[3], (AppCompatImageView) bindings[1]);
        // Every bit is set until invalidateAll() narrows this to 8.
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
            // The rebind bit 8 appears in every mask executeBindings() tests: 13, 10 and 9.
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
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingIds.context);
        super.requestRebind();
    }

    @Override
    public void setVideo(MediaItem2 mediaItem) {
        this.video = mediaItem;
        synchronized (this) {
            // OR rather than assignment keeps a pending listener or context change alongside the
            // item change.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingIds.video);
        super.requestRebind();
    }

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds2.dividerView, 6);
    }

    @Override
    public void executeBindings() {
        String fileName;
        String durationString;
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MediaItem2 mediaItem = this.video;
        View.OnClickListener onClickListener = this.listener;
        Context context = this.context;
        // Example: with dirty = 1 after setVideo, 1 & 13 = 1 and 1 & 9 = 1, so name, duration and
        // size are all read. With dirty = 2 after setListener, both tests give 0 and only the
        // listeners are reset.
        long itemOrContextDirty = dirty & 13;
        String dataSize = null;
        if (itemOrContextDirty != 0) {
            // When the context changed but the item did not, fileName and durationString stay null
            // and are not applied, because their setText calls test the same mask 9.
            if ((dirty & 9) == 0 || mediaItem == null) {
                fileName = null;
                durationString = null;
            } else {
                fileName = mediaItem.getFileName();
                durationString = mediaItem.getDurationString();
            }
            if (mediaItem != null) {
                // dataSize takes the context, which is why bit 4 alone leads to this read; the
                // context field is still null if setContext was never called.
                dataSize = mediaItem.dataSize(context);
            }
        } else {
            fileName = null;
            durationString = null;
        }
        if ((dirty & 10) != 0) {
            this.rootLayout.setOnClickListener(onClickListener);
            this.button.setOnClickListener(onClickListener);
        }
        if (itemOrContextDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sizeText, dataSize);
        }
        if ((dirty & 9) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, fileName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, durationString);
            // loadThumbnail receives mediaItem even when it is null.
            ViewUtilsKt.loadThumbnail(this.thumbnail, mediaItem);
        }
    }
}
