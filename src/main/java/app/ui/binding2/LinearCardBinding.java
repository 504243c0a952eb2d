/*
 * Binds the linearCard layout: a LinearLayout root holding an icon and a text view. bind finds the
 * icon, then the text, and throws NullPointerException naming whichever is missing first.
 * contentLayout is not looked up; it is the root itself. inflate creates the layout detached, adds
 * it to the parent on request, and delegates to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class LinearCardBinding {
    public final LinearLayout rootView;

    public final AppCompatImageView iconImage;
    public final LinearLayout contentLayout;
    public final AppCompatTextView textView;

    public LinearCardBinding(LinearLayout rootView,
                            AppCompatImageView iconImage,
                            LinearLayout contentLayout,
                            AppCompatTextView textView) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.textView = textView;
    }

    public static LinearCardBinding bind(View rootView) {
        
        int id = EditorUiIds.linearCardIcon;
        missingId: {
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            
            // contentLayout is the root cast to LinearLayout, so it and rootView are one object;
            // this cast runs only after the icon is found, and a wrong root type throws
            // ClassCastException.
            LinearLayout contentLayout = (LinearLayout) rootView;
            // With the icon present but no text view, id now holds linearCardText, which the throw
            // reports.
            id = EditorUiIds.linearCardText;
            AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            
            return new LinearCardBinding((LinearLayout) rootView, iconImage, contentLayout, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static LinearCardBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // A null root must come with attachToRoot false, since addView is called on it otherwise.
        final View inflated = layoutInflater.inflate(LayoutIds.linearCard, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return LinearCardBinding.bind(inflated);
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
