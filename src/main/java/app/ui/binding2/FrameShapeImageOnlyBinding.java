/*
 * Binds the frameShapeImageOnly layout, a FrameLayout root with one ShapeableImageView found by
 * the frameShapeImage id. bind returns the binding when the image is present and otherwise throws
 * NullPointerException carrying the id's resource name. inflate creates the layout unattached,
 * adds it to the parent on request, and delegates to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.imageview.ShapeableImageView;

public final class FrameShapeImageOnlyBinding {
    public final FrameLayout rootView;

    public final ShapeableImageView shapeImage;

    public FrameShapeImageOnlyBinding(FrameLayout rootView,
                                       ShapeableImageView shapeImage) {
        this.rootView = rootView;
        this.shapeImage = shapeImage;
    }

    public static FrameShapeImageOnlyBinding bind(View rootView) {
        
        // Any view passed to bind needs a descendant with frameShapeImage, since
        // ViewBindings.findChildViewById searches the root's children, not the root itself.
        int id = EditorUiIds.frameShapeImage;
        missingId: {
            ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (shapeImage == null) {
                break missingId;
            }
            
            return new FrameShapeImageOnlyBinding((FrameLayout) rootView, shapeImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FrameShapeImageOnlyBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters only; attachment is done by addView, so a null root with
        // attachToRoot true fails there.
        final View inflated = layoutInflater.inflate(LayoutIds.frameShapeImageOnly, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameShapeImageOnlyBinding.bind(inflated);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
