/*
 * Gives typed access to the tool panel's views: a RecyclerView, back, confirm, undo, redo, play
 * and close buttons, a title text and a seek bar. inflate creates the layout from
 * LayoutIds.toolPanel and passes the root to bind. bind resolves the nine children in a fixed
 * order and throws a NullPointerException naming the first ID that is missing. The root
 * ConstraintLayout is cast once and stored as both root and container.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class ToolPanelBinding {
    /**
     * container and root are filled from the same cast of the root view, so they always refer to
     * one object.
     */
    public final ConstraintLayout container;
    public final AppCompatImageButton undoButton;
    public final AppCompatImageButton redoButton;
    public final AppCompatImageButton backButton;
    public final AppCompatTextView titleText;
    public final AppCompatImageButton confirmButton;
    public final AppCompatSeekBar seekBar;
    public final RecyclerView list;
    public final AppCompatImageButton closeButton;
    public final AppCompatImageButton playButton;
    /**
     * root is the inflated layout itself. Callers who inflate without attaching add this view to
     * their hierarchy.
     */
    public final ConstraintLayout root;

    /**
     * The parameter order (root, list, back, confirm, container and so on) differs from the order
     * of the field declarations. Each argument is stored under the field of the same name.
     */
    public ToolPanelBinding(
        ConstraintLayout root,
        RecyclerView list,
        AppCompatImageButton backButton,
        AppCompatImageButton confirmButton,
        ConstraintLayout container,
        AppCompatImageButton undoButton,
        AppCompatImageButton redoButton,
        AppCompatImageButton playButton,
        AppCompatTextView titleText,
        AppCompatImageButton closeButton,
        AppCompatSeekBar seekBar) {
        this.root = root;
        this.list = list;
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.container = container;
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        this.playButton = playButton;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.seekBar = seekBar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The layout is inflated with false so that attachment is controlled here. When attachToParent
     * is true, the root is appended to parent, so parent must be non-null.
     */
    public static ToolPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(LayoutIds.toolPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every lookup depends on all earlier ones succeeding, so the order below decides which ID is
     * reported when several views are missing.
     */
    public static ToolPanelBinding bind(View root) {
        // id tracks the ID being looked up. It still holds that value when control falls through
        // to the throw.
        int id;
        // The list uses the shared EditorUiIds.itemList constant, which SpeedPanelBinding also
        // uses. Here it must resolve to a RecyclerView.
        id = EditorUiIds.itemList;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, id);
        if (list != null) {
            id = EditorUiIds.toolBackButton;
            AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
            if (backButton != null) {
                id = EditorUiIds.toolConfirmButton;
                AppCompatImageButton confirmButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                if (confirmButton != null) {
                    // The root is cast only after the list, back button and confirm button are
                    // found. A root of another type then fails with ClassCastException, not the
                    // missing-view error.
                    ConstraintLayout container = (ConstraintLayout) root;
                    id = EditorUiIds.toolUndoButton;
                    AppCompatImageButton undoButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                    if (undoButton != null) {
                        id = EditorUiIds.toolRedoButton;
                        AppCompatImageButton redoButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                        if (redoButton != null) {
                            id = EditorUiIds.toolPlayButton;
                            AppCompatImageButton playButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                            if (playButton != null) {
                                id = EditorUiIds.toolTitleText;
                                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                if (titleText != null) {
                                    id = EditorUiIds.toolCloseButton;
                                    AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                                    if (closeButton != null) {
                                        // The seek bar is the ninth and last lookup. If only it is
                                        // absent, the eight earlier ones succeed and id equals
                                        // EditorUiIds.toolSeekBar at the throw.
                                        id = EditorUiIds.toolSeekBar;
                                        AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(root, id);
                                        if (seekBar != null) {
                                            // container is passed both as the root and as the
                                            // container argument, so the two fields share the same
                                            // ConstraintLayout.
                                            return new ToolPanelBinding(
                                                    container,
                                                    list,
                                                    backButton,
                                                    confirmButton,
                                                    container,
                                                    undoButton,
                                                    redoButton,
                                                    playButton,
                                                    titleText,
                                                    closeButton,
                                                    seekBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The throw is reached only after a lookup returns null. getResourceName turns id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

}
