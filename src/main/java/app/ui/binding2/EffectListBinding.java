/*
 * Gives typed access to the effect list layout. inflate builds the layout and hands its root to
 * bind. bind resolves eleven children by id in a fixed order and stops at the first one that is
 * missing. It returns a binding whose public final fields hold those children plus the root view.
 * The root fills two fields.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class EffectListBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView iconView;
    public final AppCompatImageButton firstButton;
    public final AppCompatImageButton secondButton;
    public final AppCompatImageButton thirdButton;
    /**
     * bind passes the root view here as well, so container and root always refer to the same
     * ConstraintLayout.
     */
    public final ConstraintLayout container;
    /**
     * Typed as plain View because bind does not cast the divider, so a view of any class with that
     * id is accepted.
     */
    public final View divider;
    public final RecyclerView recyclerView;
    public final TimeLineOverlaySeekbar timelineSeekbar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView startTimeText;
    public final AppCompatTextView endTimeText;

    /**
     * Stores the references without checks. Several parameters share a type, such as the three
     * buttons and the four text views, so swapping two arguments still compiles but binds the
     * wrong views; bind is the caller that keeps the order right.
     */
    public EffectListBinding(
            ConstraintLayout root,
            AppCompatImageView iconView,
            AppCompatImageButton firstButton,
            AppCompatImageButton secondButton,
            AppCompatImageButton thirdButton,
            ConstraintLayout container,
            View divider,
            RecyclerView recyclerView,
            TimeLineOverlaySeekbar timelineSeekbar,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText,
            AppCompatTextView startTimeText,
            AppCompatTextView endTimeText) {
        this.root = root;
        this.iconView = iconView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.container = container;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.timelineSeekbar = timelineSeekbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    // Looks up every child view; throws naming the first required view that is missing.
    public static EffectListBinding bind(View view) {
        // The nested checks run top to bottom and stop at the first null, leaving id set to the id
        // that failed. For example, if the seekbar is missing but everything before it is found,
        // the message names effectSeekbar, and the text views after it are never searched.
        int id = EditorUiIds.effectIconView;
        AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
            id = EditorUiIds.effectFirstButton;
            AppCompatImageButton firstButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (firstButton != null) {
                id = EditorUiIds.effectSecondButton;
                AppCompatImageButton secondButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
                if (secondButton != null) {
                    id = EditorUiIds.effectThirdButton;
                    AppCompatImageButton thirdButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
                    if (thirdButton != null) {
                        // The root is cast only after the icon and three buttons are found. If the
                        // view is not a ConstraintLayout, a ClassCastException appears only once
                        // those four exist; otherwise the missing-view exception comes first.
                        ConstraintLayout root = (ConstraintLayout) view;
                        id = EditorUiIds.effectDivider;
                        View divider = ViewBindings.findChildViewById(view, id);
                        if (divider != null) {
                            id = EditorUiIds.effectRecyclerView;
                            // Like every cast here, this throws ClassCastException instead of the
                            // missing-view error when a view with this id exists but has another
                            // class.
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                            if (recyclerView != null) {
                                id = EditorUiIds.effectSeekbar;
                                TimeLineOverlaySeekbar timelineSeekbar = (TimeLineOverlaySeekbar) ViewBindings.findChildViewById(view, id);
                                if (timelineSeekbar != null) {
                                    id = EditorUiIds.effectTitleText;
                                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                    if (titleText != null) {
                                        id = EditorUiIds.effectSubtitleText;
                                        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                        if (subtitleText != null) {
                                            id = EditorUiIds.effectStartTimeText;
                                            AppCompatTextView startTimeText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                            if (startTimeText != null) {
                                                id = EditorUiIds.effectEndTimeText;
                                                AppCompatTextView endTimeText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                if (endTimeText != null) {
                                                    // root appears twice in the argument list, filling
                                                    // both the root and the container fields.
                                                    return new EffectListBinding(root, iconView, firstButton, secondButton, thirdButton, root, divider, recyclerView, timelineSeekbar, titleText, subtitleText, startTimeText, endTimeText);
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
        // Built from the last id tried. getResourceName gives its "package:type/entry" form, so
        // the message names the layout id that could not be found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static EffectListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout root itself rather
        // than parent, which bind requires; parent only supplies layout params here.
        View view = inflater.inflate(LayoutIds.effectList, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(view);
        }

        return EffectListBinding.bind(view);
    }
}
