/*
 * Declares the views and variables of the control-panel layout as a typed binding that a concrete
 * subclass fills and wires. Inflation goes through the data binding library with the controlPanel
 * layout id. The subclass constructor passes the mapped views to this constructor by position and
 * implements the setters. Those setters store mClickListener and mViewModel and schedule the
 * rebinding that reads them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.LayoutIds2;
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel;

public abstract class ControlPanelBinding2 extends ViewDataBinding {

    /**
     * Read during the subclass's binding pass and applied to the controls layout and the play and
     * mute buttons.
     */
    public android.view.View.OnClickListener mClickListener;
    /**
     * Supplies the item-count LiveData that the subclass observes.
     */
    public VideoToolViewModel mViewModel;

    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final androidx.constraintlayout.widget.ConstraintLayout controlsLayout;
    public final androidx.appcompat.widget.AppCompatImageView playIcon;
    public final androidx.appcompat.widget.AppCompatImageButton playButton;
    public final androidx.constraintlayout.widget.ConstraintLayout seekLayout;
    public final androidx.recyclerview.widget.RecyclerView itemList;
    public final androidx.appcompat.widget.AppCompatSeekBar progressBar;
    public final androidx.appcompat.widget.AppCompatTextView currentTimeText;
    public final androidx.appcompat.widget.AppCompatTextView totalTimeText;
    public final androidx.recyclerview.widget.RecyclerView effectList;
    public final androidx.appcompat.widget.AppCompatImageButton muteButton;
    public final androidx.appcompat.widget.AppCompatTextView timeText;
    public final androidx.recyclerview.widget.RecyclerView trackList;
    public final androidx.recyclerview.widget.RecyclerView clipList;
    public final com.google.android.material.appbar.MaterialToolbar topBar;
    public final androidx.appcompat.widget.AppCompatTextView titleText;

    /**
     * Parameter order differs from field order: textLayout and timelineLayout come first, matching
     * the first two slots the subclass passes, 12 and 18.
     */
    public ControlPanelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                    androidx.constraintlayout.widget.ConstraintLayout textLayout,
                                    androidx.constraintlayout.widget.ConstraintLayout timelineLayout,
                                    com.google.android.material.appbar.AppBarLayout appBar,
                                    androidx.constraintlayout.widget.ConstraintLayout controlsLayout,
                                    androidx.appcompat.widget.AppCompatImageView playIcon,
                                    androidx.appcompat.widget.AppCompatImageButton playButton,
                                    androidx.constraintlayout.widget.ConstraintLayout seekLayout,
                                    androidx.recyclerview.widget.RecyclerView itemList,
                                    androidx.appcompat.widget.AppCompatSeekBar progressBar,
                                    androidx.appcompat.widget.AppCompatTextView currentTimeText,
                                    androidx.appcompat.widget.AppCompatTextView totalTimeText,
                                    androidx.recyclerview.widget.RecyclerView effectList,
                                    androidx.appcompat.widget.AppCompatImageButton muteButton,
                                    androidx.appcompat.widget.AppCompatTextView timeText,
                                    androidx.recyclerview.widget.RecyclerView trackList,
                                    androidx.recyclerview.widget.RecyclerView clipList,
                                    com.google.android.material.appbar.MaterialToolbar topBar,
                                    androidx.appcompat.widget.AppCompatTextView titleText
    ) {
        // Runs first so the superclass's observer slots exist before the subclass registers
        // anything.
        super(_bindingComponent, _root, _localFieldCount);
        // These two final fields are declared at the end of the class body; Java allows the
        // constructor to assign them wherever they are declared.
        this.textLayout = textLayout;
        this.timelineLayout = timelineLayout;
        this.appBar = appBar;
        this.controlsLayout = controlsLayout;
        this.playIcon = playIcon;
        this.playButton = playButton;
        this.seekLayout = seekLayout;
        this.itemList = itemList;
        this.progressBar = progressBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        this.effectList = effectList;
        this.muteButton = muteButton;
        this.timeText = timeText;
        this.trackList = trackList;
        this.clipList = clipList;
        this.topBar = topBar;
        this.titleText = titleText;

    }

    /**
     * The implementation stores the listener, sets bit 0x2 and schedules a rebind.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    /**
     * The implementation sets bit 0x4; the new model's item count is observed on the next pass.
     */
    public abstract void setViewModel(@Nullable VideoToolViewModel viewModel);

    @NonNull
    public static ControlPanelBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlPanelBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if controlPanel maps to a ControlPanelBinding2 subclass; otherwise
        // it throws ClassCastException.
        return (ControlPanelBinding2) ViewDataBinding.inflateInternal(inflater, LayoutIds2.controlPanel, root, attachToRoot, bindingComponent);
    }
    /**
     * Filled by the constructor from its first two parameters.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout textLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout timelineLayout;
}
