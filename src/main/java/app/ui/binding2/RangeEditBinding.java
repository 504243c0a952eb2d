/*
 * Gives typed access to the range-edit layout: a thumbnail image, a timeline range seekbar, tabs
 * and three labels. inflate builds LayoutIds.layoutRangeEdit and hands its root to bind. bind
 * looks up each child by id in order and constructs the binding only when all of them are found; a
 * failed lookup throws with that id's resource name. Both layout fields receive the root view cast
 * to ConstraintLayout.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.tabs.TabLayout;


public final class RangeEditBinding {
    /**
     * Same object as contentLayout; bind casts the root once for each parameter, and both casts
     * yield the same reference.
     */
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final TimeLineRangeSeekbar rangeSeekbar;

    public final AppCompatTextView labelOne;

    public final AppCompatTextView labelThree;

    public final AppCompatTextView labelTwo;

    public final TabLayout tabLayout;

    /**
     * Filled from the view whose id is EditorUiIds.iconEnd, not from an id named after this field.
     */
    public final AppCompatImageView thumbnailView;

    /**
     * Arguments are positional; labelOne, labelTwo and labelThree share a type, so reordering them
     * compiles but binds the wrong labels.
     */
    public RangeEditBinding(ConstraintLayout rootLayout,
            AppCompatImageView thumbnailView,
            TimeLineRangeSeekbar rangeSeekbar,
            TabLayout tabLayout,
            AppCompatTextView labelOne,
            AppCompatTextView labelTwo,
            AppCompatTextView labelThree,
            ConstraintLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.thumbnailView = thumbnailView;
        this.rangeSeekbar = rangeSeekbar;
        this.tabLayout = tabLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.contentLayout = contentLayout;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static RangeEditBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so the returned view is the new root; attaching it afterwards needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.layoutRangeEdit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RangeEditBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so a null result at any level leaves the failing
        // id for the exception message below.
        int id;
        id = EditorUiIds.iconEnd;
        AppCompatImageView thumbnailView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (thumbnailView != null) {
            id = EditorUiIds.rangeSeekbar;
            TimeLineRangeSeekbar rangeSeekbar = (TimeLineRangeSeekbar) ViewBindings.findChildViewById(rootView, id);
            if (rangeSeekbar != null) {
                // The TabLayout is resolved under EditorUiIds.tabs. The search stays within this
                // root's tree, so other layouts that use the same constant do not interfere.
                id = EditorUiIds.tabs;
                TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                if (tabLayout != null) {
                    id = EditorUiIds.labelOne;
                    AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (labelOne != null) {
                        id = EditorUiIds.labelTwo;
                        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (labelTwo != null) {
                            id = EditorUiIds.labelThree;
                            AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (labelThree != null) {
                                // The root is cast only after all six lookups succeed. A root that
                                // is not a ConstraintLayout throws ClassCastException at this
                                // point.
                                return new RangeEditBinding((ConstraintLayout) rootView, thumbnailView,
                                        rangeSeekbar, tabLayout, labelOne, labelTwo, labelThree,
                                        (ConstraintLayout) rootView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of the recorded id
        // identifies the missing view.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
