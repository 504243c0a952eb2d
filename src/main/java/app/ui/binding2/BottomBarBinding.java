/*
 * Gives typed access to the views of the bottom-bar layout, so callers reach each child through a
 * final field instead of repeated id lookups. inflate builds the tree from
 * LayoutIds.layoutBottomBar and passes its root to bind. bind resolves the children by id in a
 * fixed order and builds the binding only when every lookup succeeds; otherwise it throws, naming
 * the first view it could not find. The binding holds only view references, and each inflate or
 * bind call returns a new, independent instance.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.BottomControlView;


public final class BottomBarBinding {
    /**
     * Same object as contentLayout, because bind passes the cast root view for both parameters;
     * either field reaches the top of the tree.
     */
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final BottomControlView bottomControl;

    public final TimeLineRangeSeekbar rangeSeekbar;

    public final AppCompatTextView labelOne;

    public final AppCompatTextView labelThree;

    public final AppCompatTextView labelTwo;

    public final AppCompatTextView captionText;

    public final AppCompatSeekBar seekBar;

    public final AppCompatTextView valueOne;

    public final AppCompatTextView valueTwo;

    /**
     * Arguments are matched by position. Several parameters share the type AppCompatTextView, so
     * swapping two of them in a call still compiles but binds the wrong views. Nothing here checks
     * for null or type, so a caller that skips bind must supply views from a matching tree.
     */
    public BottomBarBinding(ConstraintLayout rootLayout,
            BottomControlView bottomControl,
            AppCompatTextView captionText,
            TimeLineRangeSeekbar rangeSeekbar,
            AppCompatTextView labelOne,
            AppCompatTextView labelTwo,
            AppCompatTextView labelThree,
            ConstraintLayout contentLayout,
            AppCompatSeekBar seekBar,
            AppCompatTextView valueOne,
            AppCompatTextView valueTwo) {
        this.rootLayout = rootLayout;
        this.bottomControl = bottomControl;
        this.captionText = captionText;
        this.rangeSeekbar = rangeSeekbar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.contentLayout = contentLayout;
        this.seekBar = seekBar;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    /**
     * Returns the top-level layout, which is the view to attach to a parent or set as screen
     * content.
     */
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static BottomBarBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing false for attachToRoot makes the call return the new root itself rather than the
        // parent, while the parent is still used to build layout params. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.layoutBottomBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomBarBinding bind(View rootView) {
        // Holds the id of the lookup in progress. When a lookup returns null, the nested chain
        // falls straight through to the throw with id still set to that view, so the message names
        // the first missing one. Example: if labelTwo is absent, id equals EditorUiIds.labelTwo at
        // the throw.
        int id;
        id = EditorUiIds.bottomAnchor;
        // Each result is cast to its field type, so a view that has the right id but a different
        // class fails with ClassCastException rather than the missing-view message.
        BottomControlView bottomControl = (BottomControlView) ViewBindings.findChildViewById(rootView, id);
        if (bottomControl != null) {
            id = EditorUiIds.captionText;
            AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText != null) {
                id = EditorUiIds.rangeSeekbar;
                TimeLineRangeSeekbar rangeSeekbar = (TimeLineRangeSeekbar) ViewBindings.findChildViewById(rootView, id);
                if (rangeSeekbar != null) {
                    id = EditorUiIds.labelOne;
                    AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (labelOne != null) {
                        id = EditorUiIds.labelTwo;
                        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (labelTwo != null) {
                            id = EditorUiIds.labelThree;
                            AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (labelThree != null) {
                                // The root is cast rather than looked up, and this happens only
                                // after the six lookups above succeed. A root that is not a
                                // ConstraintLayout fails here with ClassCastException.
                                ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                id = EditorUiIds.progressSeekBar;
                                AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                                if (seekBar != null) {
                                    id = EditorUiIds.valueOne;
                                    AppCompatTextView valueOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (valueOne != null) {
                                        id = EditorUiIds.valueTwo;
                                        AppCompatTextView valueTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (valueTwo != null) {
                                            // contentLayout fills both the rootLayout and the
                                            // contentLayout parameters.
                                            return new BottomBarBinding(contentLayout,
                                                    bottomControl, captionText, rangeSeekbar, labelOne,
                                                    labelTwo, labelThree, contentLayout,
                                                    seekBar, valueOne, valueTwo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
