/*
 * Binds the audio clip editor's layout for data binding. The constructor maps the inflated tree
 * into twenty-one slots and hands the views to TimelineEditorBinding. A bit mask of dirty flags
 * then decides what the next binding pass applies: setClickListener marks a bit and requests a
 * rebind, while setViewModel only marks one. executeBindings puts the click listener on seven
 * views, and no other value reaches a view.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.TimelineEditorBinding;
import com.fenvaro.videotoolui.BR;
import com.fenvaro.videotoolui.R;
import com.fenvaro.videotoolui.ui.viewmodels.ThumbnailViewModel;

/**
 * Data binding of layout fragment_audio_clip (tagged "layout/fragment_audio_clip_0"), the audio
 * clip editor (AudioClipFragment) as app.binding.TimelineEditorBinding describes it. The click
 * listener goes to the play/pause, replay, reset, set-start, set-end, volume and fade controls.
 */
public class FragmentAudioClipBinding extends TimelineEditorBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; bindings[0] is the tagged
     * root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.audio_clip_app_bar, 1);
        sViewsWithIds.put(R.id.audio_clip_guideline, 2);
        sViewsWithIds.put(R.id.play_pause, 3);
        sViewsWithIds.put(R.id.set_start, 4);
        sViewsWithIds.put(R.id.set_end, 5);
        sViewsWithIds.put(R.id.audio_clip_seek_label, 6);
        sViewsWithIds.put(R.id.audio_clip_range, 7);
        sViewsWithIds.put(R.id.audio_clip_end_step, 8);
        sViewsWithIds.put(R.id.audio_clip_start_step, 9);
        sViewsWithIds.put(R.id.audio_clip_duration, 10);
        sViewsWithIds.put(R.id.audio_clip_toolbar, 11);
        sViewsWithIds.put(R.id.audio_clip_title, 12);
        sViewsWithIds.put(R.id.reset, 13);
        sViewsWithIds.put(R.id.volume_item, 14);
        sViewsWithIds.put(R.id.audio_clip_fades, 15);
        sViewsWithIds.put(R.id.fade_item, 16);
        sViewsWithIds.put(R.id.replay, 17);
        sViewsWithIds.put(R.id.audio_clip_volume, 18);
        sViewsWithIds.put(R.id.audio_clip_length, 19);
        sViewsWithIds.put(R.id.audio_clip_time, 20);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentAudioClipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-one slots: the root at 0 and the twenty ids above at 1 to 20. There are no
        // included layouts, so the last argument is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private FragmentAudioClipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (com.google.android.material.appbar.AppBarLayout) bindings[1],
                (androidx.constraintlayout.widget.Guideline) bindings[2],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[3],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[4],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[5],
                (androidx.appcompat.widget.AppCompatTextView) bindings[6],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (com.fenvaro.timeline.rangeview.RangeSingleThumbView) bindings[7],
                // As in app.binding.TrimPanelBindingImpl, the end step fills startStepView and the
                // start step endStepView: AudioClipFragment edits the start time with endStepView.
                (com.fenvaro.videotoolui.ui.view.CTimeStepView) bindings[8],
                (com.fenvaro.videotoolui.ui.view.CTimeStepView) bindings[9],
                (androidx.appcompat.widget.AppCompatTextView) bindings[10],
                (com.google.android.material.appbar.MaterialToolbar) bindings[11],
                (androidx.appcompat.widget.AppCompatTextView) bindings[12],
                (androidx.appcompat.widget.AppCompatImageView) bindings[13],
                (com.google.android.material.card.MaterialCardView) bindings[14],
                (androidx.appcompat.widget.AppCompatTextView) bindings[15],
                (com.google.android.material.card.MaterialCardView) bindings[16],
                (androidx.appcompat.widget.AppCompatImageView) bindings[17],
                (androidx.appcompat.widget.AppCompatTextView) bindings[18],
                (androidx.appcompat.widget.AppCompatTextView) bindings[19],
                (androidx.appcompat.widget.AppCompatTextView) bindings[20]);
        // Clears the layout tag the mapper read, then tags the root with this binding so it can be
        // found from the view.
        rootLayout.setTag(null);
        setRootTag(root);
        // Marks the initial state so the first pass applies the current listener, which is null
        // until setClickListener runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any bits already set are replaced by 0x4.
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Also true when only the view model bit 0x2 is set, even though the pass does nothing for
        // it.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the two variables this layout declares; a value of the wrong type
        // throws ClassCastException at the cast.
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((ThumbnailViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Bit 0x1 is in executeBindings' mask 0x5, so the rebind requested next sets the new
            // listener, null included.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ThumbnailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x2 is outside the mask 0x5 and no rebind is requested, so setting the model
            // changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under the lock, so a setter running during the pass marks bits
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: flags 0x1 after setClickListener give 0x1 & 0x5 = 1, so the listeners are set;
        // flags 0x2 alone give 0, so nothing runs.
        if ((dirtyFlags & 0x5L) != 0) {
            View.OnClickListener l = clickListener;
            backButton.setOnClickListener(l);
            menuButton.setOnClickListener(l);
            moreButton.setOnClickListener(l);
            previewIcon.setOnClickListener(l);
            previewCard.setOnClickListener(l);
            secondCard.setOnClickListener(l);
            playIcon.setOnClickListener(l);
        }
    }
}
