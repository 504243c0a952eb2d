/*
 * Gives typed access to a ConstraintLayout root and its two image views from the constraintDualAlt
 * layout. inflate builds the layout and passes it to bind; bind can also be called on an existing
 * view. It looks the children up in a fixed order and throws, naming the first one it cannot find.
 * contentLayout and rootView are the same object.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.imageview.ShapeableImageView;

public final class ConstraintDualAltBinding {
    public final ConstraintLayout rootView;

    public final ConstraintLayout contentLayout;
    public final ShapeableImageView shapeImage;
    public final AppCompatImageView imageView;

    public ConstraintDualAltBinding(ConstraintLayout rootView,
                                  ConstraintLayout contentLayout,
                                  ShapeableImageView shapeImage,
                                  AppCompatImageView imageView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.shapeImage = shapeImage;
        this.imageView = imageView;
    }

    public static ConstraintDualAltBinding bind(View rootView) {
        
        // The root doubles as contentLayout, so a root of another type fails here with
        // ClassCastException before any child lookup.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        int id = EditorUiIds.dualShapeImage;
        // id is reassigned before each lookup, so a break leaves it on the missing view; with the
        // shape image found but dualImage absent, the message names dualImage.
        missingId: {
            ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (shapeImage == null) {
                break missingId;
            }
            
            id = EditorUiIds.dualImage;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            
            return new ConstraintDualAltBinding((ConstraintLayout) rootView, contentLayout, shapeImage, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ConstraintDualAltBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // root is passed only for layout parameters and the view is attached below, so root must
        // not be null when attachToRoot is true.
        final View inflated = layoutInflater.inflate(LayoutIds.constraintDualAlt, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return ConstraintDualAltBinding.bind(inflated);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
