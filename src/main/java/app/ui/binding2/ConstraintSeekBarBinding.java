/*
 * Binds the constraintSeekBar layout, a ConstraintLayout holding a seek bar, time and label texts,
 * previous and next image buttons, an icon and a RecyclerView. bind looks up all seven children in
 * a fixed order and constructs the binding only when every one is present. The first missing child
 * stops the search and produces a NullPointerException whose message carries that child's resource
 * name. inflate creates the layout detached, optionally adds it to the given parent, and hands it
 * to bind. Only getRootView exposes the root here; there is no getRoot.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class ConstraintSeekBarBinding {
    public final ConstraintLayout rootView;

    public final AppCompatSeekBar seekBar;
    public final AppCompatTextView timeText;
    public final AppCompatImageButton previousButton;
    public final AppCompatImageButton nextButton;
    public final AppCompatImageView iconImage;
    public final RecyclerView recyclerView;
    public final AppCompatTextView labelText;

    public ConstraintSeekBarBinding(ConstraintLayout rootView,
                                   AppCompatSeekBar seekBar,
                                   AppCompatTextView timeText,
                                   AppCompatImageButton previousButton,
                                   AppCompatImageButton nextButton,
                                   AppCompatImageView iconImage,
                                   RecyclerView recyclerView,
                                   AppCompatTextView labelText) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.iconImage = iconImage;
        this.recyclerView = recyclerView;
        this.labelText = labelText;
    }

    /**
     * Lookups run in constructor-argument order: seekBar, time, previous, next, icon, list, label.
     * Once one fails the later ones are skipped, so a layout missing both the icon and the list
     * reports only the icon.
     */
    public static ConstraintSeekBarBinding bind(View rootView) {
        
        // id must be updated before each find call because the throw reads it to name the missing
        // view; moving an assignment after its lookup would report the wrong resource.
        int id = EditorUiIds.seekBar;
        missingId: {
            AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }
            
            id = EditorUiIds.seekBarTime;
            AppCompatTextView timeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }
            
            id = EditorUiIds.seekBarPrevious;
            AppCompatImageButton previousButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }
            
            id = EditorUiIds.seekBarNext;
            AppCompatImageButton nextButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            
            id = EditorUiIds.seekBarIcon;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            
            id = EditorUiIds.seekBarList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            
            id = EditorUiIds.seekBarLabel;
            AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            
            // The root is cast only here, after all children are found, so a root that is not a
            // ConstraintLayout fails with ClassCastException rather than a missing-view error.
            return new ConstraintSeekBarBinding((ConstraintLayout) rootView, seekBar, timeText, previousButton, nextButton, iconImage, recyclerView, labelText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ConstraintSeekBarBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // Passing false keeps the inflater from attaching; root, if given, still supplies layout
        // parameters, and the explicit addView below requires root to be non-null.
        final View inflated = layoutInflater.inflate(LayoutIds.constraintSeekBar, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return ConstraintSeekBarBinding.bind(inflated);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }
}
