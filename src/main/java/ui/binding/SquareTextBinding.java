/*
 * Binds an already inflated SquareFrameLayout item holding an icon image, a label and a badge
 * image. bind finds the three children by PickerFragmentBinding ids in that order and fails at the
 * first one that is absent.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.photos.gallery.base.ui.widget.SquareFrameLayout;

import media.picker.PickerFragmentBinding;

public final class SquareTextBinding {
    public final SquareFrameLayout root;
    public final AppCompatImageView iconView;
    public final TextView labelText;
    public final AppCompatImageView badgeView;

    public SquareTextBinding(SquareFrameLayout root, AppCompatImageView iconView, TextView labelText, AppCompatImageView badgeView) {
        this.root = root;
        this.iconView = iconView;
        this.labelText = labelText;
        this.badgeView = badgeView;
    }

    public SquareFrameLayout getRoot() {
        return root;
    }

    public static SquareTextBinding bind(android.view.View rootView) {
        int id;
        id = PickerFragmentBinding.iconView;
        AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = PickerFragmentBinding.labelText;
            // Cast to TextView rather than AppCompatTextView, so any TextView subclass under
            // labelText is accepted.
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText != null) {
                id = PickerFragmentBinding.badgeView;
                AppCompatImageView badgeView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (badgeView != null) {
                    // The root is cast to SquareFrameLayout last, after all three children are
                    // present.
                    return new SquareTextBinding((SquareFrameLayout) rootView, iconView, labelText, badgeView);
                }
            }
        }
        // id is iconView, labelText or badgeView, depending on which lookup came back null first.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
