/*
 * Gives typed access to the bottom panel layout's views. inflate builds the view tree from the
 * layout and passes its root to bind. bind finds the two required children by id and wraps them,
 * with the root, in one object whose public final fields callers read directly.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.BottomControlView;


public final class BottomPanelBinding {
    public final ConstraintLayout root;
    public final BottomControlView bottomControl;
    public final FragmentContainerView fragmentContainer;
    /**
     * bind fills this with the same ConstraintLayout as root, so both fields refer to one view.
     */
    public final ConstraintLayout contentLayout;

    /**
     * Stores the references without checks; only bind ensures that none of them is null.
     */
    public BottomPanelBinding(
            ConstraintLayout root,
            BottomControlView bottomControl,
            FragmentContainerView fragmentContainer,
            ConstraintLayout contentLayout) {
        this.root = root;
        this.bottomControl = bottomControl;
        this.fragmentContainer = fragmentContainer;
        this.contentLayout = contentLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    // Looks up every child view; throws naming the first required view that is missing.
    public static BottomPanelBinding bind(View view) {
        // id is reassigned before each lookup so that the throw below reports the lookup that
        // returned null. For example, if the control view is found but the fragment container is
        // not, id still holds bottomFragmentContainer when the exception is built.
        int id = EditorUiIds.bottomControlView;
        BottomControlView bottomControl = (BottomControlView) ViewBindings.findChildViewById(view, id);
        if (bottomControl != null) {
            id = EditorUiIds.bottomFragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
            if (fragmentContainer != null) {
                // The cast runs only after both children are found, so a root of another type
                // throws ClassCastException rather than the missing-view error.
                ConstraintLayout root = (ConstraintLayout) view;
                return new BottomPanelBinding(root, bottomControl, fragmentContainer, root);
            }
        }
        // Only reached after a null lookup; getResourceName turns the integer id into its
        // "package:type/entry" name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static BottomPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout's own root rather
        // than parent, which bind needs; parent then only supplies layout params, and attaching is
        // done by hand below.
        View view = inflater.inflate(LayoutIds.bottomPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return BottomPanelBinding.bind(view);
    }
}
