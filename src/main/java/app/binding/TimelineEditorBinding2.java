/*
 * Holds typed references to the views of the timeline editor layout, plus two bindable variables:
 * a click listener and a DialogViewModel2. It also offers static inflate entry points. The inflate
 * methods hand LayoutIds2.timelineEditor to the base class's inflateInternal, which builds the
 * view tree and returns a binding that is cast to this type. The subclass locates each view once
 * and passes it to the constructor, so the view fields never change afterward. The two variables
 * are assigned later through the abstract setters, which decide when the views get refreshed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.LayoutIds2;

/**
 * Callers work against this abstract type. The subclass supplies the setters and the dirty-flag
 * bookkeeping that turns variable changes into view updates.
 */
public abstract class TimelineEditorBinding2 extends ViewDataBinding {

    /**
     * View references are final and set only by the constructor, so they stay fixed for the life
     * of the binding.
     */
    public final androidx.appcompat.widget.AppCompatImageView playButton;
    public final androidx.appcompat.widget.AppCompatTextView timeText;
    public final androidx.appcompat.widget.AppCompatImageView undoButton;
    public final androidx.appcompat.widget.AppCompatTextView durationText;
    public final androidx.constraintlayout.widget.ConstraintLayout topPanel;
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final androidx.constraintlayout.widget.ConstraintLayout bottomPanel;
    public final com.google.android.material.card.MaterialCardView videoCard;
    public final com.google.android.material.card.MaterialCardView audioCard;
    public final androidx.appcompat.widget.AppCompatEditText nameEdit;
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    public final androidx.recyclerview.widget.RecyclerView trackList;
    public final androidx.appcompat.widget.AppCompatSeekBar seekBar;
    public final androidx.appcompat.widget.AppCompatTextView startText;
    public final androidx.appcompat.widget.AppCompatTextView endText;
    public final androidx.appcompat.widget.AppCompatTextView currentText;
    public final androidx.constraintlayout.widget.ConstraintLayout timelinePanel;
    public final androidx.recyclerview.widget.RecyclerView thumbList;
    public final androidx.recyclerview.widget.RecyclerView effectList;
    public final androidx.recyclerview.widget.RecyclerView filterList;
    public final com.fenvaro.timeline.rangeview.RangeThumbView rangeThumb;
    public final com.fenvaro.videotoolui.ui.view.CTimeStepView stepViewStart;
    public final com.fenvaro.videotoolui.ui.view.CTimeStepView stepViewEnd;
    public final androidx.appcompat.widget.AppCompatTextView durationLabel;
    public final androidx.appcompat.widget.AppCompatImageButton toggleButton;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final androidx.appcompat.widget.AppCompatTextView titleLabel;
    public final androidx.constraintlayout.widget.ConstraintLayout previewContainer;
    public final com.fenvaro.media.matrix.video.editor.VideoEditorView videoEditor;
    public final com.fenvaro.videotoolui.ui.view.ControlView controlView;
    public final androidx.appcompat.widget.AppCompatSeekBar volumeSeekBar;
    public final androidx.constraintlayout.widget.ConstraintLayout controlsPanel;
    public final androidx.appcompat.widget.AppCompatImageView icon;
    /**
     * Holds the listener last passed to setClickHandler. The subclass's binding pass reads this
     * field, not the setter argument, when it attaches listeners.
     */
    public android.view.View.OnClickListener clickHandler;
    /**
     * Holds the model last passed to setViewModel. It is null until set, and the binding pass then
     * treats the status as having no value.
     */
    public com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2 viewModel;

