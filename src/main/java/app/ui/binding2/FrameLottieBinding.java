/*
 * Binds the frameLottie layout: a FrameLayout root with a plain image view, a Lottie animation
 * view and a shapeable image view. bind resolves them in that order and builds the binding only
 * when all three exist; otherwise it throws NullPointerException naming the first id not found.
 * inflate creates the view unattached, adds it to the parent if asked, and passes it to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.imageview.ShapeableImageView;

public final class FrameLottieBinding {
    public final FrameLayout rootView;

    public final AppCompatImageView imageView;
    public final LottieAnimationView animationView;
    public final ShapeableImageView shapeImage;

    public FrameLottieBinding(FrameLayout rootView,
                               AppCompatImageView imageView,
                               LottieAnimationView animationView,
                               ShapeableImageView shapeImage) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.animationView = animationView;
        this.shapeImage = shapeImage;
    }

    public static FrameLottieBinding bind(View rootView) {
        
        // id is kept in step with each lookup so the message after the block names the missing
        // view; with the image and animation present but no shape image, it reports
        // lottieShapeImage.
        int id = EditorUiIds.lottieImage;
        missingId: {
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            
            id = EditorUiIds.lottieAnimation;
            LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            
            id = EditorUiIds.lottieShapeImage;
            ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (shapeImage == null) {
                break missingId;
            }
            
            // The root is cast only after every child is found, so a root that is not a
            // FrameLayout surfaces as ClassCastException, not as a missing-view error.
            return new FrameLottieBinding((FrameLayout) rootView, imageView, animationView, shapeImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FrameLottieBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // Because the inflater never attaches, a null root is allowed only when attachToRoot is
        // false.
        final View inflated = layoutInflater.inflate(LayoutIds.frameLottie, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameLottieBinding.bind(inflated);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
