/*
 * Binds a MediaItem2 and a click listener into a video row built on ItemVideoBinding. setVideoItem
 * and setClickListener store into bvItem and bvClick, OR in bit 1 or 2 under the lock, notify
 * observers and request a rebind, while invalidateAll() assigns bit 8. executeBindings() copies
 * and clears the flags, then sets the listener on playButton and thumbLayout on bit 2 or 8, and
 * writes the title, duration and thumbnail on bit 1 or 8.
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

/**
 * Binds a MediaItem2 and one click listener into a video row. setContext only stores the field and
 * raises no dirty bit, and executeBindings() never reads context.
 */
public class VideoItemBinding extends ItemVideoBinding {
    // 1: item, 2: listener, 8: rebind everything
    public long dirtyFlags;

    public VideoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Eight slots are mapped; slots 6 and 7, the more button and the size text, come from the
        // ids in sViewsWithIds.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    public VideoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[0], (AppCompatImageButton) bindings[1], (AppCompatImageButton) bindings[6], (ConstraintLayout) bindings[2], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[5], (AppCompatImageView) bindings[3], (AppCompatTextView) bindings[7]);
        // Every bit is set at first. invalidateAll() below replaces this with the rebind bit 8.
        this.dirtyFlags = -1;
        this.infoLayout.setTag(null);
        this.playButton.setTag(null);
        this.thumbLayout.setTag(null);
        this.titleText.setTag(null);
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
            // This assigns rather than ORs, so earlier bits collapse into 8. Both masks in executeBindings()
            // include 8.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        this.bvClick = onClickListener;
        synchronized (this) {
            // OR keeps a pending item bit, so with dirty = 3 the next pass resets both the
            // listeners and the item views.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingIds.listener);
        super.requestRebind();
    }

    @Override
    public void setVideoItem(MediaItem2 mediaItem) {
        // The field is written before the bit is raised under the lock, so a executeBindings() pass that sees
        // bit 1 also sees the new item.
        this.bvItem = mediaItem;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingIds.video);
        super.requestRebind();
    }

    @Override
    public void setContext(Context context) {
        this.bvContext = context;
    }

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds2.moreButton, 6);
        sViewsWithIds.put(ViewIds2.sizeText, 7);
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MediaItem2 mediaItem = this.bvItem;
        View.OnClickListener onClickListener = this.bvClick;
        // Example: dirty = 1 after setVideoItem gives 1 & 9 = 1 and 1 & 10 = 0, so the texts and
        // thumbnail update and the listeners stay. dirty = 8 after invalidateAll() passes both
        // tests.
        long itemDirty = dirty & 9;
        String title = null;
        String durationString;
        // title starts null above, so a null item or an unchanged item group leaves both strings
        // null, and a null item with bit 1 or 8 set writes null to both texts.
        if (itemDirty == 0 || mediaItem == null) {
            durationString = null;
        } else {
            // The title comes from getTitle(), while the other item bindings here read
            // getFileName().
            title = mediaItem.getTitle();
            durationString = mediaItem.getDurationString();
        }
        if ((dirty & 10) != 0) {
            this.playButton.setOnClickListener(onClickListener);
            // thumbLayout and playButton reach the same listener instance.
            this.thumbLayout.setOnClickListener(onClickListener);
        }
        if (itemDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, durationString);
            // loadThumbnail is called with mediaItem on every item or rebind pass, even when
            // mediaItem is null.
            ViewUtilsKt.loadThumbnail(this.thumbnail, mediaItem);
        }
    }
}
