/*
 * Binds a MediaItem2 and one click listener into the player controls layout as a concrete
 * PlayerControlsBinding. setVideo and setListener store the value in the base fields, OR in bit 1
 * or 2 under the object lock, notify observers and request a rebind, while invalidateAll() assigns
 * bit 4. executeBindings() copies and clears the flags in one locked step, then writes the file
 * name to titleText on bit 1 or 4 and the listener to both buttons on bit 2 or 4. The seek bar,
 * icon view and time and info texts are held but never written here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.BindingIds;
import com.fenvaro.videotoolui.ViewIds2;

public class FileItemBinding extends PlayerControlsBinding {
    /**
     * Slot 0 of the mapped views, kept here because PlayerControlsBinding has no root field.
     */
    public final ConstraintLayout rootLayout;
    // 1: item, 2: listener, 4: rebind everything
    public long dirtyFlags;

    public FileItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    public FileItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot order differs from parameter order: slot 2 becomes iconButton, slot 3 infoButton
        // and slot 4 iconView.
        super(bindingComponent, view, 0, (AppCompatTextView) bindings[1], (AppCompatImageButton) bindings[2], (AppCompatImageView) bindings[4], (AppCompatImageButton) bindings[3], (AppCompatSeekBar) bindings[5], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[7]);
        // Every bit is set until invalidateAll() replaces this with the rebind bit 4.
        this.dirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        // Slots 0 to 3 have their tags cleared here, while slots 4 to 7 come from the ids in
        // sViewsWithIds.
        constraintLayout.setTag(null);
        this.titleText.setTag(null);
        this.iconButton.setTag(null);
        this.infoButton.setTag(null);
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
            // The rebind bit here is 4, not 8, so the masks in executeBindings() are 5 and 6.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public void setListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
        synchronized (this) {
            // OR keeps any bit already pending, so a listener change made before the next pass
            // does not drop an earlier video change.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingIds.listener);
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
        sViewsWithIds.put(ViewIds2.iconView, 4);
        sViewsWithIds.put(ViewIds2.seekBar, 5);
        sViewsWithIds.put(ViewIds2.timeText, 6);
        sViewsWithIds.put(ViewIds2.infoText, 7);
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MediaItem2 mediaItem = this.video;
        View.OnClickListener onClickListener = this.listener;
        // Example: after setVideo alone dirty is 1, so 1 & 5 = 1 updates the title and 1 & 6 = 0
        // leaves the click listeners as they are. After invalidateAll() dirty is 4 and both tests
        // pass.
        long itemDirty = dirty & 5;
        String fileName = null;
        // A null item still counts as a change: fileName stays null and setText below sets the
        // title to null.
        if (itemDirty != 0 && mediaItem != null) {
            fileName = mediaItem.getFileName();
        }
        if ((dirty & 6) != 0) {
            // Both buttons receive the same listener instance, and a null listener removes any
            // earlier click handler from them.
            this.iconButton.setOnClickListener(onClickListener);
            this.infoButton.setOnClickListener(onClickListener);
        }
        if (itemDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, fileName);
        }
    }
}
