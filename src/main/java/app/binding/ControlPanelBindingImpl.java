/*
 * Concrete control-panel binding. It resolves the layout's views into a 19-slot array, passes them
 * to the base constructor, and puts the shared click listener on its six buttons. setClickListener
 * and invalidateAll set bits in dirtyFlags under this object's lock and request a rebind.
 * executeBindings then takes and clears those bits in one locked step and reapplies the listener
 * when either bit was set. The layout has no observed fields, so onFieldChange reports no change.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.BindingIds;

public class ControlPanelBindingImpl extends ControlPanelBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 7 through 18. Slots 0 to 6 (the root and the six buttons) are not
     * listed here; mapBindings finds them by their layout tags.
     */
    public static final SparseIntArray viewsWithIds;

    /**
     * The slot-0 view. It is a different view from the inherited rootLayout, which comes from slot
     * 17.
     */
    public final ConstraintLayout rootLayout3;
    /**
     * Bit 0 marks a listener change, and bit 1 a full rebind. The field starts as all ones, but
     * the constructor ends with invalidateAll, which overwrites it with 0x2.
     */
    public long dirtyFlags = -1;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelVolumeBar, 7);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelBrightnessBar, 8);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelEndText, 9);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelStartText, 10);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelElapsedText, 11);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelRemainingText, 12);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelLabelText, 13);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelHintText, 14);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelSpeedText, 15);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelLoopText, 16);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.panelLayout, 17);
        viewsWithIds.put(com.fenvaro.videotoolui.ViewIds2.infoText, 18);
    }

    public ControlPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nineteen slots cover indices 0 to 18, the highest index used in viewsWithIds and in the
        // constructor below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includes, viewsWithIds));
    }

    public ControlPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot goes to the parameter at the same position in the base constructor. For
        // example, slots 5 and 6 become prevButton and nextButton, and slot 18 becomes infoText.
        super(bindingComponent, root, 0
                , (AppCompatImageButton) bindings[5]
                , (AppCompatImageButton) bindings[6]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[12]
                , (AppCompatImageButton) bindings[1]
                , (AppCompatImageButton) bindings[2]
                , (AppCompatSeekBar) bindings[7]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[15]
                , (AppCompatTextView) bindings[16]
                , (AppCompatImageButton) bindings[3]
                , (AppCompatImageButton) bindings[4]
                , (AppCompatSeekBar) bindings[8]
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[13]
                , (AppCompatTextView) bindings[18]
                , (ConstraintLayout) bindings[17]
        );
        // Resets the tags of the tag-located views (slots 0 to 6) to null once they are resolved.
        this.prevButton.setTag(null);
        this.nextButton.setTag(null);
        this.stopButton.setTag(null);
        this.playButton.setTag(null);
        this.muteButton.setTag(null);
        this.fullscreenButton.setTag(null);
        this.rootLayout3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout3.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first bind, so the current listener, null at this point, is applied to all
        // six buttons.
        invalidateAll();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The lock matches the one in executeBindings, which reads and clears the same field.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Registered property callbacks learn about the change before the rebind is requested.
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset happen in one locked step. A setter call that arrives during the
        // rest of this method sets a fresh bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // bit 0: click listener changed, bit 1: full rebind
        long dirtyFlagsOrZero = dirtyFlags & 0x3L;
        // Example: after only setClickListener, the flags are 0x1, and 0x1 & 0x3 is nonzero. All
        // six buttons then get the same listener, which can tell them apart through the View it
        // receives.
        if (dirtyFlagsOrZero != 0) {
            this.prevButton.setOnClickListener(clickListener);
            this.nextButton.setOnClickListener(clickListener);
            this.stopButton.setOnClickListener(clickListener);
            this.playButton.setOnClickListener(clickListener);
            this.muteButton.setOnClickListener(clickListener);
            this.fullscreenButton.setOnClickListener(clickListener);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any setter
            // or invalidateAll call.
            return dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending bit 0 is dropped. Bit 1 alone still
            // reapplies the listener.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0, nothing is observed.
        return false;
    }
}
