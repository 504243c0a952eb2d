/*
 * Gives typed access to the player timeline layout. inflate builds the view tree and passes its
 * root to bind. bind resolves sixteen children by id in a fixed sequence, stopping at the first
 * missing one. It then returns an object of public final fields. The root view fills both the root
 * and the container fields, and the children include a nested toolbar and an info layout.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;


public final class PlayerTimelineBinding {
    public final RelativeLayout root;
    public final CircularProgressIndicator progressIndicator;
    public final AppCompatTextView labelText;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    /**
     * Kept as plain View because bind applies no cast to the divider lookup.
     */
    public final View divider;
    public final MaterialButton thirdButton;
    /**
     * bind passes the root view here too, so container is the same RelativeLayout as root, not a
     * separate child.
     */
    public final RelativeLayout container;
    public final AppCompatImageButton leftButton;
    public final AppCompatImageButton rightButton;
    /**
     * Unlike container, this is a child RelativeLayout found by its own id, not the root.
     */
    public final RelativeLayout toolbar;
    public final LinearLayout infoLayout;
    public final AppCompatImageView iconView;
    public final TimeLineOverlaySeekbar timelineSeekbar;
    public final AppCompatTextView startTimeText;
    public final AppCompatTextView endTimeText;
    public final AppCompatTextView durationText;
    public final AppCompatImageView previewImage;

    /**
     * Assigns the eighteen references unchecked. Many neighbours share a type, such as the three
     * MaterialButtons, the two image buttons and the runs of AppCompatTextView. Reordering
     * arguments therefore compiles but maps views to the wrong fields; bind passes them in the
     * order declared here.
     */
    public PlayerTimelineBinding(
            RelativeLayout root,
            CircularProgressIndicator progressIndicator,
            AppCompatTextView labelText,
            MaterialButton firstButton,
            MaterialButton secondButton,
            View divider,
            MaterialButton thirdButton,
            RelativeLayout container,
            AppCompatImageButton leftButton,
            AppCompatImageButton rightButton,
            RelativeLayout toolbar,
            LinearLayout infoLayout,
            AppCompatImageView iconView,
            TimeLineOverlaySeekbar timelineSeekbar,
            AppCompatTextView startTimeText,
            AppCompatTextView endTimeText,
            AppCompatTextView durationText,
            AppCompatImageView previewImage) {
        this.root = root;
        this.progressIndicator = progressIndicator;
        this.labelText = labelText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.divider = divider;
        this.thirdButton = thirdButton;
        this.container = container;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.toolbar = toolbar;
        this.infoLayout = infoLayout;
        this.iconView = iconView;
        this.timelineSeekbar = timelineSeekbar;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.durationText = durationText;
        this.previewImage = previewImage;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    // Looks up every child view; throws naming the first required view that is missing.
    public static PlayerTimelineBinding bind(View view) {
        // Each id assignment precedes its lookup, so when a nested check fails, id holds exactly
        // the failed id. For example, if the duration text is absent, the message names
        // timelineDurationText, and the preview image lookup never runs.
        int id = EditorUiIds.timelineProgressIndicator;
        CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, id);
        if (progressIndicator != null) {
            id = EditorUiIds.timelineLabelText;
            AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (labelText != null) {
                id = EditorUiIds.timelineFirstButton;
                MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                if (firstButton != null) {
                    id = EditorUiIds.timelineSecondButton;
                    MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                    if (secondButton != null) {
                        id = EditorUiIds.timelineDivider;
                        // No cast, so any view class with the divider id satisfies this check.
                        View divider = ViewBindings.findChildViewById(view, id);
                        if (divider != null) {
                            id = EditorUiIds.timelineThirdButton;
                            MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                            if (thirdButton != null) {
                                // The root cast happens after the first six lookups succeed. A
                                // root that is not a RelativeLayout raises ClassCastException only
                                // at that point; earlier missing views report the missing-view
                                // error first.
                                RelativeLayout root = (RelativeLayout) view;
                                id = EditorUiIds.timelineLeftButton;
                                AppCompatImageButton leftButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
                                if (leftButton != null) {
                                    id = EditorUiIds.timelineRightButton;
                                    AppCompatImageButton rightButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
                                    if (rightButton != null) {
                                        id = EditorUiIds.timelineToolbar;
                                        // A view with this id that is not a RelativeLayout throws
                                        // ClassCastException here rather than the missing-view
                                        // error. The same holds for every cast in this method.
                                        RelativeLayout toolbar = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                        if (toolbar != null) {
                                            id = EditorUiIds.timelineInfoLayout;
                                            LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (infoLayout != null) {
                                                id = EditorUiIds.timelineIconView;
                                                AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                if (iconView != null) {
                                                    id = EditorUiIds.timelineSeekbar;
                                                    TimeLineOverlaySeekbar timelineSeekbar = (TimeLineOverlaySeekbar) ViewBindings.findChildViewById(view, id);
                                                    if (timelineSeekbar != null) {
                                                        id = EditorUiIds.timelineStartTimeText;
                                                        AppCompatTextView startTimeText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                        if (startTimeText != null) {
                                                            id = EditorUiIds.timelineEndTimeText;
                                                            // The start, end and duration texts share one class
                                                            // and are fetched in this order. Mixing up their ids
                                                            // would bind silently, because every cast would
                                                            // still succeed.
                                                            AppCompatTextView endTimeText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                            if (endTimeText != null) {
                                                                id = EditorUiIds.timelineDurationText;
                                                                AppCompatTextView durationText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                if (durationText != null) {
                                                                    id = EditorUiIds.timelinePreviewImage;
                                                                    AppCompatImageView previewImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                    if (previewImage != null) {
                                                                        // root is passed in both the first and the eighth
                                                                        // position, so the container field receives the root
                                                                        // view.
                                                                        return new PlayerTimelineBinding(root, progressIndicator, labelText, firstButton, secondButton, divider, thirdButton, root, leftButton, rightButton, toolbar, infoLayout, iconView, timelineSeekbar, startTimeText, endTimeText, durationText, previewImage);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id attempted, and getResourceName turns it into a "package:type/entry"
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static PlayerTimelineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false for attach makes inflate return the inflated root instead of parent;
        // parent still provides the layout params used for the new view.
        View view = inflater.inflate(LayoutIds.playerTimeline, parent, false);
        if (attachToParent) {
            // When attachToParent is true, a null parent makes this addView call throw
            // NullPointerException.
            parent.addView(view);
        }

        return PlayerTimelineBinding.bind(view);
    }
}
