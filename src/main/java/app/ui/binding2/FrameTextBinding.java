/*
 * Binds an existing FrameLayout whose descendant with the frameText id is an AppCompatTextView. It
 * offers bind only, with no inflate, so the caller must supply a view that already exists.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;

public final class FrameTextBinding {
    public final FrameLayout rootView;

    public final AppCompatTextView textView;

    public FrameTextBinding(FrameLayout rootView,
                             AppCompatTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public static FrameTextBinding bind(View rootView) {
        
        int id = EditorUiIds.frameText;
        missingId: {
            // If no such view is found, id still holds frameText and the throw below names it; a
            // root that is not a FrameLayout fails at the cast after the lookup.
            AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            
            return new FrameTextBinding((FrameLayout) rootView, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
