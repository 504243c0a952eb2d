/*
 * Finds the five required child views of a ConstraintLayout item root by id and keeps them as
 * public fields. The constructor is private, so bind is the only way to build one from outside,
 * and getRoot returns the root view itself.
 */
package com.fenvaro.video.materials.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.materials.R;

/** View binding of layout/item_material: a material's cover, length, check box and index badge. */
public final class MaterialItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView cover;
    @NonNull
    public final AppCompatImageView check;
    @NonNull
    public final View placeholder;
    @NonNull
    public final AppCompatTextView indexBadge;
    @NonNull
    public final AppCompatTextView timeText;

    private MaterialItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView cover, @NonNull AppCompatImageView check,
                                @NonNull View placeholder, @NonNull AppCompatTextView indexBadge, @NonNull AppCompatTextView timeText) {
        this.rootView = rootView;
        this.cover = cover;
        this.check = check;
        this.placeholder = placeholder;
        this.indexBadge = indexBadge;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialItemBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a failed lookup it names the first
        // missing view.
        int id = R.id.cover;
        AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
        // Lookups run in a fixed order: cover, check, placeholder, indexBadge, timeText; the first
        // null ends the chain.
        if (cover != null) {
            id = R.id.check;
            AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
            if (check != null) {
                id = R.id.placeholder;
                View placeholder = ViewBindings.findChildViewById(rootView, id);
                if (placeholder != null) {
                    id = R.id.indexBadge;
                    AppCompatTextView indexBadge = ViewBindings.findChildViewById(rootView, id);
                    if (indexBadge != null) {
                        id = R.id.timeText;
                        AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
                        if (timeText != null) {
                            // The root is cast, so a root that is not a ConstraintLayout throws
                            // ClassCastException rather than the message below.
                            return new MaterialItemBinding((ConstraintLayout) rootView, cover, check, placeholder, indexBadge, timeText);
                        }
                    }
                }
            }
        }
        // Fails with the resource name of the missing id instead of returning a binding with null
        // fields.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
