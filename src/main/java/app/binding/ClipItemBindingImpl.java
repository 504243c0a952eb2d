/*
 * Concrete binding for the media-explore layout that shows a formatted count from a
 * MediaStoreViewModel and sends clicks from ten views to one listener. The setters and the
 * LiveData callback set bits in dirtyFlags under the lock and request a rebind. executeBindings
 * snapshots and clears those bits, then updates only the groups whose mask they hit. The item's
 * song-count LiveData is observed through local slot 0, so a new count reformats both the subtitle
 * and the duration text. The constructor ends with invalidateAll, so the first pass binds
 * everything.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.fenvaro.videotoolbase.data.MediaStoreViewModel;
import com.fenvaro.videotoolui.BR;
import com.fenvaro.videotoolui.StringRes;
import com.fenvaro.videotoolui.ViewIds2;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class ClipItemBindingImpl extends MediaExploreBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIdToIndex;

    static {
        // Slots 13 to 30 hold views found by id. Slots 0 to 12 are not listed here; they are the
        // thirteen views whose tags the constructor clears and that receive bound values.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ViewIds2.exploreAppBar, 13);
        viewIdToIndex.put(ViewIds2.exploreToolbar, 14);
        viewIdToIndex.put(ViewIds2.iconImage, 15);
        viewIdToIndex.put(ViewIds2.childSubTitle, 16);
        viewIdToIndex.put(ViewIds2.fileList, 17);
        viewIdToIndex.put(ViewIds2.buttonQuickAccessMore, 18);
        viewIdToIndex.put(ViewIds2.videoInfoLayout, 19);
        viewIdToIndex.put(ViewIds2.infoLayout, 20);
        viewIdToIndex.put(ViewIds2.videoTrackList, 21);
        viewIdToIndex.put(ViewIds2.lottieProgress, 22);
        viewIdToIndex.put(ViewIds2.videoTitle, 23);
        viewIdToIndex.put(ViewIds2.progressLayout, 24);
        viewIdToIndex.put(ViewIds2.startTimeText, 25);
        viewIdToIndex.put(ViewIds2.endTimeText, 26);
        viewIdToIndex.put(ViewIds2.explorePlayIcon, 27);
        viewIdToIndex.put(ViewIds2.audioList, 28);
        viewIdToIndex.put(ViewIds2.libraryLayout, 29);
        viewIdToIndex.put(ViewIds2.thumbnailList, 30);
    }

    // bit 0: live data, bit 1: click listener, bit 2: data item, bit 3: invalidate all
    public long dirtyFlags = -1L;

    /**
     * Holds slot 0; it is kept in this class because MediaExploreBinding has no field for the root
     * layout.
     */
    public final ConstraintLayout rootLayout;

    public ClipItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array size of 31 gives slots 0 to 30, which covers the highest mapped slot, 30.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 31, includes, viewIdToIndex));
    }

    public ClipItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the slots positionally into MediaExploreBinding's constructor. The 1 is the
        // single observable slot, used for the song count.
        super(bindingComponent, root, 1, (androidx.appcompat.widget.AppCompatTextView) bindings[1], (android.view.View) bindings[8], (com.google.android.material.appbar.AppBarLayout) bindings[13], (androidx.recyclerview.widget.RecyclerView) bindings[28], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (androidx.appcompat.widget.AppCompatImageView) bindings[18], (androidx.recyclerview.widget.RecyclerView) bindings[17], (androidx.appcompat.widget.AppCompatTextView) bindings[16], (androidx.appcompat.widget.AppCompatImageView) bindings[15], (androidx.appcompat.widget.AppCompatImageButton) bindings[12], (androidx.appcompat.widget.AppCompatImageButton) bindings[10], (androidx.appcompat.widget.AppCompatTextView) bindings[11], (androidx.recyclerview.widget.RecyclerView) bindings[30], (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[29], (androidx.appcompat.widget.AppCompatTextView) bindings[7], (androidx.appcompat.widget.AppCompatImageView) bindings[27], (com.google.android.material.appbar.MaterialToolbar) bindings[14], (androidx.appcompat.widget.AppCompatTextView) bindings[25], (androidx.appcompat.widget.AppCompatTextView) bindings[26], (androidx.constraintlayout.widget.ConstraintLayout) bindings[24], (com.airbnb.lottie.LottieAnimationView) bindings[22], (androidx.appcompat.widget.AppCompatImageButton) bindings[3], (androidx.appcompat.widget.AppCompatEditText) bindings[4], (androidx.recyclerview.widget.RecyclerView) bindings[21], (androidx.appcompat.widget.AppCompatTextView) bindings[23], (androidx.constraintlayout.widget.ConstraintLayout) bindings[19], (androidx.appcompat.widget.AppCompatImageButton) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[20], (android.view.View) bindings[9]);
        this.titleText.setTag(null);
        this.divider.setTag(null);
        this.contentLayout.setTag(null);
        this.actionButton.setTag(null);
        this.closeButton.setTag(null);
        this.subtitleText.setTag(null);
        this.bottomLayout.setTag(null);
        this.durationText.setTag(null);
        // Assigned only after super returns, because a subclass field cannot be set before the
        // superclass constructor finishes.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.undoButton.setTag(null);
        this.nameInput.setTag(null);
        this.shareButton.setTag(null);
        this.overlayView.setTag(null);
        setRootTag(root);
        // Bit 3 passes both masks, so the first pass sets both texts and all ten listeners.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            // 0x2 hits mask 0xa but not 0xd, so only the listeners are reapplied.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    public void setDataItem(@Nullable MediaStoreViewModel dataItem) {
        this.mDataItem = dataItem;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        // The change is announced under BR.viewModel, so property observers of this binding see a
        // new data item under that id.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 3 is in both masks, so every group is rebound
            // regardless of other pending bits.
            this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so other slots report false.
        switch (localFieldId) {
            case 0:
                return onLiveDataChanged((LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    public final boolean onLiveDataChanged(LiveData<java.lang.Integer> LiveData, int fieldId) {
        // Only a whole-object notification marks bit 0; other field ids leave the flags alone.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass lands in
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String subtitleTextAndroidStringLabelSubtitleTextTextSub = null;
        android.view.View.OnClickListener clickListener = this.mClickListener;
        LiveData<java.lang.Integer> dataItemSongCount = null;
        java.lang.String durationTextAndroidStringLabelSelectTextLiveDataValue = null;
        com.fenvaro.videotoolbase.data.MediaStoreViewModel dataItem = this.mDataItem;
        java.lang.Integer dataItemSongCountLiveDataValue = null;

        // Example: after setDataItem alone the flags are 0x4, and 0x4 & 0xd is 4, so the count is
        // re-read. A listener-only change (0x2) skips this block.
        if ((dirtyFlags & 0xdL) != 0) {
            if (dataItem != null) {
                dataItemSongCount = dataItem.getItemCountLive();
            }
            // With a null item this unregisters slot 0, so later values from the previous item's
            // LiveData no longer reach this binding.
            updateLiveDataRegistration(0, dataItemSongCount);

            if (dataItemSongCount != null) {
                dataItemSongCountLiveDataValue = dataItemSongCount.getValue();
            }

            // Both texts use the same countFormat and the same value, so they always show the same
            // string; a count of 5 yields countFormat filled with 5 in each. A null item, LiveData
            // or value passes null as the format argument.
            durationTextAndroidStringLabelSelectTextLiveDataValue = durationText.getResources().getString(StringRes.countFormat, dataItemSongCountLiveDataValue);
            subtitleTextAndroidStringLabelSubtitleTextTextSub = subtitleText.getResources().getString(StringRes.countFormat, dataItemSongCountLiveDataValue);
        }
        // All ten views share one listener, which receives the clicked view as its argument.
        if ((dirtyFlags & 0xaL) != 0) {
            this.titleText.setOnClickListener(clickListener);
            this.divider.setOnClickListener(clickListener);
            this.contentLayout.setOnClickListener(clickListener);
            this.actionButton.setOnClickListener(clickListener);
            this.closeButton.setOnClickListener(clickListener);
            this.bottomLayout.setOnClickListener(clickListener);
            this.undoButton.setOnClickListener(clickListener);
            this.nameInput.setOnClickListener(clickListener);
            this.shareButton.setOnClickListener(clickListener);
            this.overlayView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // These strings come from the first block, which tests the same 0xd mask, so they are
            // fresh whenever this block runs.
            TextViewBindingAdapter.setText(this.subtitleText, subtitleTextAndroidStringLabelSubtitleTextTextSub);
            TextViewBindingAdapter.setText(this.durationText, durationTextAndroidStringLabelSelectTextLiveDataValue);
        }
    }
}
