/*
 * Binds the volume adjustment layout. inflate builds it from LayoutIds.volumeAdjust and passes the
 * root to bind. bind fetches the three icons, two seek bars and four text views by EditorUiIds id.
 * The result is either a binding holding all of them or a NullPointerException naming the first id
 * that was not found. The root, cast to ConstraintLayout, is kept as rootLayout and returned by
 * getRoot.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class VolumeAdjustBinding {
    public final ConstraintLayout rootLayout;

    public final AppCompatImageView leftIcon;
    public final AppCompatImageView centerIcon;
    public final AppCompatImageView rightIcon;
    /**
     * Both seek bars are AppCompatSeekBar, found under volumeBrightnessSeekbar and
     * volumeContrastSeekbar. Since they share a type, swapping them in a constructor call would
     * still compile.
     */
    public final AppCompatSeekBar brightnessSeekbar;
    public final AppCompatSeekBar contrastSeekbar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;
    public final AppCompatTextView minText;
    public final AppCompatTextView maxText;

    public VolumeAdjustBinding(
            ConstraintLayout rootLayout,
            AppCompatImageView leftIcon,
            AppCompatImageView centerIcon,
            AppCompatImageView rightIcon,
            AppCompatSeekBar brightnessSeekbar,
            AppCompatSeekBar contrastSeekbar,
            AppCompatTextView titleText,
            AppCompatTextView valueText,
            AppCompatTextView minText,
            AppCompatTextView maxText) {
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.brightnessSeekbar = brightnessSeekbar;
        this.contrastSeekbar = contrastSeekbar;
        this.titleText = titleText;
        this.valueText = valueText;
        this.minText = minText;
        this.maxText = maxText;
    }

    @NonNull
    public static VolumeAdjustBinding bind(@NonNull View rootView) {
        // id always holds the most recent lookup's id, so a failure anywhere below reports that
        // exact view. If rootView is not a ViewGroup, findChildViewById returns null here, and the
        // error names volumeLeftIcon.
        int id = EditorUiIds.volumeLeftIcon;
        AppCompatImageView leftIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (leftIcon != null) {
            id = EditorUiIds.volumeCenterIcon;
            AppCompatImageView centerIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (centerIcon != null) {
                id = EditorUiIds.volumeRightIcon;
                AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (rightIcon != null) {
                    id = EditorUiIds.volumeBrightnessSeekbar;
                    AppCompatSeekBar brightnessSeekbar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                    if (brightnessSeekbar != null) {
                        id = EditorUiIds.volumeContrastSeekbar;
                        AppCompatSeekBar contrastSeekbar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                        if (contrastSeekbar != null) {
                            id = EditorUiIds.volumeTitleText;
                            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = EditorUiIds.volumeValueText;
                                AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (valueText != null) {
                                    id = EditorUiIds.volumeMinText;
                                    AppCompatTextView minText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (minText != null) {
                                        id = EditorUiIds.volumeMaxText;
                                        AppCompatTextView maxText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (maxText != null) {
                                            // The root cast runs only after all lookups succeed,
                                            // so a non-ConstraintLayout root fails here with
                                            // ClassCastException.
                                            return new VolumeAdjustBinding((ConstraintLayout) rootView, leftIcon, centerIcon, rightIcon, brightnessSeekbar, contrastSeekbar, titleText, valueText, minText, maxText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the failing id into a "package:type/entry" string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VolumeAdjustBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attachment follows explicitly
        // when requested.
        View root = inflater.inflate(LayoutIds.volumeAdjust, parent, false);
        // parent must be non-null when attachToParent is true. The root is added before bind runs,
        // so a bind failure leaves it in parent.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
