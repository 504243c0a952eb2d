/*
 * Declares typed view handles for a player-controls layout and the click listener they share. Also
 * provides the factories that inflate the layout whose id is LayoutIds2.VolumeDialogLayout.
 * inflate looks up the default binding component, does not use it, and calls inflateWith with
 * null. inflateWith goes through ViewDataBinding.inflateInternal and casts the result to this
 * type. A subclass fills every final field in its constructor and applies the listener to the
 * buttons when it rebinds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerControlsBinding2 extends ViewDataBinding {
    /**
     * Public and mutable. Writing it directly bypasses setClickListener's dirty bit and rebind
     * request.
     */
    public View.OnClickListener clickListener;
    public final AppCompatTextView startText;
    public final AppCompatTextView endText;
    public final AppCompatTextView currentText;
    public final AppCompatTextView durationText;
    public final AppCompatImageButton rewindButton;
    public final AppCompatImageButton playButton;
    public final AppCompatImageButton forwardButton;
    public final AppCompatImageButton closeButton;
    public final AppCompatSeekBar seekBar;
    public final AppCompatTextView titleText;
    public final AppCompatImageView thumbView;
    public final ConstraintLayout rootLayout;

    /**
     * Views are stored by argument position. Five of them are AppCompatTextView and four are
     * AppCompatImageButton, so a reordered call compiles but mislabels views.
     */
    public PlayerControlsBinding2(Object bindingComponent, View view, int localFieldCount, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2, AppCompatImageButton appCompatImageButton3, AppCompatImageButton appCompatImageButton4, AppCompatSeekBar appCompatSeekBar, AppCompatTextView appCompatTextView5, AppCompatImageView appCompatImageView, ConstraintLayout constraintLayout) {
        super(bindingComponent, view, localFieldCount);

        this.startText = appCompatTextView;
        this.endText = appCompatTextView2;
        this.currentText = appCompatTextView3;
        this.durationText = appCompatTextView4;
        this.rewindButton = appCompatImageButton;
        this.playButton = appCompatImageButton2;
        this.forwardButton = appCompatImageButton3;
        this.closeButton = appCompatImageButton4;
        this.seekBar = appCompatSeekBar;
        this.titleText = appCompatTextView5;
        this.thumbView = appCompatImageView;
        this.rootLayout = constraintLayout;
    }

    public static PlayerControlsBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {

        // The result is ignored; inflateWith gets null as the component.
        DataBindingUtil.getDefaultComponent();

        return inflateWith(layoutInflater, viewGroup, attachToRoot, null);
    }

    /**
     * The binding component is passed through, and null means none.
     */
    public static PlayerControlsBinding2 inflateWith(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // Throws ClassCastException unless the binding created for this layout is a
        // PlayerControlsBinding2.
        return (PlayerControlsBinding2) ViewDataBinding.inflateInternal(layoutInflater, com.fenvaro.videotoolui.LayoutIds2.VolumeDialogLayout, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * In the implementation, the listener reaches the buttons only when the requested rebind runs,
     * not during this call.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);
}
