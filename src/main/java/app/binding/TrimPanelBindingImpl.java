/*
 * Binds a trim-panel layout to a ThumbnailViewModel and one shared click listener using the data
 * binding library's dirty-flag scheme. The setters and the LiveData callback only set bits in
 * dirtyFlags under the object's lock and then request a rebind. executeBindings later takes and
 * clears those bits, and applies only the updates whose mask they hit. The view model's video-item
 * LiveData is observed through local slot 0, so a new value refreshes the duration text.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.fenvaro.timeline.rangeview.RangeSingleThumbView;
import com.fenvaro.videotoolui.BR;
import com.fenvaro.videotoolui.ViewIds2;
import com.fenvaro.videotoolui.ui.view.CTimeStepView;
import com.fenvaro.videotoolui.ui.viewmodels.ThumbnailViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class TrimPanelBindingImpl extends TimelineEditorBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIdToIndex;

    static {
        // Slots 9 to 20 hold views found by id; slots 0 to 8 are not listed here and are filled by
        // mapBindings from the layout's tagged views.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ViewIds2.trimAppBar, 9);
        viewIdToIndex.put(ViewIds2.trimToolbar, 10);
        viewIdToIndex.put(ViewIds2.trimTitle, 11);
        viewIdToIndex.put(ViewIds2.rangeThumbView, 12);
        viewIdToIndex.put(ViewIds2.rangeTimeText, 13);
        viewIdToIndex.put(ViewIds2.startTimeStep, 14);
        viewIdToIndex.put(ViewIds2.endTimeStep, 15);
        viewIdToIndex.put(ViewIds2.firstCardIcon, 16);
        viewIdToIndex.put(ViewIds2.firstCardLabel, 17);
        viewIdToIndex.put(ViewIds2.secondCardIcon, 18);
        viewIdToIndex.put(ViewIds2.secondCardLabel, 19);
        viewIdToIndex.put(ViewIds2.trimGuideline, 20);
    }
    // bit 0: live data, bit 1: click listener, bit 2: view model, bit 3: invalidate all
    public long dirtyFlags = -1L;

    /**
     * An array size of 21 gives slots 0 to 20, which covers the highest slot in viewIdToIndex.
     */
    public TrimPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 21, includes, viewIdToIndex));
    }

    /**
     * Passes each slot positionally to the superclass constructor, so slot order must match its
     * parameter order. The 1 is the count of observable local fields, matching the single LiveData
     * slot 0 used in executeBindings.
     */
    public TrimPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (com.google.android.material.appbar.AppBarLayout) bindings[9], (androidx.constraintlayout.widget.Guideline) bindings[20], (androidx.appcompat.widget.AppCompatImageButton) bindings[7], (androidx.appcompat.widget.AppCompatImageButton) bindings[6], (androidx.appcompat.widget.AppCompatImageButton) bindings[8], (androidx.appcompat.widget.AppCompatTextView) bindings[13], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (RangeSingleThumbView) bindings[12], (CTimeStepView) bindings[15], (CTimeStepView) bindings[14], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (com.google.android.material.appbar.MaterialToolbar) bindings[10], (androidx.appcompat.widget.AppCompatTextView) bindings[11], (androidx.appcompat.widget.AppCompatImageView) bindings[18], (com.google.android.material.card.MaterialCardView) bindings[5], (androidx.appcompat.widget.AppCompatTextView) bindings[19], (com.google.android.material.card.MaterialCardView) bindings[4], (androidx.appcompat.widget.AppCompatImageView) bindings[16], (androidx.appcompat.widget.AppCompatTextView) bindings[17], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (androidx.appcompat.widget.AppCompatTextView) bindings[1]);
        // The tags were only needed for mapBindings to locate these views; from here on the views
        // are reached through the fields.
        this.backButton.setTag(null);
        this.menuButton.setTag(null);
        this.moreButton.setTag(null);
        this.rootLayout.setTag(null);
        this.durationText.setTag(null);
        this.previewCard.setTag(null);
        this.secondCard.setTag(null);
        this.timeText.setTag(null);
        this.lengthText.setTag(null);
        // Links the root view to this binding so the binding can be found again from the root.
        setRootTag(root);
        // Sets bit 3, which passes both masks, so the first pass applies the listener and the
        // duration text even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        // The field is written before the lock is taken, so a pass that sees bit 1 after acquiring
        // the lock also sees the new listener.
        this.clickListener = clickListener;
        synchronized (this) {
            // Example: 0x2 & 0xa is 2 and 0x2 & 0xd is 0, so only the click-listener block runs.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        // This schedules a pass rather than running one, so setters called back to back share a
        // single executeBindings.
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ThumbnailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x4 passes the 0xd mask but not 0xa, so a new view model re-reads the video item
            // without reapplying the listeners.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 3 already covers every group, so any other pending bits
            // are redundant.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onLiveDataChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    public final boolean onLiveDataChanged(androidx.lifecycle.MutableLiveData LiveData, int fieldId) {
        // Only a whole-object notification marks bit 0; any other field id returns false and
        // requests no rebind.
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
            // Copying and clearing under the lock means that a setter running during this pass
            // sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData<com.fenvaro.videotoolbase.data.MediaItem2> cVideoItemLiveData = null;
        java.lang.String dataDurationString = null;
        android.view.View.OnClickListener clickListener = this.clickListener;
        com.fenvaro.videotoolbase.data.MediaItem2 videoItemValue = null;
        ThumbnailViewModel viewModel = this.viewModel;

        // 0xd is bits 0, 2 and 3, which stand for live data, view model and full invalidation.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                cVideoItemLiveData = viewModel.getSelectedItem();
            }
            // This also runs with a null LiveData, which drops the previous observer; otherwise it
            // re-points slot 0 at the current LiveData.
            updateLiveDataRegistration(0, cVideoItemLiveData);

            if (cVideoItemLiveData != null) {
                videoItemValue = cVideoItemLiveData.getValue();
            }

            // A null view model, LiveData or value leaves dataDurationString null, and setText
            // receives that null.
            if (videoItemValue != null) {
                dataDurationString = videoItemValue.getDurationString();
            }
        }
        // 0xa is bits 1 and 3. A null listener is passed through as is, which clears the listener
        // on all seven views.
        if ((dirtyFlags & 0xaL) != 0) {
            this.backButton.setOnClickListener(clickListener);
            this.menuButton.setOnClickListener(clickListener);
            this.moreButton.setOnClickListener(clickListener);
            this.previewCard.setOnClickListener(clickListener);
            this.secondCard.setOnClickListener(clickListener);
            this.timeText.setOnClickListener(clickListener);
            this.lengthText.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.durationText, dataDurationString);
        }
    }
}
