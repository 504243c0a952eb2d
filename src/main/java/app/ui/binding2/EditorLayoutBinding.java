/*
 * Holds typed references to the views of the editor layout, so callers reach each view without an
 * id lookup. inflate() inflates the layout without attaching it, optionally adds it to the parent,
 * and hands the root to bind(). bind() finds each required child by id in a fixed order and throws
 * on the first one that is absent, so it never returns a partial binding. The root itself is cast
 * to ConstraintLayout and stored twice, as rootView and contentLayout. Every field is final and
 * set only by the constructor, so a binding never changes after it is created.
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
import androidx.constraintlayout.widget.Guideline;

import com.fenvaro.covideoeditor.common.util.view.MarqueeTextView;
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar;
import com.fenvaro.video.editor.common.ui.R;
import com.google.android.material.button.MaterialButton;


public final class EditorLayoutBinding {

    /**
     * The inflated root; bind() passes the same ConstraintLayout here and as contentLayout, so a
     * binding built by bind() has both fields naming one object.
     */
    public final ConstraintLayout rootView;

    public final AppCompatTextView timeText;

    /**
     * Guidelines only position constrained siblings and draw nothing, yet bind() still requires
     * both to be present.
     */
    public final Guideline startGuideline;

    public final Guideline endGuideline;

    /**
     * Typed as plain View, so any view class carrying this id passes binding.
     */
    public final View separatorView;

    public final AppCompatTextView infoText;

    public final AppCompatImageButton backButton;

    public final MarqueeTextView headerText;

    /**
     * Not looked up by id: bind() sets it to the root view itself.
     */
    public final ConstraintLayout contentLayout;

    public final AppCompatImageButton muteButton;

    public final MarqueeTextView fileNameText;

    public final MaterialButton confirmButton;

    public final AppCompatImageButton deleteButton;

    public final MarqueeTextView captionText;

    public final AppCompatTextView labelText;

    public final AppCompatImageView editIcon;

    public final AppCompatImageButton playButton;

    public final AppCompatImageView thumbnailIcon;

    public final FrameLayout overlayLayout;

    public final ConstraintLayout toolbarLayout;

    public final AppCompatTextView counterText;

    public final AppCompatImageView volumeIcon;

    public final AppCompatImageButton closeButton;

    public final AppCompatTextView leftTextView;

    public final TimeLineOverlaySeekbar timelineSeekbar;

    public final AppCompatTextView rightTextView;

    public final AppCompatImageButton undoButton;

    public final AppCompatImageView previewIcon;

    public final AppCompatImageButton shareButton;

    public final MarqueeTextView descriptionText;

    public final View dividerView;

    public final AppCompatImageButton cropButton;

    public final MarqueeTextView subtitleText;

    /**
     * A ConstraintLayout Group: visibility set on it applies to the views it references, and this
     * class does not list which ones those are.
     */
    public final Group groupView;

    public final AppCompatTextView durationText;

    public final AppCompatTextView titleText;

    /**
     * Stores each argument as given, with no null checks; bind() is the path that guarantees every
     * reference is non-null.
     */
    public EditorLayoutBinding(
            ConstraintLayout rootView,
            AppCompatTextView timeText,
            Guideline startGuideline,
            Guideline endGuideline,
            View separatorView,
            AppCompatTextView infoText,
            AppCompatImageButton backButton,
            MarqueeTextView headerText,
            ConstraintLayout contentLayout,
            AppCompatImageButton muteButton,
            MarqueeTextView fileNameText,
            MaterialButton confirmButton,
            AppCompatImageButton deleteButton,
            MarqueeTextView captionText,
            AppCompatTextView labelText,
            AppCompatImageView editIcon,
            AppCompatImageButton playButton,
            AppCompatImageView thumbnailIcon,
            FrameLayout overlayLayout,
            ConstraintLayout toolbarLayout,
            AppCompatTextView counterText,
            AppCompatImageView volumeIcon,
            AppCompatImageButton closeButton,
            AppCompatTextView leftTextView,
            TimeLineOverlaySeekbar timelineSeekbar,
            AppCompatTextView rightTextView,
            AppCompatImageButton undoButton,
            AppCompatImageView previewIcon,
            AppCompatImageButton shareButton,
            MarqueeTextView descriptionText,
            View dividerView,
            AppCompatImageButton cropButton,
            MarqueeTextView subtitleText,
            Group groupView,
            AppCompatTextView durationText,
            AppCompatTextView titleText) {
        this.rootView = rootView;
        this.timeText = timeText;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.separatorView = separatorView;
        this.infoText = infoText;
        this.backButton = backButton;
        this.headerText = headerText;
        this.contentLayout = contentLayout;
        this.muteButton = muteButton;
        this.fileNameText = fileNameText;
        this.confirmButton = confirmButton;
        this.deleteButton = deleteButton;
        this.captionText = captionText;
        this.labelText = labelText;
        this.editIcon = editIcon;
        this.playButton = playButton;
        this.thumbnailIcon = thumbnailIcon;
        this.overlayLayout = overlayLayout;
        this.toolbarLayout = toolbarLayout;
        this.counterText = counterText;
        this.volumeIcon = volumeIcon;
        this.closeButton = closeButton;
        this.leftTextView = leftTextView;
        this.timelineSeekbar = timelineSeekbar;
        this.rightTextView = rightTextView;
        this.undoButton = undoButton;
        this.previewIcon = previewIcon;
        this.shareButton = shareButton;
        this.descriptionText = descriptionText;
        this.dividerView = dividerView;
        this.cropButton = cropButton;
        this.subtitleText = subtitleText;
        this.groupView = groupView;
        this.durationText = durationText;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the root of the inflated editor layout. A root that is not a
     * ConstraintLayout throws ClassCastException, and any absent child throws NullPointerException
     * naming its id.
     */
    public static EditorLayoutBinding bind(View rootView) {
        // Looks up every child view; the first missing id aborts the binding.
        int id;
        // Each break leaves this block and skips the return, landing on the error path; reaching
        // the return means every lookup succeeded.
        missingId: {
            id = R.id.timeText;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when no view has the id; a view of another type with this id throws
            // ClassCastException at the assignment.
            AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.startGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.endGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.separatorView;
            View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            id = R.id.infoText;
            AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.backButton;
            AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.headerText;
            MarqueeTextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            // The root is cast rather than looked up, which is why contentLayout has no null
            // check. The cast comes after the first seven lookups, so a missing earlier child is
            // reported before a wrong root type.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.muteButton;
            AppCompatImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.fileNameText;
            MarqueeTextView fileNameText = ViewBindings.findChildViewById(rootView, id);
            if (fileNameText == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            AppCompatImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.captionText;
            MarqueeTextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.labelText;
            AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.editIcon;
            AppCompatImageView editIcon = ViewBindings.findChildViewById(rootView, id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.playButton;
            AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.thumbnailIcon;
            AppCompatImageView thumbnailIcon = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailIcon == null) {
                break missingId;
            }

            id = R.id.overlayLayout;
            FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            // A nested ConstraintLayout found by id, unlike contentLayout, which is the root.
            id = R.id.toolbarLayout;
            ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.counterText;
            AppCompatTextView counterText = ViewBindings.findChildViewById(rootView, id);
            if (counterText == null) {
                break missingId;
            }

            id = R.id.volumeIcon;
            AppCompatImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
            if (volumeIcon == null) {
                break missingId;
            }

            id = R.id.closeButton;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.leftTextView;
            AppCompatTextView leftTextView = ViewBindings.findChildViewById(rootView, id);
            if (leftTextView == null) {
                break missingId;
            }

            // A view with this id that is not a TimeLineOverlaySeekbar or a subclass of it fails
            // the cast at this assignment.
            id = R.id.timelineSeekbar;
            TimeLineOverlaySeekbar timelineSeekbar = ViewBindings.findChildViewById(rootView, id);
            if (timelineSeekbar == null) {
                break missingId;
            }

            id = R.id.rightTextView;
            AppCompatTextView rightTextView = ViewBindings.findChildViewById(rootView, id);
            if (rightTextView == null) {
                break missingId;
            }

            id = R.id.undoButton;
            AppCompatImageButton undoButton = ViewBindings.findChildViewById(rootView, id);
            if (undoButton == null) {
                break missingId;
            }

            id = R.id.previewIcon;
            AppCompatImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
            if (previewIcon == null) {
                break missingId;
            }

            id = R.id.shareButton;
            AppCompatImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.descriptionText;
            MarqueeTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.cropButton;
            AppCompatImageButton cropButton = ViewBindings.findChildViewById(rootView, id);
            if (cropButton == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            MarqueeTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Required like the visible views, even though a ConstraintLayout Group draws nothing.
            id = R.id.groupView;
            Group groupView = ViewBindings.findChildViewById(rootView, id);
            if (groupView == null) {
                break missingId;
            }

            id = R.id.durationText;
            AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            // This is the last lookup; once it passes, every local below is non-null.
            id = R.id.titleText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new EditorLayoutBinding(contentLayout, timeText, startGuideline, endGuideline,
                    separatorView, infoText, backButton, headerText, contentLayout, muteButton,
                    fileNameText, confirmButton, deleteButton, captionText, labelText, editIcon,
                    playButton, thumbnailIcon, overlayLayout, toolbarLayout, counterText, volumeIcon,
                    closeButton, leftTextView, timelineSeekbar, rightTextView, undoButton, previewIcon,
                    shareButton, descriptionText, dividerView, cropButton, subtitleText, groupView,
                    durationText, titleText);
        }
        // Reached only through a break. getResourceName turns id into its full resource name of
        // the form package:type/entry, and it throws Resources.NotFoundException if the id is
        // unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a layout that lacks a required view, so callers never receive a binding with
        // null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it.
     */
    public static EditorLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attachToRoot false returns the inflated root itself, while a non-null
        // parent still supplies its layout params. Attaching here would instead return parent,
        // which bind() would treat as the root.
        View root = inflater.inflate(com.fenvaro.video.editor.common.ui.LayoutIds.editorLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind() throws, the view may already have been added to parent.
        return bind(root);
    }
}
