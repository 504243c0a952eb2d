/*
 * Exposes the pinned tool bar's five text views as final fields of a data binding object: the
 * video edit, trim, compress and photo edit buttons and the draft count. Every inflate overload
 * ends in the four-argument one, which inflates layout_pin_tool_bar through the data binding
 * library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import videoeditor.videomaker.video.master.R;

/** Binding of layout/layout_pin_tool_bar. Fields are set once in the constructor. */
public abstract class PinToolBarBinding extends ViewDataBinding {
    @NonNull
    public final TextView videoEditButton;

    @NonNull
    public final TextView trimButton;

    @NonNull
    public final TextView compressButton;

    @NonNull
    public final TextView photoEditButton;

    @NonNull
    public final TextView draftCountTextView;

    /**
     * Unlike the parallax bar's binding there is no toolbar field; the constructor just stores the
     * five views it is given and passes localFieldCount to the base.
     */
    protected PinToolBarBinding(Object bindingComponent, View root, int localFieldCount, TextView videoEditButton, TextView trimButton, TextView compressButton, TextView photoEditButton, TextView draftCountTextView) {
        super(bindingComponent, root, localFieldCount);
        this.videoEditButton = videoEditButton;
        this.trimButton = trimButton;
        this.compressButton = compressButton;
        this.photoEditButton = photoEditButton;
        this.draftCountTextView = draftCountTextView;
    }

    @NonNull
    public static PinToolBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns the bar with no parent, using the default binding component; the caller adds the
        // root view.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PinToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PinToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_pin_tool_bar, root, attachToRoot, component);
    }
}
