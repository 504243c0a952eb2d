/*
 * Exposes the toolbar and eight text views of layout_parallax_tool_bar as final fields of a data
 * binding object. Seven of the text views are buttons, for video edit, photo edit, collage, trim,
 * compress, reverse and gallery, and the eighth is the draft count. The three inflate overloads
 * funnel into the four-argument one, which lets the data binding library inflate the layout and
 * return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import videoeditor.videomaker.video.master.R;

/** Binding of layout/layout_parallax_tool_bar. Fields are set once in the constructor. */
public abstract class ParallaxToolBarBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView videoEditButton;

    @NonNull
    public final TextView photoEditButton;

    @NonNull
    public final TextView collageButton;

    @NonNull
    public final TextView trimButton;

    @NonNull
    public final TextView compressButton;

    @NonNull
    public final TextView reverseButton;

    @NonNull
    public final TextView galleryButton;

    @NonNull
    public final TextView draftCountTextView;

    /**
     * Views come in already resolved, in the order of the parameters, and are stored once; since
     * the fields are final, a binding keeps pointing at the views of the layout it was made for.
     */
    protected ParallaxToolBarBinding(Object bindingComponent, View root, int localFieldCount, Toolbar toolbar, TextView videoEditButton, TextView photoEditButton, TextView collageButton, TextView trimButton, TextView compressButton, TextView reverseButton, TextView galleryButton, TextView draftCountTextView) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.videoEditButton = videoEditButton;
        this.photoEditButton = photoEditButton;
        this.collageButton = collageButton;
        this.trimButton = trimButton;
        this.compressButton = compressButton;
        this.reverseButton = reverseButton;
        this.galleryButton = galleryButton;
        this.draftCountTextView = draftCountTextView;
    }

    @NonNull
    public static ParallaxToolBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and the library's default binding component, so the caller must add the
        // returned root view itself.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ParallaxToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the library's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ParallaxToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_parallax_tool_bar, root, attachToRoot, component);
    }
}
