/*
 * Gives typed access to an options layout rooted at a LinearLayoutCompat that holds two frames,
 * three icons and two labels. bind resolves each child id beneath the passed root in order and
 * throws a NullPointerException naming the first id it cannot find. Only after all of them are
 * found does it cast the root and call the constructor. getRoot hands back that same root. The
 * second label is bound from the shared id sharedLabelThree, which the preview and panel bindings
 * also read.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import resources.ResourceIds;

@SuppressWarnings("all")
public final class OptionsBinding {
    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final AppCompatImageView iconOne;

    @NonNull
    public final AppCompatImageView iconThree;

    @NonNull
    public final AppCompatImageView iconTwo;

    /**
     * The same object that getRoot returns and that was passed to bind.
     */
    @NonNull
    public final LinearLayoutCompat root;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    /**
     * Takes views in lookup order: frameOne, the three icons, frameTwo, then the labels. This
     * differs from the field order. All fields are final, so the set of views is fixed once the
     * instance is built.
     */
    public OptionsBinding(
        @NonNull LinearLayoutCompat root,
        @NonNull FrameLayout frameOne,
        @NonNull AppCompatImageView iconOne,
        @NonNull AppCompatImageView iconTwo,
        @NonNull AppCompatImageView iconThree,
        @NonNull FrameLayout frameTwo,
        @NonNull AppCompatTextView labelOne,
        @NonNull AppCompatTextView labelTwo
    ) {
        this.root = root;
        this.frameOne = frameOne;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.frameTwo = frameTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * A missing id stops the method with a NullPointerException before any later lookup runs. For
     * example, if optionsIconTwo is absent, the message names it and iconThree is never searched.
     * The final root cast throws ClassCastException for a root that is not a LinearLayoutCompat,
     * but only after all seven children were found.
     */
    @NonNull
    public static OptionsBinding bind(@NonNull View root) {
        int id = ResourceIds.optionsFrameOne;
        FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(root, id);
        if (frameOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.optionsIconOne;
        AppCompatImageView iconOne = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (iconOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.optionsIconTwo;
        AppCompatImageView iconTwo = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (iconTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.optionsIconThree;
        AppCompatImageView iconThree = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (iconThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.optionsFrameTwo;
        FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(root, id);
        if (frameTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.optionsLabelOne;
        AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // Unlike labelOne, this label uses a shared id. Its field name here does not match the
        // name the same id gets in PanelBinding (labelFour) or VideoPreviewBinding (labelSix).
        id = ResourceIds.sharedLabelThree;
        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        return new OptionsBinding(
            (LinearLayoutCompat) root,
            frameOne,
            iconOne,
            iconTwo,
            iconThree,
            frameTwo,
            labelOne,
            labelTwo
        );
    }
}
