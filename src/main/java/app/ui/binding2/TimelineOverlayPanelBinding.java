/*
 * Gives typed access to the timeline overlay panel's views: buttons for adding, deleting, undoing,
 * redoing, splitting, copying and zooming; marquee and plain text views; two ConstraintLayout
 * groups; a frame; a divider; a thumbnail; and a TimeLineOverlaySeekbar. inflate builds the layout
 * from LayoutIds.timelineOverlayPanel and passes the root to bind. bind checks 22 children in a
 * fixed nested chain and builds the holder only when all are present. The root ConstraintLayout
 * fills two fields, root and timelineContainer.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fenvaro.covideoeditor.common.util.view.MarqueeTextView;
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class TimelineOverlayPanelBinding {
    /**
     * group and hiddenGroup are separate ConstraintLayout Group helpers, found under overlayGroup
     * and overlayHiddenGroup. Both must be present for bind to succeed.
     */
    public final Group group;
    public final MarqueeTextView overlayText;
    public final AppCompatTextView titleText;
    public final FrameLayout frame;
    public final AppCompatImageButton zoomOutButton;
    public final TimeLineOverlaySeekbar timeline;
    public final AppCompatImageView thumbnail;
    public final Group hiddenGroup;
    public final AppCompatImageButton zoomInButton;
    public final AppCompatTextView footerText;
    public final AppCompatImageButton splitButton;
    public final MarqueeTextView labelText;
    public final AppCompatImageButton deleteButton;
    public final AppCompatImageButton undoButton;
    public final MarqueeTextView clipName;
    public final AppCompatImageButton addButton;
    public final MarqueeTextView trimName;
    public final AppCompatImageButton redoButton;
    /**
     * The divider is held as a plain View, so whatever widget the layout puts under overlayDivider
     * is accepted with no cast.
     */
    public final View divider;
    public final AppCompatImageButton copyButton;
    /**
     * root and timelineContainer are filled from the same cast in bind, so they always hold the
     * same object. A change made through one field is seen through the other.
     */
    public final ConstraintLayout root;
    public final AppCompatTextView timeText;
    public final ConstraintLayout timelineContainer;
    public final AppCompatTextView durationText;

    /**
     * The parameters come in a different order from the field declarations, and each is stored by
     * name. Any caller that uses this constructor directly must follow the parameter order, not
     * the field order.
     */
    public TimelineOverlayPanelBinding(
        ConstraintLayout root,
        AppCompatImageView thumbnail,
        AppCompatTextView titleText,
        Group group,
        AppCompatTextView durationText,
        AppCompatImageButton addButton,
        MarqueeTextView clipName,
        AppCompatImageButton deleteButton,
        MarqueeTextView trimName,
        AppCompatImageButton undoButton,
        AppCompatImageButton redoButton,
        AppCompatImageButton splitButton,
        AppCompatImageButton copyButton,
        MarqueeTextView labelText,
        ConstraintLayout timelineContainer,
        TimeLineOverlaySeekbar timeline,
        AppCompatTextView timeText,
        AppCompatImageButton zoomInButton,
        AppCompatImageButton zoomOutButton,
        MarqueeTextView overlayText,
        FrameLayout frame,
        View divider,
        Group hiddenGroup,
        AppCompatTextView footerText) {
        this.root = root;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.group = group;
        this.durationText = durationText;
        this.addButton = addButton;
        this.clipName = clipName;
        this.deleteButton = deleteButton;
        this.trimName = trimName;
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        this.splitButton = splitButton;
        this.copyButton = copyButton;
        this.labelText = labelText;
        this.timelineContainer = timelineContainer;
        this.timeline = timeline;
        this.timeText = timeText;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.overlayText = overlayText;
        this.frame = frame;
        this.divider = divider;
        this.hiddenGroup = hiddenGroup;
        this.footerText = footerText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The inflater always gets false, and parent only shapes the root's layout params. Attachment
     * happens through addView when attachToParent is true, and then parent must be non-null.
     */
    public static TimelineOverlayPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(LayoutIds.timelineOverlayPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sits inside the success branch of the one before it. The first null result skips
     * every later lookup and falls through to the single throw at the end.
     */
    public static TimelineOverlayPanelBinding bind(View root) {
        // id is reassigned just before each lookup. The throw reads it afterwards to name the view
        // that was not found.
        int id;
        id = EditorUiIds.overlayThumbnail;
        // Each cast assumes the view under its ID has the declared type. A view of another type
        // raises ClassCastException at that cast instead of the missing-view error.
        AppCompatImageView thumbnail = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (thumbnail != null) {
            id = EditorUiIds.overlayTitleText;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
            if (titleText != null) {
                id = EditorUiIds.overlayGroup;
                // A Group is a ConstraintLayout helper view. It is resolved by ID like the buttons
                // and texts, so an absent group stops binding just the same.
                Group group = (Group) ViewBindings.findChildViewById(root, id);
                if (group != null) {
                    id = EditorUiIds.overlayDurationText;
                    AppCompatTextView durationText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                    if (durationText != null) {
                        id = EditorUiIds.overlayAddButton;
                        AppCompatImageButton addButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                        if (addButton != null) {
                            id = EditorUiIds.overlayClipName;
                            // MarqueeTextView is cast directly from the found view. The layout
                            // must use that class under overlayClipName, and likewise under
                            // overlayTrimName, overlayLabelText and overlayMarqueeText.
                            MarqueeTextView clipName = (MarqueeTextView) ViewBindings.findChildViewById(root, id);
                            if (clipName != null) {
                                id = EditorUiIds.overlayDeleteButton;
                                AppCompatImageButton deleteButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                if (deleteButton != null) {
                                    id = EditorUiIds.overlayTrimName;
                                    MarqueeTextView trimName = (MarqueeTextView) ViewBindings.findChildViewById(root, id);
                                    if (trimName != null) {
                                        id = EditorUiIds.overlayUndoButton;
                                        AppCompatImageButton undoButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                        if (undoButton != null) {
                                            id = EditorUiIds.overlayRedoButton;
                                            AppCompatImageButton redoButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                            if (redoButton != null) {
                                                id = EditorUiIds.overlaySplitButton;
                                                AppCompatImageButton splitButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                                if (splitButton != null) {
                                                    id = EditorUiIds.overlayCopyButton;
                                                    AppCompatImageButton copyButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                                    if (copyButton != null) {
                                                        id = EditorUiIds.overlayLabelText;
                                                        MarqueeTextView labelText = (MarqueeTextView) ViewBindings.findChildViewById(root, id);
                                                        if (labelText != null) {
                                                            // The cast to ConstraintLayout happens only after
                                                            // the first 13 lookups succeed. If the root has
                                                            // another type, the error appears only once those
                                                            // views are found, and it is a ClassCastException.
                                                            ConstraintLayout timelineContainer = (ConstraintLayout) root;
                                                            id = EditorUiIds.overlayTimeline;
                                                            // The timeline must be a TimeLineOverlaySeekbar in
                                                            // the layout, or this cast fails. It is the first
                                                            // lookup after the root cast.
                                                            TimeLineOverlaySeekbar timeline = (TimeLineOverlaySeekbar) ViewBindings.findChildViewById(root, id);
                                                            if (timeline != null) {
                                                                id = EditorUiIds.overlayTimeText;
                                                                AppCompatTextView timeText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                                                if (timeText != null) {
                                                                    id = EditorUiIds.overlayZoomInButton;
                                                                    AppCompatImageButton zoomInButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                                                    if (zoomInButton != null) {
                                                                        id = EditorUiIds.overlayZoomOutButton;
                                                                        AppCompatImageButton zoomOutButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                                                        if (zoomOutButton != null) {
                                                                            // The overlayText field is looked up under
                                                                            // EditorUiIds.overlayMarqueeText. A missing-view
                                                                            // message for this field therefore names that ID,
                                                                            // not one matching the field name.
                                                                            id = EditorUiIds.overlayMarqueeText;
                                                                            MarqueeTextView overlayText = (MarqueeTextView) ViewBindings.findChildViewById(root, id);
                                                                            if (overlayText != null) {
                                                                                id = EditorUiIds.overlayFrame;
                                                                                // The frame must be a FrameLayout. Only the divider
                                                                                // after it skips the type check.
                                                                                FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(root, id);
                                                                                if (frame != null) {
                                                                                    id = EditorUiIds.overlayDivider;
                                                                                    View divider = ViewBindings.findChildViewById(root, id);
                                                                                    if (divider != null) {
                                                                                        id = EditorUiIds.overlayHiddenGroup;
                                                                                        // hiddenGroup is checked after the divider, so a
                                                                                        // layout missing both reports only overlayDivider.
                                                                                        Group hiddenGroup = (Group) ViewBindings.findChildViewById(root, id);
                                                                                        if (hiddenGroup != null) {
                                                                                            id = EditorUiIds.overlayFooterText;
                                                                                            // The footer text is the last of the 22 lookups. If
                                                                                            // it alone is missing, all 21 earlier lookups
                                                                                            // succeed and the message names overlayFooterText.
                                                                                            AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                                                                            if (footerText != null) {
                                                                                                // timelineContainer is passed first as the root and
                                                                                                // again as the container argument, which makes the
                                                                                                // two fields the same ConstraintLayout.
                                                                                                return new TimelineOverlayPanelBinding(
                                                                                                        timelineContainer,
                                                                                                        thumbnail,
                                                                                                        titleText,
                                                                                                        group,
                                                                                                        durationText,
                                                                                                        addButton,
                                                                                                        clipName,
                                                                                                        deleteButton,
                                                                                                        trimName,
                                                                                                        undoButton,
                                                                                                        redoButton,
                                                                                                        splitButton,
                                                                                                        copyButton,
                                                                                                        labelText,
                                                                                                        timelineContainer,
                                                                                                        timeline,
                                                                                                        timeText,
                                                                                                        zoomInButton,
                                                                                                        zoomOutButton,
                                                                                                        overlayText,
                                                                                                        frame,
                                                                                                        divider,
                                                                                                        hiddenGroup,
                                                                                                        footerText);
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
                            }
                        }
                    }
                }
            }
        }
        // The throw is reached only through a null lookup. getResourceName turns the numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

}
