/*
 * Concrete media-item binding. It resolves eight views, sets the click listener on the action
 * button, and loads a thumbnail for the current media item into the cover view. Each setter sets
 * its own bit in dirtyFlags under the object lock and requests a rebind. executeBindings takes the
 * bits in one locked swap and redoes only the work whose inputs changed.
 */
package app.binding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.media.adapter2.ViewUtilsKt;

import com.fenvaro.audiotool.commonlib.view.MarqueeTextView;
import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.BindingIds;

public class MediaItemBindingImpl extends MediaItemBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Covers slots 3 to 7. Slots 0, 1 and 2 (root, cover view and action button) are found by
     * layout tag, and the constructor then clears those tags.
     */
    public static final SparseIntArray viewsWithIds;

    /**
     * Starts at all ones, then the constructor's invalidateAll sets it to 0x8. No method here sets
     * bit 2.
     */
    public long dirtyFlags = -1;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.itemSubtitle, 3);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.itemDuration, 4);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.itemMarquee, 5);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.itemProgress, 6);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.itemTitle, 7);
    }

    public MediaItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots cover indices 0 to 7, the ones used below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    public MediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional: slot 0 becomes rootLayout, slot 1 coverView, slot 2 actionButton, and the
        // rest follow the base constructor's parameter order.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ProgressBar) bindings[6]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[3]
                , (AppCompatImageButton) bindings[2]
                , (MarqueeTextView) bindings[5]
                , (AppCompatTextView) bindings[4]
                , (AppCompatImageView) bindings[1]
        );
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        this.coverView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only stores the value. It sets no dirty bit, sends no property notification and requests no
     * rebind.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }

    @Override
    public void setMediaItem(MediaItem2 mediaItem) {
        this.mediaItem = mediaItem;
        // Bit 0 drives the thumbnail load. Setting the same item again still reloads it, because
        // no equality check is made.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.mediaItem);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MediaItem2 mediaItem = this.mediaItem;
        View.OnClickListener clickListener = this.clickListener;
        // bit 0: media item, bit 1: click listener, bit 3: full rebind
        long dirtyFlagsOrZero = dirtyFlags & 0x9L;
        // 0xa covers bits 1 and 3. Example: flags of 0x1 from setMediaItem alone give 0x1 & 0xa =
        // 0, so the listener is left alone, while 0x1 & 0x9 = 1 reloads the thumbnail.
        if ((dirtyFlags & 0xaL) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
        if (dirtyFlagsOrZero != 0) {
            // Receives whatever item is stored, which is null if setMediaItem was never called or
            // was given null.
            ViewUtilsKt.loadThumbnail(this.coverView, mediaItem);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 matches both masks, so a full rebind reapplies the listener and reloads the
            // thumbnail.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since this binding has no observed fields.
        return false;
    }
}
