/*
 * Binds a FrameLayout root holding an overlay view, an image view, a text view, a ViewPager2 and a
 * Toolbar. inflate builds LayoutIds.pagerToolbar and calls bind. bind looks up the five children
 * in the order overlay, image, text, pager, toolbar and returns a binding only when all are
 * present.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import media.picker.LayoutIds;
import media.picker.PickerFragmentBinding;

public final class PagerToolbarBinding {
    public final FrameLayout root;
    /**
     * Kept as a plain View with no cast, so any view class under pagerOverlay is accepted.
     */
    public final android.view.View overlay;
    public final AppCompatImageView imageView;
    public final AppCompatTextView textView;
    public final ViewPager2 pager;
    public final Toolbar toolbar;

    public PagerToolbarBinding(FrameLayout root, android.view.View overlay, AppCompatImageView imageView, AppCompatTextView textView, ViewPager2 pager, Toolbar toolbar) {
        this.root = root;
        this.overlay = overlay;
        this.imageView = imageView;
        this.textView = textView;
        this.pager = pager;
        this.toolbar = toolbar;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * addView runs only when attachToParent is true; the parent must then be non-null.
     */
    public static PagerToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.pagerToolbar, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Children are searched among the descendants of rootView. Each view except the overlay is
     * cast on lookup, and the root is cast to FrameLayout only once all five are found.
     */
    public static PagerToolbarBinding bind(android.view.View rootView) {
        int id;
        id = PickerFragmentBinding.pagerOverlay;
        android.view.View overlay = ViewBindings.findChildViewById(rootView, id);
        if (overlay != null) {
            id = PickerFragmentBinding.pagerImageView;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = PickerFragmentBinding.pagerTextView;
                AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (textView != null) {
                    id = PickerFragmentBinding.viewPager;
                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                    if (pager != null) {
                        // This is the same toolbar id that DetailScreenBinding and
                        // ListScreenBinding look up.
                        id = PickerFragmentBinding.toolbar;
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            return new PagerToolbarBinding((FrameLayout) rootView, overlay, imageView, textView, pager, toolbar);
                        }
                    }
                }
            }
        }
        // Example: with overlay, image and text found but no viewPager, id is
        // PickerFragmentBinding.viewPager when this throws.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
