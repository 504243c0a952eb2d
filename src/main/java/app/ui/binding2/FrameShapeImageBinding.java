/*
 * Binds the frameShapeImage layout, a FrameLayout root with one ShapeableImageView. bind finds
 * that view by frameShapeImage and throws NullPointerException naming the id when it is absent.
 * inflate inflates detached, attaches on request, and binds. FrameShapeImageOnlyBinding looks up
 * the same id in a different layout.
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

public final class FrameShapeImageBinding {
    public final FrameLayout rootView;

    public final ShapeableImageView shapeImage;

    public FrameShapeImageBinding(FrameLayout rootView,
                                   ShapeableImageView shapeImage) {
        this.rootView = rootView;
        this.shapeImage = shapeImage;
    }

    public static FrameShapeImageBinding bind(View rootView) {
        
        int id = EditorUiIds.frameShapeImage;
        missingId: {
            ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (shapeImage == null) {
                break missingId;
            }
            
            // The root cast comes after the lookup, so a root that is not a FrameLayout throws
            // ClassCastException only when the image exists.
            return new FrameShapeImageBinding((FrameLayout) rootView, shapeImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FrameShapeImageBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // Passing false here and calling addView below means root must be non-null when
        // attachToRoot is true.
        final View inflated = layoutInflater.inflate(LayoutIds.frameShapeImage, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameShapeImageBinding.bind(inflated);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
