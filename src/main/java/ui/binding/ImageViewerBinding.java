/*
 * Binds the image viewer layout: a DismissFrameLayout root holding an AppCompatImageView and a
 * SubsamplingScaleImageView. inflate builds LayoutIds.imageViewer and delegates to bind. bind
 * finds both children by their PickerFragmentBinding ids and returns a binding whose root and
 * container fields are the same object.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout;
import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView;

import media.picker.LayoutIds;
import media.picker.PickerFragmentBinding;

public final class ImageViewerBinding {
    public final DismissFrameLayout root;
    public final DismissFrameLayout container;
    public final AppCompatImageView imageView;
    public final SubsamplingScaleImageView scaleImageView;

    public ImageViewerBinding(DismissFrameLayout root, DismissFrameLayout container, AppCompatImageView imageView, SubsamplingScaleImageView scaleImageView) {
        this.root = root;
        this.container = container;
        this.imageView = imageView;
        this.scaleImageView = scaleImageView;
    }

    public DismissFrameLayout getRoot() {
        return root;
    }

    /**
     * The parent is used only for layout params during inflation; addView runs only when
     * attachToParent is true, and then the parent must not be null.
     */
    public static ImageViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.imageViewer, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ImageViewerBinding bind(android.view.View rootView) {
        int id;
        // The root is cast before any lookup, so a root of the wrong type throws
        // ClassCastException even when both children exist.
        DismissFrameLayout root = (DismissFrameLayout) rootView;
        id = PickerFragmentBinding.previewImage;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = PickerFragmentBinding.scaleImage;
            SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
            if (scaleImageView != null) {
                return new ImageViewerBinding(root, root, imageView, scaleImageView);
            }
        }
        // id names whichever lookup failed: previewImage if the image view was absent, or
        // scaleImage if only the scale view was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
