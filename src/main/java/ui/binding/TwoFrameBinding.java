/*
 * Wraps a layout from LayoutIds.twoFrame whose root FrameLayout is also exposed as the container.
 * inflate builds the tree and can attach it. bind only null-checks and casts the root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import media.picker.LayoutIds;

public final class TwoFrameBinding {
    public final FrameLayout root;
    public final FrameLayout container;

    public TwoFrameBinding(FrameLayout root, FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Uses no parent, so the result carries no parent layout params and is not attached.
     */
    public static TwoFrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TwoFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.twoFrame, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Both constructor arguments are the same FrameLayout, so root and container always refer to
     * one view.
     */
    public static TwoFrameBinding bind(android.view.View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        FrameLayout root = (FrameLayout) rootView;
        return new TwoFrameBinding(root, root);
    }
}
