/*
 * Binds an already inflated SquareFrameLayout item holding a thumbnail image, a ViewStub and an
 * overlay image. bind looks up the three children in that order and fails on the first that is
 * absent.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.photos.gallery.base.ui.widget.SquareFrameLayout;

import media.picker.PickerFragmentBinding;

public final class StubSquareBinding {
    public final SquareFrameLayout root;
    public final AppCompatImageView imageView;
    public final ViewStub stub;
    public final AppCompatImageView overlayImage;

    public StubSquareBinding(SquareFrameLayout root, AppCompatImageView imageView, ViewStub stub, AppCompatImageView overlayImage) {
        this.root = root;
        this.imageView = imageView;
        this.stub = stub;
        this.overlayImage = overlayImage;
    }

    public static StubSquareBinding bind(android.view.View rootView) {
        int id;
        id = PickerFragmentBinding.thumbImage;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = PickerFragmentBinding.stub;
            // An inflated ViewStub replaces itself in the tree and can no longer be found by id.
            // bind must therefore run while the stub is still present, or this lookup returns null
            // and bind throws.
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
            if (stub != null) {
                id = PickerFragmentBinding.overlayImage;
                AppCompatImageView overlayImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (overlayImage != null) {
                    return new StubSquareBinding((SquareFrameLayout) rootView, imageView, stub, overlayImage);
                }
            }
        }
        // Reports thumbImage, stub or overlayImage, whichever was missing first.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
