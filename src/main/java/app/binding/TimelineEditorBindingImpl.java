/*
 * Binds the timeline editor views to a click listener and to the status LiveData of a
 * DialogViewModel2, tracking pending work as bits in mDirtyFlags. Setters and LiveData callbacks
 * only set bits and request a rebind. executeBindings later snapshots and clears the bits, then
 * updates only the views whose inputs changed. Bit 0x1 marks a new status value, 0x2 the click
 * handler, 0x4 the view model and 0x8 a full refresh. The constructor's invalidateAll sets 0x8, so
 * the first pass fills every bound view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.BR;
import com.fenvaro.videotoolui.ViewIds2;

public class TimelineEditorBindingImpl extends TimelineEditorBinding2 {

    /**
     * There are no included sub-layouts, so mapBindings has none to resolve.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, and slots 5 to 33 are found this way.
     * Slots 0 to 4 are absent here: they are the root and the four views that take bound values,
     * whose tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds2.timelineAppBar, 5);
        sViewsWithIds.put(ViewIds2.timelineToolbar, 6);
        sViewsWithIds.put(ViewIds2.timelineTitleLabel, 7);
        sViewsWithIds.put(ViewIds2.timelinePreviewContainer, 8);
        sViewsWithIds.put(ViewIds2.timelineVideoEditor, 9);
        sViewsWithIds.put(ViewIds2.timelineControlView, 10);
        sViewsWithIds.put(ViewIds2.timelineNameEdit, 11);
        sViewsWithIds.put(ViewIds2.timelineStepEnd, 12);
        sViewsWithIds.put(ViewIds2.timelineStepStart, 13);
        sViewsWithIds.put(ViewIds2.timelineTitleText, 14);
        sViewsWithIds.put(ViewIds2.timelineRangeThumb, 15);
        sViewsWithIds.put(ViewIds2.timelineControlsPanel, 16);
        sViewsWithIds.put(ViewIds2.timelineIcon, 17);
        sViewsWithIds.put(ViewIds2.timelineVolumeSeekBar, 18);
        sViewsWithIds.put(ViewIds2.timelineSubtitleText, 19);
        sViewsWithIds.put(ViewIds2.timelineBottomPanel, 20);
        sViewsWithIds.put(ViewIds2.timelineUndoButton, 21);
        sViewsWithIds.put(ViewIds2.timelineDurationText, 22);
        sViewsWithIds.put(ViewIds2.timelinePlayButton, 23);
        sViewsWithIds.put(ViewIds2.timelineTimeText, 24);
        sViewsWithIds.put(ViewIds2.timelineThumbList, 25);
        sViewsWithIds.put(ViewIds2.timelineTopPanel, 26);
        sViewsWithIds.put(ViewIds2.timelineTrackList, 27);
        sViewsWithIds.put(ViewIds2.timelineEndText, 28);
        sViewsWithIds.put(ViewIds2.timelineCurrentText, 29);
        sViewsWithIds.put(ViewIds2.timelineStartText, 30);
        sViewsWithIds.put(ViewIds2.timelineSeekBar, 31);
        sViewsWithIds.put(ViewIds2.timelineFilterList, 32);
        sViewsWithIds.put(ViewIds2.timelineEffectList, 33);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8 before
     * any pass runs. Every read and write of it happens under this object's lock.
     */
    public long mDirtyFlags = -1L;

    public TimelineEditorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Requests 34 slots, indices 0 to 33, which covers the highest index in sViewsWithIds and
        // every index the other constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34,
                sIncludes, sViewsWithIds));
    }

    public TimelineEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because one observable, the status LiveData, is watched in local
        // field 0. Slot 0 of the bindings array is the root layout, passed on as timelinePanel.
        super(bindingComponent, root, 1,
                (androidx.appcompat.widget.AppCompatImageView) bindings[23],
                (androidx.appcompat.widget.AppCompatTextView) bindings[24],
                (androidx.appcompat.widget.AppCompatImageView) bindings[21],
                (androidx.appcompat.widget.AppCompatTextView) bindings[22],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[26],
                (com.google.android.material.appbar.AppBarLayout) bindings[5],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[20],
                (com.google.android.material.card.MaterialCardView) bindings[4],
                (com.google.android.material.card.MaterialCardView) bindings[3],
                (androidx.appcompat.widget.AppCompatEditText) bindings[11],
                (androidx.appcompat.widget.AppCompatTextView) bindings[14],
                (androidx.appcompat.widget.AppCompatTextView) bindings[19],
                (androidx.recyclerview.widget.RecyclerView) bindings[27],
                (androidx.appcompat.widget.AppCompatSeekBar) bindings[31],
                (androidx.appcompat.widget.AppCompatTextView) bindings[30],
                (androidx.appcompat.widget.AppCompatTextView) bindings[28],
                (androidx.appcompat.widget.AppCompatTextView) bindings[29],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (androidx.recyclerview.widget.RecyclerView) bindings[25],
                (androidx.recyclerview.widget.RecyclerView) bindings[33],
                (androidx.recyclerview.widget.RecyclerView) bindings[32],
                (com.fenvaro.timeline.rangeview.RangeThumbView) bindings[15],
                (com.fenvaro.videotoolui.ui.view.CTimeStepView) bindings[13],
                (com.fenvaro.videotoolui.ui.view.CTimeStepView) bindings[12],
                (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[1],
                (com.google.android.material.appbar.MaterialToolbar) bindings[6],
                (androidx.appcompat.widget.AppCompatTextView) bindings[7],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[8],
                (com.fenvaro.media.matrix.video.editor.VideoEditorView) bindings[9],
                (com.fenvaro.videotoolui.ui.view.ControlView) bindings[10],
                (androidx.appcompat.widget.AppCompatSeekBar) bindings[18],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[16],
                (androidx.appcompat.widget.AppCompatImageView) bindings[17]);
        // These four views and the root are the views located by tag rather than by id. Clearing
        // their tags and then calling setRootTag leaves this binding attached to the root view.
        videoCard.setTag(null);
        audioCard.setTag(null);
        timelinePanel.setTag(null);
        durationLabel.setTag(null);
        toggleButton.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings writes both the listeners and
        // the duration label.
        invalidateAll();
    }

    @Override
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        // The bit is set under the lock so it cannot be lost while executeBindings is snapshotting
        // and clearing the flags.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property observers of this binding before requesting the pass that applies the
        // listener.
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2 viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x4 alone matches the 0xd mask but not 0xa. A new model therefore re-registers its
            // LiveData and recomputes the label, but leaves the click listeners alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The snapshot and the clear happen together under the lock. Any bit set after this point
        // triggers another pass instead of being wiped by this one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        View.OnClickListener clickHandler = this.clickHandler;
        com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2 viewModel = this.viewModel;
        String durationText = null;

        // 0xd is 0x1, 0x4 and 0x8 combined: a new status value, a new model or a full refresh. For
        // example, after only setClickHandler the flags are 0x2, and 0x2 & 0xd is 0, so the
        // LiveData is not touched.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.lifecycle.LiveData statusLiveData = null;
            if (viewModel != null) {
                statusLiveData = viewModel.getStatusLiveData();
            }
            // Points local field 0 at the current LiveData and drops the previous one. Passing
            // null when there is no model stops observing altogether.
            updateLiveDataRegistration(0, statusLiveData);

            if (statusLiveData != null) {
                // The cast assumes the LiveData holds a MediaItem2. When no value is set yet,
                // durationText stays null.
                MediaItem2 mediaItem = (MediaItem2) statusLiveData.getValue();
                if (mediaItem != null) {
                    durationText = mediaItem.getDurationString();
                }
            }
        }

        // 0xa is 0x2 and 0x8 combined, so listeners are rewritten only when the handler changes or
        // on a full refresh. One listener serves all three views, so it must branch on the view it
        // receives.
        if ((dirtyFlags & 0xaL) != 0) {
            videoCard.setOnClickListener(clickHandler);
            audioCard.setOnClickListener(clickHandler);
            toggleButton.setOnClickListener(clickHandler);
        }

        if ((dirtyFlags & 0xdL) != 0) {
            // This uses the same mask as the lookup, so a null result empties the label.
            // TextViewBindingAdapter skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(durationLabel, durationText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, including a LiveData change that has not been
            // applied yet.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping other pending bits, because 0x8 alone already
            // matches both masks in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the status LiveData, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLiveData(androidx.lifecycle.MutableLiveData owner, int fieldId) {
        // Only the whole-object field id BR._all is accepted; any other id is ignored and reports
        // no change.
        if (fieldId != BR._all) return false;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Returning true tells the base class the change matters, so it schedules a rebind that
        // sees bit 0x1 and re-reads the status value.
        return true;
    }
}
