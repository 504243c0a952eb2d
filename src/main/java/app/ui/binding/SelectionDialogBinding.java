/*
 * Binds the audio selection popup's layout: inflate builds the view tree and passes its root to
 * bind, which finds the delete button and wraps root and button in a holder whose fields are
 * final. A missing button fails at bind time, with the id's resource name in the message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import resources.R;

/**
 * View binding of the audio selection popup (layout audio_selection_dialog): a full-width backdrop
 * holding one delete button.
 */
public final class SelectionDialogBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final AppCompatButton deleteButton;

    private SelectionDialogBinding(@NonNull FrameLayout root, @NonNull AppCompatButton deleteButton) {
        this.root = root;
        this.deleteButton = deleteButton;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static SelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.audio_selection_dialog, parent, false);
        // Callers that pass attachToParent true must also pass a parent; a null one here throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectionDialogBinding bind(@NonNull View rootView) {
        AppCompatButton deleteButton = ViewBindings.findChildViewById(rootView, R.id.deleteButton);
        if (deleteButton == null) {
            // Putting the resource name of the missing id in the message points straight at the
            // layout that lacks it.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.deleteButton)));
        }
        return new SelectionDialogBinding((FrameLayout) rootView, deleteButton);
    }
}
