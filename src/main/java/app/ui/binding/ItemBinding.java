/*
 * Binds an item layout rooted at a RelativeLayout that holds an icon, a button, a nested
 * RelativeLayout, two labels and a second image. inflate creates the tree from
 * LayoutIds.itemLayout and passes it to bind. bind looks each child id up under the root, throws a
 * NullPointerException naming the first absent id, and wraps the results together with the cast
 * root. getRoot returns that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ResourceIds;

@SuppressWarnings("all")
public final class ItemBinding {
    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatImageView imageTwo;

    /**
     * A RelativeLayout bound by itemLayoutTwo, distinct from root. Both share a type, so swapping
     * the constructor's first and fourth arguments would compile.
     */
    @NonNull
    public final RelativeLayout layoutTwo;

    /**
     * The same view passed to bind. The layout's top element must be a RelativeLayout, or bind's
     * final cast throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    /**
     * Takes views in lookup order, with root first, and stores them in final fields that never
     * change afterwards.
     */
    public ItemBinding(
        @NonNull RelativeLayout root,
        @NonNull AppCompatImageView icon,
        @NonNull AppCompatButton button,
        @NonNull RelativeLayout layoutTwo,
        @NonNull AppCompatTextView labelOne,
        @NonNull AppCompatTextView labelTwo,
        @NonNull AppCompatImageView imageTwo
    ) {
        this.root = root;
        this.icon = icon;
        this.button = button;
        this.layoutTwo = layoutTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.imageTwo = imageTwo;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Six lookups in fixed order, each stopping at the first miss. For example, a missing
     * itemButton is reported even if itemImageTwo is also absent. All ids here are item-specific;
     * none of the shared label ids are used.
     */
    @NonNull
    public static ItemBinding bind(@NonNull View root) {
        int id = ResourceIds.itemIcon;
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.itemButton;
        AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(root, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.itemLayoutTwo;
        RelativeLayout layoutTwo = (RelativeLayout) ViewBindings.findChildViewById(root, id);
        if (layoutTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.itemLabelOne;
        AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.itemLabelTwo;
        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.itemImageTwo;
        AppCompatImageView imageTwo = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // The root is cast only here, after all six children were found.
        return new ItemBinding(
            (RelativeLayout) root,
            icon,
            button,
            layoutTwo,
            labelOne,
            labelTwo,
            imageTwo
        );
    }

    /**
     * When attachToParent is true, the new root is added to parent before bind runs, so a failing
     * lookup leaves the root attached. A null parent with attachToParent true throws
     * NullPointerException at addView.
     */
    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the parent's layout params shape the root
        // without adding it yet.
        View root = inflater.inflate(LayoutIds.itemLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
