/*
 * Gives typed access to the five child views of the bubble seek layout: two image buttons, a
 * BubbleSeekBar and two text labels. inflate builds the layout and passes its root to bind. bind
 * looks up each child by ID in a fixed order and builds the holder only when every lookup
 * succeeds. If a lookup fails, it throws a NullPointerException that names the ID it could not
 * find.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.BubbleSeekBar;


/**
 * Each field is final and is set once in the constructor, so an instance always refers to a single
 * view tree.
 */
public final class BubbleSeekBinding {
    public final AppCompatImageButton leftButton;
    public final AppCompatImageButton rightButton;
    public final BubbleSeekBar seekBar;
    public final AppCompatTextView startText;
    public final AppCompatTextView endText;
    public final ConstraintLayout root;

    public BubbleSeekBinding(
        ConstraintLayout root,
        AppCompatImageButton leftButton,
        AppCompatImageButton rightButton,
        BubbleSeekBar seekBar,
        AppCompatTextView startText,
        AppCompatTextView endText) {
        this.root = root;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.seekBar = seekBar;
        this.startText = startText;
        this.endText = endText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static BubbleSeekBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always called with false, yet the parent still lets it build layout
        // params that suit that parent. Attaching the view is then a separate step. When
        // attachToParent is true, parent must not be null, or addView fails.
        View root = layoutInflater.inflate(LayoutIds.bubbleSeek, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BubbleSeekBinding bind(View root) {
        // id always holds the ID looked up most recently, so the throw at the end reports the
        // first view that was missing. For example, if the seek bar is absent, id still equals
        // EditorUiIds.bubbleSeekBar when the throw runs.
        int id;
        id = EditorUiIds.bubbleLeftButton;
        AppCompatImageButton leftButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
        if (leftButton != null) {
            id = EditorUiIds.bubbleRightButton;
            AppCompatImageButton rightButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
            if (rightButton != null) {
                id = EditorUiIds.bubbleSeekBar;
                BubbleSeekBar seekBar = (BubbleSeekBar) ViewBindings.findChildViewById(root, id);
                if (seekBar != null) {
                    id = EditorUiIds.bubbleStartText;
                    AppCompatTextView startText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                    if (startText != null) {
                        id = EditorUiIds.bubbleEndText;
                        AppCompatTextView endText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                        if (endText != null) {
                            // The root is cast only at this point. A layout whose root is not a
                            // ConstraintLayout therefore fails with ClassCastException, not the
                            // missing-view error.
                            return new BubbleSeekBinding(
                                    (ConstraintLayout) root,
                                    leftButton,
                                    rightButton,
                                    seekBar,
                                    startText,
                                    endText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

}
