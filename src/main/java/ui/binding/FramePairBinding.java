/*
 * Wraps a layout whose root is a single FrameLayout and exposes that one view as both root and
 * container. inflate builds LayoutIds.framePair and can attach it to a parent. bind only checks
 * for null and casts, with no child lookups.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import media.picker.LayoutIds;

public final class FramePairBinding {
    public final FrameLayout root;
    public final FrameLayout container;

    public FramePairBinding(FrameLayout root, FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * With no parent, the inflated root gets no layout params from a parent and is never attached.
     */
    public static FramePairBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FramePairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.framePair, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * A root that is not a FrameLayout throws ClassCastException after the null check passes.
     */
    public static FramePairBinding bind(android.view.View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        FrameLayout root = (FrameLayout) rootView;
        return new FramePairBinding(root, root);
    }
}
