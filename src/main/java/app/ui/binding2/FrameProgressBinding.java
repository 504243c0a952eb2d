/*
 * Binds the frameProgress layout, a FrameLayout holding a circular progress indicator and a
 * MaterialButton. bind finds the indicator and then the button, and throws NullPointerException
 * with the name of the first missing one. The one-argument inflate produces a detached view. The
 * three-argument form inflates detached and then adds the view to the parent when asked.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FrameProgressBinding {
    public final FrameLayout rootView;

    public final CircularProgressIndicator progressIndicator;
    public final MaterialButton actionButton;

    public FrameProgressBinding(FrameLayout rootView,
                                 CircularProgressIndicator progressIndicator,
                                 MaterialButton actionButton) {
        this.rootView = rootView;
        this.progressIndicator = progressIndicator;
        this.actionButton = actionButton;
    }

    public static FrameProgressBinding bind(View rootView) {
        
        // id names whichever lookup is running, so the throw reports progressButton when only the
        // indicator was found.
        int id = EditorUiIds.progressIndicator;
        missingId: {
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }
            
            id = EditorUiIds.progressButton;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            
            return new FrameProgressBinding((FrameLayout) rootView, progressIndicator, actionButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FrameProgressBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and attachToRoot false, the view gets no parent layout parameters and
        // is not added anywhere.
        return inflate(layoutInflater, null, false);
    }

    public static FrameProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, root must be non-null for the addView call.
        final View inflated = layoutInflater.inflate(LayoutIds.frameProgress, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameProgressBinding.bind(inflated);
    }

    public FrameLayout getRootView() {
        return rootView;
    }
}
