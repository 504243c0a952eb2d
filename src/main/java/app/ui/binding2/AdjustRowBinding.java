/*
 * Gives typed access to a layout whose root is a LinearLayoutCompat holding one required
 * AdjustView. inflate builds the tree from LayoutIds.adjustRow and passes its root to bind. bind
 * finds the AdjustView by editorResourceId001 and throws a NullPointerException naming that
 * resource when it is absent, so a binding built by bind never has a null field.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.AdjustView;


public final class AdjustRowBinding {

    public final LinearLayoutCompat root;

    public final AdjustView adjustView;

    public AdjustRowBinding(LinearLayoutCompat root, AdjustView adjustView) {
        this.root = root;
        this.adjustView = adjustView;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static AdjustRowBinding bind(View rootView) {
        int viewId = EditorUiIds.editorResourceId001;
        AdjustView adjustView = ViewBindings.findChildViewById(rootView, viewId);
        if (adjustView == null) {
            String resourceName = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root cast runs only after the child check, so a root of another class that still
        // holds the AdjustView fails here with ClassCastException.
        return new AdjustRowBinding((LinearLayoutCompat) rootView, adjustView);
    }

    public static AdjustRowBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View rootView = inflater.inflate(LayoutIds.adjustRow, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
