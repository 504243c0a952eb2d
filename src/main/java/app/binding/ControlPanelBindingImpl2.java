/*
 * Concrete control-panel binding that turns a VideoToolViewModel's item count into a visibility
 * state and a text, and wires one click listener to three views. The setters and the LiveData
 * callback set dirty bits under the lock and request a rebind. executeBindings snapshots and
 * clears those bits, then applies only the groups whose mask they hit. The count LiveData is
 * watched through local slot 0, so each new value reruns both the visibility and the text update.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.fenvaro.videotoolui.BR;
import com.fenvaro.videotoolui.StringRes;
import com.fenvaro.videotoolui.ViewIds2;
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.media.adapter2.ViewUtilsKt;

public class ControlPanelBindingImpl2 extends ControlPanelBinding2 {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIdToIndex;

    static {
        // Slots 5 to 18 hold views found by id. Slots 0 to 4 are rootLayout, controlsLayout,
        // playButton, timeText and muteButton, which are the views whose tags are cleared and that
        // receive bound values.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ViewIds2.controlAppBar, 5);
        viewIdToIndex.put(ViewIds2.topBar, 6);
        viewIdToIndex.put(ViewIds2.titleText, 7);
        viewIdToIndex.put(ViewIds2.effectList, 8);
        viewIdToIndex.put(ViewIds2.controlPlayIcon, 9);
        viewIdToIndex.put(ViewIds2.seekLayout, 10);
        viewIdToIndex.put(ViewIds2.trackList, 11);
        viewIdToIndex.put(ViewIds2.textLayout, 12);
        viewIdToIndex.put(ViewIds2.itemList, 13);
        viewIdToIndex.put(ViewIds2.totalTimeText, 14);
        viewIdToIndex.put(ViewIds2.currentTimeText, 15);
        viewIdToIndex.put(ViewIds2.progressBar, 16);
        viewIdToIndex.put(ViewIds2.clipList, 17);
        viewIdToIndex.put(ViewIds2.timelineLayout, 18);
    }

    // bit 0: live data, bit 1: click listener, bit 2: view model, bit 3: invalidate all
    public long dirtyFlags = -1L;

    /**
     * Holds slot 0; ControlPanelBinding2 has no field for the root layout.
     */
    public final ConstraintLayout rootLayout;

    public ControlPanelBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // An array size of 19 gives slots 0 to 18, which covers the highest mapped slot.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 19, includes, viewIdToIndex));
    }

    public ControlPanelBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first two arguments are slots 12 and 18 because the superclass constructor lists
        // textLayout and timelineLayout first.
        super(bindingComponent, root, 1, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12], (androidx.constraintlayout.widget.ConstraintLayout) bindings[18], (com.google.android.material.appbar.AppBarLayout) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (androidx.appcompat.widget.AppCompatImageView) bindings[9], (androidx.appcompat.widget.AppCompatImageButton) bindings[2], (androidx.constraintlayout.widget.ConstraintLayout) bindings[10], (androidx.recyclerview.widget.RecyclerView) bindings[13], (androidx.appcompat.widget.AppCompatSeekBar) bindings[16], (androidx.appcompat.widget.AppCompatTextView) bindings[15], (androidx.appcompat.widget.AppCompatTextView) bindings[14], (androidx.recyclerview.widget.RecyclerView) bindings[8], (androidx.appcompat.widget.AppCompatImageButton) bindings[4], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.recyclerview.widget.RecyclerView) bindings[11], (androidx.recyclerview.widget.RecyclerView) bindings[17], (com.google.android.material.appbar.MaterialToolbar) bindings[6], (androidx.appcompat.widget.AppCompatTextView) bindings[7]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.controlsLayout.setTag(null);
        this.playButton.setTag(null);
        this.muteButton.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // Bit 3 passes both masks, so the first pass sets the visibility, the text and the
        // listeners.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            // 0x2 reaches only the listener block (mask 0xa).
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable VideoToolViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x4 reaches only the count blocks (mask 0xd).
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 3 already covers every group.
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
        // Slot 0 is the only registered field; others report false.
        switch (localFieldId) {
            case 0:
                return onLiveDataChanged((LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    public final boolean onLiveDataChanged(LiveData<java.lang.Integer> LiveData, int fieldId) {
        // Only a whole-object notification marks bit 0.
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
            // Snapshot and clear under the lock, so bits set during this pass are kept for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String timeTextAndroidStringLabelTimeTextRemix = null;
        int timeTextCount6VideoTrackListItemCountValue0 = 0;
        android.view.View.OnClickListener clickListener = this.mClickListener;
        LiveData<java.lang.Integer> remixItemCount = null;
        java.lang.Integer remixItemCountLiveDataValue = null;
        com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel viewModel = this.mViewModel;

        // Example: flags 0x1 after a new count value gives 0x1 & 0xd = 1, so the count is re-read
        // while the listeners stay untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                remixItemCount = viewModel.getItemCount();
            }
            // A null model unregisters slot 0, so the previous model's LiveData stops triggering
            // rebinds.
            updateLiveDataRegistration(0, remixItemCount);

            if (remixItemCount != null) {
                remixItemCountLiveDataValue = remixItemCount.getValue();
            }

            // A null model, LiveData or value passes null as the format argument.
            timeTextAndroidStringLabelTimeTextRemix = timeText.getResources().getString(StringRes.countFormat, remixItemCountLiveDataValue);
            // safeUnbox turns null into 0, so with no model or value yet, setVisibilityByCount
            // receives 0; a count of 3 passes 3.
            timeTextCount6VideoTrackListItemCountValue0 = ViewDataBinding.safeUnbox(remixItemCountLiveDataValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The visibility and the text are applied together from the same count, so they never
            // come from different values.
            ViewUtilsKt.setVisibilityByCount(this.controlsLayout, timeTextCount6VideoTrackListItemCountValue0);
            TextViewBindingAdapter.setText(this.timeText, timeTextAndroidStringLabelTimeTextRemix);
        }
        // 0xa is bits 1 and 3; a null listener is applied as is and clears all three views'
        // listeners.
        if ((dirtyFlags & 0xaL) != 0) {
            this.controlsLayout.setOnClickListener(clickListener);
            this.playButton.setOnClickListener(clickListener);
            this.muteButton.setOnClickListener(clickListener);
        }
    }
}
