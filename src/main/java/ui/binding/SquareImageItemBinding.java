/*
 * Binds an already inflated item view whose ConstraintLayout root holds a title text, a
 * SquareImageView and a label text. bind is the entry point here, as the class has no inflate
 * method. It resolves the three children in that order.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.photos.gallery.simple.widget.SquareImageView;

import media.picker.PickerFragmentBinding;

public final class SquareImageItemBinding {
    public final ConstraintLayout root;
    public final AppCompatTextView titleText;
    public final SquareImageView imageView;
    public final AppCompatTextView labelText;

    public SquareImageItemBinding(ConstraintLayout root, AppCompatTextView titleText, SquareImageView imageView, AppCompatTextView labelText) {
        this.root = root;
        this.titleText = titleText;
        this.imageView = imageView;
        this.labelText = labelText;
    }

    public static SquareImageItemBinding bind(android.view.View rootView) {
        int id;
        id = PickerFragmentBinding.itemTitle;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = PickerFragmentBinding.itemImage;
            SquareImageView imageView = (SquareImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = PickerFragmentBinding.itemLabel;
                AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (labelText != null) {
                    // The root is cast only after all three children are found, so a wrong root
                    // type surfaces here.
                    return new SquareImageItemBinding((ConstraintLayout) rootView, titleText, imageView, labelText);
                }
            }
        }
        // Names the first missing id: itemTitle, then itemImage, then itemLabel.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
