/*
 * Binds the constraintSix layout: a ConstraintLayout root with four text views and a
 * SquareProgressImageView. bind finds the five children by id, title first and hint last, and
 * throws NullPointerException naming the first one absent. The root is cast to ConstraintLayout
 * only after all five are found. inflate inflates the layout without attaching, adds it to the
 * parent on request, then binds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.SquareProgressImageView;

public final class ConstraintSixViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;
    public final AppCompatTextView labelText;
    public final SquareProgressImageView progressImage;
    public final AppCompatTextView hintText;

    public ConstraintSixViewBinding(ConstraintLayout rootView,
                                   AppCompatTextView titleText,
                                   AppCompatTextView valueText,
                                   AppCompatTextView labelText,
                                   SquareProgressImageView progressImage,
                                   AppCompatTextView hintText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.progressImage = progressImage;
        this.hintText = hintText;
    }

    public static ConstraintSixViewBinding bind(View rootView) {
        
        // id starts at the title lookup and is reassigned before each later one, which keeps the
        // error message tied to the view that actually failed; if title, value and label exist but
        // the progress view does not, id holds constraintSixProgress at the throw.
        int id = EditorUiIds.constraintSixTitle;
        missingId: {
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            
            id = EditorUiIds.constraintSixValue;
            AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            
            id = EditorUiIds.constraintSixLabel;
            AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            
            id = EditorUiIds.constraintSixProgress;
            // A view that has this id but is not a SquareProgressImageView throws
            // ClassCastException here rather than reaching the missing-view path.
            SquareProgressImageView progressImage = (SquareProgressImageView) ViewBindings.findChildViewById(rootView, id);
            if (progressImage == null) {
                break missingId;
            }
            
            id = EditorUiIds.constraintSixHint;
            AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            
            return new ConstraintSixViewBinding((ConstraintLayout) rootView, titleText, valueText, labelText, progressImage, hintText);
        }
        // getResourceName turns the numeric id back into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ConstraintSixViewBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // root is given to the inflater only for layout parameters; when attachToRoot is true it
        // must be non-null for the addView below.
        final View inflated = layoutInflater.inflate(LayoutIds.constraintSix, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return ConstraintSixViewBinding.bind(inflated);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }
}
