/*
 * Declares typed handles for a timeline-editor layout: toolbar, range and time-step views, preview
 * cards and text fields. It also holds two mutable inputs, a click listener and a
 * ThumbnailViewModel, plus the factories that inflate the layout identified by
 * LayoutIds2.FragmentAudioClip. inflate looks up the default component, discards it, and passes
 * null to inflateWith. inflateWith builds the layout with ViewDataBinding.inflateInternal and
 * casts the result to this type. A concrete subclass must pass all twenty-one views to the
 * constructor in order and implement both setters.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.timeline.rangeview.RangeSingleThumbView;
import com.fenvaro.videotoolui.ui.view.CTimeStepView;
import com.fenvaro.videotoolui.ui.viewmodels.ThumbnailViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public abstract class TimelineEditorBinding extends ViewDataBinding {
    /**
     * Public and mutable. The abstract setters below are the declared way to change these two
     * inputs.
     */
    public View.OnClickListener clickListener;
    public ThumbnailViewModel viewModel;
    public final AppBarLayout appBar;
    public final Guideline guideline;
    public final AppCompatImageButton backButton;
    public final AppCompatImageButton menuButton;
    public final AppCompatImageButton moreButton;
    public final AppCompatTextView titleText;
    public final ConstraintLayout rootLayout;
    public final RangeSingleThumbView rangeView;
    public final CTimeStepView startStepView;
    public final CTimeStepView endStepView;
    public final AppCompatTextView durationText;
    public final MaterialToolbar toolbar;
    public final AppCompatTextView cropText;
    public final AppCompatImageView previewIcon;
    public final MaterialCardView previewCard;
    public final AppCompatTextView exportText;
    public final MaterialCardView secondCard;
    public final AppCompatImageView playIcon;
    public final AppCompatTextView positionText;
    public final AppCompatTextView lengthText;
    public final AppCompatTextView timeText;

    /**
     * Each view argument goes into the field at the same position. Seven are AppCompatTextView and
     * three are AppCompatImageButton, and there are two each of CTimeStepView, MaterialCardView
     * and AppCompatImageView. A reordered call still compiles but swaps views.
     */
    public TimelineEditorBinding(Object bindingComponent, View view, int localFieldCount, AppBarLayout appBarLayout, Guideline guideline, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2, AppCompatImageButton appCompatImageButton3, AppCompatTextView appCompatTextView, ConstraintLayout constraintLayout, RangeSingleThumbView rangeSingleThumbView, CTimeStepView cTimeStepView, CTimeStepView cTimeStepView2, AppCompatTextView appCompatTextView2, MaterialToolbar materialToolbar, AppCompatTextView appCompatTextView3, AppCompatImageView appCompatImageView, MaterialCardView materialCardView, AppCompatTextView appCompatTextView4, MaterialCardView materialCardView2, AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6, AppCompatTextView appCompatTextView7) {
        super(bindingComponent, view, localFieldCount);

        this.appBar = appBarLayout;
        this.guideline = guideline;
        this.backButton = appCompatImageButton;
        this.menuButton = appCompatImageButton2;
        this.moreButton = appCompatImageButton3;
        this.titleText = appCompatTextView;
        this.rootLayout = constraintLayout;
        this.rangeView = rangeSingleThumbView;
        this.startStepView = cTimeStepView;
        this.endStepView = cTimeStepView2;
        this.durationText = appCompatTextView2;
        this.toolbar = materialToolbar;
        this.cropText = appCompatTextView3;
        this.previewIcon = appCompatImageView;
        this.previewCard = materialCardView;
        this.exportText = appCompatTextView4;
        this.secondCard = materialCardView2;
        this.playIcon = appCompatImageView2;
        this.positionText = appCompatTextView5;
        this.lengthText = appCompatTextView6;
        this.timeText = appCompatTextView7;
    }

    public static TimelineEditorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {

        // The looked-up component is not used; inflateWith receives null.
        DataBindingUtil.getDefaultComponent();

        return inflateWith(layoutInflater, viewGroup, attachToRoot, null);
    }

    /**
     * The binding component is passed through, and null means none.
     */
    public static TimelineEditorBinding inflateWith(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // Throws ClassCastException if the binding created for this layout is not a
        // TimelineEditorBinding.
        return (TimelineEditorBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fenvaro.videotoolui.LayoutIds2.FragmentAudioClip, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * Abstract; the implementing class decides how and when this listener and the view model reach
     * the views.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);

    public abstract void setViewModel(ThumbnailViewModel thumbnailViewModel);
}
