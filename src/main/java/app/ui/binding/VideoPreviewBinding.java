/*
 * Holds typed references to the views of a video preview layout whose top view is a
 * RelativeLayout, so callers reach each child through a final field instead of looking it up
 * again. The static bind method is the only place in this class that builds an instance from a
 * view tree. It resolves each child id under the given root in a fixed order and stops with a
 * NullPointerException naming the first id it cannot find. Only when every view is found does it
 * pass them all to the constructor. Three of its label ids are the shared ones that PanelBinding
 * and OptionsBinding also bind, so a layout change to those ids affects all three classes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import resources.ResourceIds;

@SuppressWarnings("all")
public final class VideoPreviewBinding {
    /**
     * Always the same object as root, because bind passes its cast root view for both constructor
     * arguments; a change made through either field shows through the other.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final AppCompatImageView imageCenter;

    @NonNull
    public final AppCompatImageView imageEnd;

    @NonNull
    public final AppCompatImageView imageExtra;

    @NonNull
    public final AppCompatImageView imageStart;

    @NonNull
    public final LinearLayoutCompat controlsRow;

    @NonNull
    public final LinearLayoutCompat topRow;

    @NonNull
    public final LinearLayoutCompat toolsRow;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Top view of the bound tree. bind never looks it up by id and only casts it, so the layout's
     * top element must be a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppCompatTextView labelFive;

    @NonNull
    public final AppCompatTextView labelFour;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelThree;

    /**
     * Bound from the shared id sharedLabelOne rather than a preview-specific id, so the preview
     * layout must contain an AppCompatTextView with that id.
     */
    @NonNull
    public final AppCompatTextView labelTwo;

    /**
     * Bound from the shared id sharedLabelThree, which PanelBinding stores as labelFour and
     * OptionsBinding as labelTwo.
     */
    @NonNull
    public final AppCompatTextView labelSix;

    @NonNull
    public final AppCompatTextView titleLabel;

    @NonNull
    public final VideoView videoView;

    /**
     * Parameters arrive in lookup order, not field-declaration order. Many of them share a type,
     * so a swapped pair of labels or images would still compile. Callers passing views by hand
     * must keep this order, and nothing here checks the non-null annotations at runtime.
     */
    public VideoPreviewBinding(
        @NonNull RelativeLayout root,
        @NonNull AppCompatTextView titleLabel,
        @NonNull LinearLayoutCompat topRow,
        @NonNull RelativeLayout container,
        @NonNull AppCompatImageView imageStart,
        @NonNull AppCompatImageView imageCenter,
        @NonNull AppCompatImageView imageEnd,
        @NonNull AppCompatImageView imageExtra,
        @NonNull LinearLayoutCompat controlsRow,
        @NonNull LinearLayoutCompat toolsRow,
        @NonNull ProgressBar progressBar,
        @NonNull AppCompatTextView labelOne,
        @NonNull AppCompatTextView labelTwo,
        @NonNull AppCompatTextView labelThree,
        @NonNull AppCompatTextView labelFour,
        @NonNull AppCompatTextView labelFive,
        @NonNull AppCompatTextView labelSix,
        @NonNull VideoView videoView
    ) {
        this.root = root;
        this.titleLabel = titleLabel;
        this.topRow = topRow;
        this.container = container;
        this.imageStart = imageStart;
        this.imageCenter = imageCenter;
        this.imageEnd = imageEnd;
        this.imageExtra = imageExtra;
        this.controlsRow = controlsRow;
        this.toolsRow = toolsRow;
        this.progressBar = progressBar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.videoView = videoView;
    }

    /**
     * Each step looks one id up under root and stops at the first miss. If both previewTopRow and
     * previewVideoView are absent, only previewTopRow is reported and no later lookups run. A view
     * that is found under an id but has another type fails its cast with ClassCastException
     * instead.
     */
    @NonNull
    public static VideoPreviewBinding bind(@NonNull View root) {
        int id = ResourceIds.previewTitleText;
        AppCompatTextView titleLabel = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (titleLabel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewTopRow;
        LinearLayoutCompat topRow = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
        if (topRow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // The container needs no lookup because it is the root itself. The cast runs here, between
        // child lookups, so a root that is not a RelativeLayout throws ClassCastException before
        // the image lookups even if later children are also missing.
        RelativeLayout container = (RelativeLayout) root;

        id = ResourceIds.previewImageStart;
        AppCompatImageView imageStart = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageStart == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewImageCenter;
        AppCompatImageView imageCenter = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageCenter == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewImageEnd;
        AppCompatImageView imageEnd = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageEnd == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewImageExtra;
        AppCompatImageView imageExtra = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (imageExtra == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewControlsRow;
        LinearLayoutCompat controlsRow = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
        if (controlsRow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewToolsRow;
        LinearLayoutCompat toolsRow = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
        if (toolsRow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewProgressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewLabelOne;
        AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // labelTwo and labelThree come from sharedLabelOne and sharedLabelTwo. PanelBinding binds
        // the same two ids to fields it calls labelOne and labelTwo, so the field names differ
        // between the classes.
        id = ResourceIds.sharedLabelOne;
        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.sharedLabelTwo;
        AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewLabelFour;
        AppCompatTextView labelFour = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.previewLabelFive;
        AppCompatTextView labelFive = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelFive == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.sharedLabelThree;
        AppCompatTextView labelSix = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelSix == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // The VideoView is looked up last, so its absence is reported only when every other child
        // is present.
        id = ResourceIds.previewVideoView;
        VideoView videoView = (VideoView) ViewBindings.findChildViewById(root, id);
        if (videoView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // container fills both the first slot, root, and the fourth slot, container, which is why
        // those two fields always hold the same view.
        return new VideoPreviewBinding(
            container,
            titleLabel,
            topRow,
            container,
            imageStart,
            imageCenter,
            imageEnd,
            imageExtra,
            controlsRow,
            toolsRow,
            progressBar,
            labelOne,
            labelTwo,
            labelThree,
            labelFour,
            labelFive,
            labelSix,
            videoView
        );
    }
}