    /**
     * Takes the views in a fixed positional order that the subclass must match argument for
     * argument. Many arguments share a type, so swapping two of them would compile but wire the
     * wrong view to a field. _localFieldCount tells the base class how many observable fields it
     * may watch; the subclass passes 1.
     */
    public TimelineEditorBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                  androidx.appcompat.widget.AppCompatImageView playButton,
                                  androidx.appcompat.widget.AppCompatTextView timeText,
                                  androidx.appcompat.widget.AppCompatImageView undoButton,
                                  androidx.appcompat.widget.AppCompatTextView durationText,
                                  androidx.constraintlayout.widget.ConstraintLayout topPanel,
                                  com.google.android.material.appbar.AppBarLayout appBar,
                                  androidx.constraintlayout.widget.ConstraintLayout bottomPanel,
                                  com.google.android.material.card.MaterialCardView videoCard,
                                  com.google.android.material.card.MaterialCardView audioCard,
                                  androidx.appcompat.widget.AppCompatEditText nameEdit,
                                  androidx.appcompat.widget.AppCompatTextView titleText,
                                  androidx.appcompat.widget.AppCompatTextView subtitleText,
                                  androidx.recyclerview.widget.RecyclerView trackList,
                                  androidx.appcompat.widget.AppCompatSeekBar seekBar,
                                  androidx.appcompat.widget.AppCompatTextView startText,
                                  androidx.appcompat.widget.AppCompatTextView endText,
                                  androidx.appcompat.widget.AppCompatTextView currentText,
                                  androidx.constraintlayout.widget.ConstraintLayout timelinePanel,
                                  androidx.recyclerview.widget.RecyclerView thumbList,
                                  androidx.recyclerview.widget.RecyclerView effectList,
                                  androidx.recyclerview.widget.RecyclerView filterList,
                                  com.fenvaro.timeline.rangeview.RangeThumbView rangeThumb,
                                  com.fenvaro.videotoolui.ui.view.CTimeStepView stepViewStart,
                                  com.fenvaro.videotoolui.ui.view.CTimeStepView stepViewEnd,
                                  androidx.appcompat.widget.AppCompatTextView durationLabel,
                                  androidx.appcompat.widget.AppCompatImageButton toggleButton,
                                  com.google.android.material.appbar.MaterialToolbar toolbar,
                                  androidx.appcompat.widget.AppCompatTextView titleLabel,
                                  androidx.constraintlayout.widget.ConstraintLayout previewContainer,
                                  com.fenvaro.media.matrix.video.editor.VideoEditorView videoEditor,
                                  com.fenvaro.videotoolui.ui.view.ControlView controlView,
                                  androidx.appcompat.widget.AppCompatSeekBar volumeSeekBar,
                                  androidx.constraintlayout.widget.ConstraintLayout controlsPanel,
                                  androidx.appcompat.widget.AppCompatImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.timeText = timeText;
        this.undoButton = undoButton;
        this.durationText = durationText;
        this.topPanel = topPanel;
        this.appBar = appBar;
        this.bottomPanel = bottomPanel;
        this.videoCard = videoCard;
        this.audioCard = audioCard;
        this.nameEdit = nameEdit;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.trackList = trackList;
        this.seekBar = seekBar;
        this.startText = startText;
        this.endText = endText;
        this.currentText = currentText;
        this.timelinePanel = timelinePanel;
        this.thumbList = thumbList;
        this.effectList = effectList;
        this.filterList = filterList;
        this.rangeThumb = rangeThumb;
        this.stepViewStart = stepViewStart;
        this.stepViewEnd = stepViewEnd;
        this.durationLabel = durationLabel;
        this.toggleButton = toggleButton;
        this.toolbar = toolbar;
        this.titleLabel = titleLabel;
        this.previewContainer = previewContainer;
        this.videoEditor = videoEditor;
        this.controlView = controlView;
        this.volumeSeekBar = volumeSeekBar;
        this.controlsPanel = controlsPanel;
        this.icon = icon;
    }

    /**
     * Implementations store the listener and request a rebind, so the views pick it up on the next
     * binding pass rather than immediately.
     */
    public abstract void setClickHandler(View.OnClickListener clickHandler);

    /**
     * Implementations store the model and mark it dirty, so the next pass re-reads its status
     * LiveData and recomputes the duration label.
     */
    public abstract void setViewModel(com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2 viewModel);

    public static TimelineEditorBinding2 inflate(LayoutInflater inflater,
                                                  ViewGroup root, boolean attachToRoot) {
        // The returned default component is not kept; the next line forwards null as the
        // component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static TimelineEditorBinding2 inflate(LayoutInflater inflater,
                                                  ViewGroup root, boolean attachToRoot,
                                                  Object component) {
        // inflateInternal returns a ViewDataBinding for the given layout id. The cast throws
        // ClassCastException if that layout is bound to a class outside this hierarchy.
        return (TimelineEditorBinding2) inflateInternal(inflater,
                LayoutIds2.timelineEditor, root, attachToRoot, component);
    }
}
