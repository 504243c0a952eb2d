/*
 * Declares typed handles for the control-panel layout's views and the factories that inflate that
 * layout. inflate looks up the default binding component but does not use it, and passes null to
 * inflateWith. inflateWith builds the layout through ViewDataBinding.inflateInternal and casts the
 * result to this type. A concrete subclass fills every final view field once in its constructor.
 * setClickListener is the declared way to change the one mutable input, the shared click listener.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ControlPanelBinding extends ViewDataBinding {
    /**
     * Public and mutable. The subclass setter writes it, and executeBindings reads it back.
     * Assigning it directly sets no dirty bit and requests no rebind, so the buttons only see the
     * change on a later rebind that something else triggers.
     */
    public View.OnClickListener clickListener;
    public final AppCompatImageButton prevButton;
    public final AppCompatImageButton nextButton;
    public final AppCompatTextView elapsedText;
    public final AppCompatTextView remainingText;
    public final AppCompatImageButton stopButton;
    public final AppCompatImageButton playButton;
    public final AppCompatSeekBar volumeBar;
    public final AppCompatTextView startText;
    public final AppCompatTextView endText;
    public final AppCompatTextView speedText;
    public final AppCompatTextView loopText;
    public final AppCompatImageButton muteButton;
    public final AppCompatImageButton fullscreenButton;
    public final AppCompatSeekBar brightnessBar;
    public final AppCompatTextView hintText;
    public final AppCompatTextView labelText;
    public final AppCompatTextView infoText;
    public final ConstraintLayout rootLayout;

    /**
     * The views are matched to fields by argument position only. Several arguments share a type,
     * so passing them in another order still compiles but swaps the views. localFieldCount is
     * forwarded to ViewDataBinding as the number of observed fields.
     */
    public ControlPanelBinding(Object bindingComponent, View view, int localFieldCount, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatImageButton appCompatImageButton3, AppCompatImageButton appCompatImageButton4, AppCompatSeekBar appCompatSeekBar, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6, AppCompatImageButton appCompatImageButton5, AppCompatImageButton appCompatImageButton6, AppCompatSeekBar appCompatSeekBar2, AppCompatTextView appCompatTextView7, AppCompatTextView appCompatTextView8, AppCompatTextView appCompatTextView9, ConstraintLayout constraintLayout) {
        super(bindingComponent, view, localFieldCount);

        this.prevButton = appCompatImageButton;
        this.nextButton = appCompatImageButton2;
        this.elapsedText = appCompatTextView;
        this.remainingText = appCompatTextView2;
        this.stopButton = appCompatImageButton3;
        this.playButton = appCompatImageButton4;
        this.volumeBar = appCompatSeekBar;
        this.startText = appCompatTextView3;
        this.endText = appCompatTextView4;
        this.speedText = appCompatTextView5;
        this.loopText = appCompatTextView6;
        this.muteButton = appCompatImageButton5;
        this.fullscreenButton = appCompatImageButton6;
        this.brightnessBar = appCompatSeekBar2;
        this.hintText = appCompatTextView7;
        this.labelText = appCompatTextView8;
        this.infoText = appCompatTextView9;
        this.rootLayout = constraintLayout;
    }

    public static ControlPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {

        // The returned component is ignored; inflateWith receives null instead.
        DataBindingUtil.getDefaultComponent();

        return inflateWith(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static ControlPanelBinding inflateWith(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // inflateInternal inflates the layout resource and attaches it to viewGroup only when
        // attachToRoot is true. The cast throws ClassCastException unless the binding the runtime
        // creates for this layout is a ControlPanelBinding.
        return (ControlPanelBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fenvaro.videotoolui.LayoutIds2.controlPanel, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * In the implementation, this stores the listener, marks it dirty and requests a rebind. A
     * null listener is later handed to every button as is.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);
}
