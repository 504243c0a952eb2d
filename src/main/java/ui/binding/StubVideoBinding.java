/*
 * Holds the views of one video grid cell, found once by bind so the adapter does not have to
 * search for them again. bind requires the root to be a SquareFrameLayout and each of the four
 * children to exist.
 */
package ui.binding;

import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.photos.gallery.base.ui.widget.SquareFrameLayout;

import media.picker.PickerFragmentBinding;

/** A video cell of the picker's grid (BaseMediaAdapter): thumbnail, duration, pick circle, badge stub. */
public final class StubVideoBinding {
    public final SquareFrameLayout root;
    public final AppCompatImageView videoThumbnail;
    public final AppCompatTextView duration;
    public final ViewStub stub;
    public final AppCompatImageView overlayImage;

    public StubVideoBinding(SquareFrameLayout root, AppCompatImageView videoThumbnail, AppCompatTextView duration, ViewStub stub, AppCompatImageView overlayImage) {
        this.root = root;
        this.videoThumbnail = videoThumbnail;
        this.duration = duration;
        this.stub = stub;
        this.overlayImage = overlayImage;
    }

    /**
     * Looks the children up in order and stops at the first one missing; id holds the last id
     * tried, so the thrown message names the absent view.
     */
    public static StubVideoBinding bind(android.view.View rootView) {
        // The ids come from PickerFragmentBinding, not from a layout's R class.
        int id = PickerFragmentBinding.thumbImage;
        AppCompatImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
        if (thumbnail != null) {
            id = PickerFragmentBinding.videoDuration;
            AppCompatTextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration != null) {
                id = PickerFragmentBinding.stub;
                ViewStub stub = ViewBindings.findChildViewById(rootView, id);
                if (stub != null) {
                    id = PickerFragmentBinding.overlayImage;
                    AppCompatImageView overlay = ViewBindings.findChildViewById(rootView, id);
                    if (overlay != null) {
                        // The cast fails with ClassCastException when the cell layout's root is
                        // another view type.
                        return new StubVideoBinding((SquareFrameLayout) rootView, thumbnail, duration, stub, overlay);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
