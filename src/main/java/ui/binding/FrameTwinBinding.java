/*
 * Wraps a layout from LayoutIds.frameTwin whose root FrameLayout is stored in both the root and
 * container fields. inflate builds the tree and can attach it. bind performs no child lookups,
 * only a null check and a cast.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import media.picker.LayoutIds;

public final class FrameTwinBinding {
    public final FrameLayout root;
    public final FrameLayout container;

    public FrameTwinBinding(FrameLayout root, FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Passes a null parent and false, so the root has no parent-derived layout params and stays
     * detached.
     */
    public static FrameTwinBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameTwinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.frameTwin, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * A null rootView fails with the message rootView, and a non-FrameLayout root fails with
     * ClassCastException.
     */
    public static FrameTwinBinding bind(android.view.View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        FrameLayout root = (FrameLayout) rootView;
        return new FrameTwinBinding(root, root);
    }
}
