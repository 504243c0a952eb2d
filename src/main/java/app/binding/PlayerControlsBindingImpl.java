/*
 * Concrete player-controls binding. It resolves thirteen views, passes them to the base
 * constructor, and puts one click listener on the rewind, play, forward and close buttons.
 * setClickListener and invalidateAll set bits in dirtyFlags under the object lock and request a
 * rebind. executeBindings swaps the bits out under the same lock and reapplies the listener
 * whenever either bit is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.BindingIds;

public class PlayerControlsBindingImpl extends PlayerControlsBinding2 {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Covers slots 5 to 12. Slots 0 to 4 (the root and the four buttons) are found by layout tag.
     */
    public static final SparseIntArray viewsWithIds;

    /**
     * Slot 0, the layout root. The inherited rootLayout is a different view, from slot 5.
     */
    public final ConstraintLayout rootLayout2;
    /**
     * Bit 0 marks a listener change, and bit 1 a full rebind. The all-ones start value is replaced
     * by 0x2 when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsLayout, 5);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.infoText, 6);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsThumb, 7);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsTitle, 8);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsSeekBar, 9);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsEndText, 10);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsCurrentText, 11);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.controlsDurationText, 12);
    }

    public PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Thirteen slots cover indices 0 to 12, the highest used below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    public PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fields follow parameter order, not id names. For example, startText receives slot 6, the
        // view that viewsWithIds registers under infoText.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[12]
                , (AppCompatImageButton) bindings[1]
                , (AppCompatImageButton) bindings[2]
                , (AppCompatImageButton) bindings[3]
                , (AppCompatImageButton) bindings[4]
                , (AppCompatSeekBar) bindings[9]
                , (AppCompatTextView) bindings[8]
                , (AppCompatImageView) bindings[7]
                , (ConstraintLayout) bindings[5]
        );
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the tag-located views, slots 0 to 4.
        this.rootLayout2.setTag(null);
        this.rewindButton.setTag(null);
        this.playButton.setTag(null);
        this.forwardButton.setTag(null);
        this.closeButton.setTag(null);
        // Stores this binding on the root view so it can be fetched from there later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Same lock as executeBindings, which reads and clears this field.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked step means a bit set after this point triggers a
        // further pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // bit 0: click listener changed, bit 1: full rebind
        long dirtyFlagsOrZero = dirtyFlags & 0x3L;
        // Example: invalidateAll leaves 0x2, and 0x2 & 0x3 is nonzero, so all four buttons get the
        // current listener, even when it is null.
        if (dirtyFlagsOrZero != 0) {
            this.rewindButton.setOnClickListener(clickListener);
            this.playButton.setOnClickListener(clickListener);
            this.forwardButton.setOnClickListener(clickListener);
            this.closeButton.setOnClickListener(clickListener);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and after each setter or
            // invalidateAll call.
            return dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits; bit 1 alone already covers the listener.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false; there are no observed fields.
        return false;
    }
}
