/*
 * Wraps the constraintDual layout: a ConstraintLayout root, reused as contentLayout, plus a
 * shapeable image and a plain image found by id. bind resolves both children on a given view and
 * throws NullPointerException naming the first id it cannot resolve. inflate creates the layout,
 * attaches it if asked, then delegates to bind. It resolves the same two ids as
 * ConstraintDualAltBinding but inflates a different layout.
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

public final class ConstraintDualBinding {
    public final ConstraintLayout rootView;

    public final ConstraintLayout contentLayout;
    public final ShapeableImageView shapeImage;
    public final AppCompatImageView imageView;

    public ConstraintDualBinding(ConstraintLayout rootView,
                                 ConstraintLayout contentLayout,
                                 ShapeableImageView shapeImage,
                                 AppCompatImageView imageView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.shapeImage = shapeImage;
        this.imageView = imageView;
    }

    public static ConstraintDualBinding bind(View rootView) {
        
        // No lookup is needed for contentLayout because it is the root, cast once; a root that is
        // not a ConstraintLayout fails with ClassCastException.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        // Because id tracks the current lookup, the throw after the labeled block reports exactly
        // the view that was missing.
        int id = EditorUiIds.dualShapeImage;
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
            
            return new ConstraintDualBinding((ConstraintLayout) rootView, contentLayout, shapeImage, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ConstraintDualBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // Inflating unattached and then calling addView builds the binding the same way whether or
        // not it is attached; a null root with attachToRoot true fails at addView.
        final View inflated = layoutInflater.inflate(LayoutIds.constraintDual, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return ConstraintDualBinding.bind(inflated);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
