/*
 * Gives typed access to the speed editing layout. inflate creates the view tree and passes its
 * root to bind. bind resolves nineteen children by id, one after another, halting at the first
 * missing view. It then builds a binding of public final fields around those children and the
 * root. Here the root fills only the root field, since the panel is a separate child found by id.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.SpeedCurveView;
import com.fenvaro.video.editor.common.ui.widget.SpeedRangeView;
import com.fenvaro.video.editor.common.ui.widget.TrackProgressView;


public final class SpeedEditBinding {
    /**
     * The view handed to bind, cast to LinearLayoutCompat; it is distinct from panel.
     */
    public final LinearLayoutCompat root;
    /**
     * A child LinearLayoutCompat found through the speedPanel id, not the root itself.
     */
    public final LinearLayoutCompat panel;
    public final AppCompatImageView iconView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;
    public final LinearLayoutCompat row;
    public final AppCompatImageView startIcon;
    public final AppCompatImageView endIcon;
    public final FrameLayout speedFrame;
    public final FrameLayout rangeFrame;
    public final FrameLayout curveFrame;
    public final SpeedCurveView speedCurveView;
    public final SpeedRangeView speedRangeView;
    public final TimeLineThumbView thumbView;
    public final TrackProgressView progressView;
    /**
     * The five label fields share one type and are bound in numeric order from speedLabelText1 to
     * speedLabelText5. Keeping that numbering aligned between bind and the constructor is the only
     * thing tying each field to its view.
     */
    public final AppCompatTextView labelText1;
    public final AppCompatTextView labelText2;
    public final AppCompatTextView labelText3;
    public final AppCompatTextView labelText4;
    public final AppCompatTextView labelText5;

    /**
     * Stores all twenty references without null checks. Many adjacent parameters share a type: the
     * three FrameLayouts, the image views and the label text views. Reordering them compiles
     * silently and binds views to the wrong fields, so bind and this signature must stay in step.
     */
    public SpeedEditBinding(
            LinearLayoutCompat root,
            LinearLayoutCompat panel,
            AppCompatImageView iconView,
            AppCompatTextView titleText,
            AppCompatTextView valueText,
            LinearLayoutCompat row,
            AppCompatImageView startIcon,
            AppCompatImageView endIcon,
            FrameLayout speedFrame,
            FrameLayout rangeFrame,
            FrameLayout curveFrame,
            SpeedCurveView speedCurveView,
            SpeedRangeView speedRangeView,
            TimeLineThumbView thumbView,
            TrackProgressView progressView,
            AppCompatTextView labelText1,
            AppCompatTextView labelText2,
            AppCompatTextView labelText3,
            AppCompatTextView labelText4,
            AppCompatTextView labelText5) {
        this.root = root;
        this.panel = panel;
        this.iconView = iconView;
        this.titleText = titleText;
        this.valueText = valueText;
        this.row = row;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.speedFrame = speedFrame;
        this.rangeFrame = rangeFrame;
        this.curveFrame = curveFrame;
        this.speedCurveView = speedCurveView;
        this.speedRangeView = speedRangeView;
        this.thumbView = thumbView;
        this.progressView = progressView;
        this.labelText1 = labelText1;
        this.labelText2 = labelText2;
        this.labelText3 = labelText3;
        this.labelText4 = labelText4;
        this.labelText5 = labelText5;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    // Looks up every child view; throws naming the first required view that is missing.
    public static SpeedEditBinding bind(View view) {
        // The lookups below form one chain. Each step first sets id and then searches, so after
        // any null result the throw reports the failing id. For example, if speedRangeView is
        // missing, the message names speedRangeView, and the thumb, progress and label lookups are
        // skipped.
        int id = EditorUiIds.speedPanel;
        LinearLayoutCompat panel = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
        if (panel != null) {
            id = EditorUiIds.speedIconView;
            AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = EditorUiIds.speedTitleText;
                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = EditorUiIds.speedValueText;
                    AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (valueText != null) {
                        id = EditorUiIds.speedRow;
                        // The row is a second LinearLayoutCompat child, separate from both root
                        // and panel.
                        LinearLayoutCompat row = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                        if (row != null) {
                            id = EditorUiIds.speedStartIcon;
                            AppCompatImageView startIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                            if (startIcon != null) {
                                id = EditorUiIds.speedEndIcon;
                                AppCompatImageView endIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                if (endIcon != null) {
                                    id = EditorUiIds.speedFrame;
                                    // The three FrameLayout lookups use distinct ids, but a swap
                                    // between them would still cast cleanly and bind the wrong
                                    // frame.
                                    FrameLayout speedFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (speedFrame != null) {
                                        id = EditorUiIds.speedRangeFrame;
                                        FrameLayout rangeFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                        if (rangeFrame != null) {
                                            id = EditorUiIds.speedCurveFrame;
                                            FrameLayout curveFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                            if (curveFrame != null) {
                                                id = EditorUiIds.speedCurveView;
                                                // Each cast, including this one, throws
                                                // ClassCastException instead of the missing-view
                                                // error if a view with the id exists but has another
                                                // class.
                                                SpeedCurveView speedCurveView = (SpeedCurveView) ViewBindings.findChildViewById(view, id);
                                                if (speedCurveView != null) {
                                                    id = EditorUiIds.speedRangeView;
                                                    SpeedRangeView speedRangeView = (SpeedRangeView) ViewBindings.findChildViewById(view, id);
                                                    if (speedRangeView != null) {
                                                        id = EditorUiIds.speedThumbView;
                                                        TimeLineThumbView thumbView = (TimeLineThumbView) ViewBindings.findChildViewById(view, id);
                                                        if (thumbView != null) {
                                                            id = EditorUiIds.speedProgressView;
                                                            TrackProgressView progressView = (TrackProgressView) ViewBindings.findChildViewById(view, id);
                                                            if (progressView != null) {
                                                                // The five label lookups run in numeric order, so
                                                                // when several are missing, the error names the
                                                                // lowest-numbered one.
                                                                id = EditorUiIds.speedLabelText1;
                                                                AppCompatTextView labelText1 = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                if (labelText1 != null) {
                                                                    id = EditorUiIds.speedLabelText2;
                                                                    AppCompatTextView labelText2 = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                    if (labelText2 != null) {
                                                                        id = EditorUiIds.speedLabelText3;
                                                                        AppCompatTextView labelText3 = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                        if (labelText3 != null) {
                                                                            id = EditorUiIds.speedLabelText4;
                                                                            AppCompatTextView labelText4 = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                            if (labelText4 != null) {
                                                                                id = EditorUiIds.speedLabelText5;
                                                                                AppCompatTextView labelText5 = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                if (labelText5 != null) {
                                                                                    // The root is cast only here, after all nineteen
                                                                                    // lookups succeed. A root that is not a
                                                                                    // LinearLayoutCompat therefore shows up as
                                                                                    // ClassCastException only when every child is
                                                                                    // present.
                                                                                    return new SpeedEditBinding(((LinearLayoutCompat) view), panel, iconView, titleText, valueText, row, startIcon, endIcon, speedFrame, rangeFrame, curveFrame, speedCurveView, speedRangeView, thumbView, progressView, labelText1, labelText2, labelText3, labelText4, labelText5);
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
        // Only reached when some lookup returned null. getResourceName expands the stored id into
        // its "package:type/entry" name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SpeedEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the layout's own root, which bind needs to
        // cast; parent only contributes layout params.
        View view = inflater.inflate(LayoutIds.speedEdit, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, since addView is called on
            // it directly.
            parent.addView(view);
        }

        return SpeedEditBinding.bind(view);
    }
}
