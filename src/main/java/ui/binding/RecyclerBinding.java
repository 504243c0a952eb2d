/*
 * Binds a FrameLayout root holding an overlay view and a RecyclerView. The one-argument inflate
 * builds LayoutIds.recycler with no parent, the three-argument form can attach it, and both end in
 * bind. bind finds the overlay first and the list second.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import media.picker.LayoutIds;
import media.picker.PickerFragmentBinding;

public final class RecyclerBinding {
    public final FrameLayout root;
    public final android.view.View overlay;
    public final RecyclerView recyclerView;

    public RecyclerBinding(FrameLayout root, android.view.View overlay, RecyclerView recyclerView) {
        this.root = root;
        this.overlay = overlay;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /** The grid list (MediaPickerFragment's name for it). */
    public RecyclerView getPhotoAndVideoListView() {
        return recyclerView;
    }

    /**
     * Delegates with a null parent and false, so the view is neither attached nor given parent
     * layout params.
     */
    public static RecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.recycler, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The overlay is not cast; the list view must be a RecyclerView, and the root must be a
     * FrameLayout, or a ClassCastException follows.
     */
    public static RecyclerBinding bind(android.view.View rootView) {
        int id;
        id = PickerFragmentBinding.recyclerOverlay;
        android.view.View overlay = ViewBindings.findChildViewById(rootView, id);
        if (overlay != null) {
            id = PickerFragmentBinding.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new RecyclerBinding((FrameLayout) rootView, overlay, recyclerView);
            }
        }
        // id is recyclerOverlay if the first lookup failed, and recyclerView if only the second
        // did.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
