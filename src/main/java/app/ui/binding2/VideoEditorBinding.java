/*
 * Holds the video editor screen's views: inflate builds the layout tree, bind casts its root, and
 * the private constructor looks up every child by id once and keeps it in a public final field.
 * Callers then reach each control through these fields instead of searching the tree again. No
 * field changes after construction, so a binding stays tied to the one tree it was built from.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.fenvaro.media.matrix.editor_v2.CoSurfaceView;
import com.fenvaro.video.editor.common.ui.R;
import com.fenvaro.video.editor.common.ui.widget.ElementEditView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

/**
 * View binding of the editor screen (layout fragment_video_editor, written for EditorFragment): the
 * engine's preview surface with the element editor over it, the playback controls, the transition
 * duration row and the container of the bottom tools.
 */
public final class VideoEditorBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final AppCompatImageButton backButton;
    @NonNull public final TextView editorTitle;
    @NonNull public final AppCompatImageButton playbackBtn2;
    @NonNull public final MaterialButton exportButton;
    @NonNull public final FrameLayout previewContainer;
    @NonNull public final CoSurfaceView previewView;
    @NonNull public final ElementEditView elementEditorView;
    @NonNull public final AppCompatImageView playbackBtn;
    @NonNull public final AppCompatImageButton playButton;
    @NonNull public final Slider slider;
    @NonNull public final TextView editorTimeText;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final LinearLayout transitionDurationLayout;
    @NonNull public final FrameLayout editorBottomContainer;

    /**
     * All lookups happen here, so a binding reflects the tree at the moment bind ran; views added
     * later under the same ids are not picked up.
     */
    private VideoEditorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.backButton);
        this.editorTitle = rootView.findViewById(R.id.editorTitle);
        this.playbackBtn2 = rootView.findViewById(R.id.playbackBtn2);
        this.exportButton = rootView.findViewById(R.id.exportButton);
        this.previewContainer = rootView.findViewById(R.id.previewContainer);
        this.previewView = rootView.findViewById(R.id.previewView);
        this.elementEditorView = rootView.findViewById(R.id.elementEditorView);
        this.playbackBtn = rootView.findViewById(R.id.playbackBtn);
        this.playButton = rootView.findViewById(R.id.playButton);
        this.slider = rootView.findViewById(R.id.slider);
        this.editorTimeText = rootView.findViewById(R.id.editorTimeText);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.transitionDurationLayout = rootView.findViewById(R.id.transitionDurationLayout);
        this.editorBottomContainer = rootView.findViewById(R.id.editorBottomContainer);
    }

    /**
     * Returns the LinearLayout itself, narrowing ViewBinding's View return type so callers need no
     * cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false makes the call return the LinearLayout root rather than the
        // parent, which the cast in bind relies on; the parent still provides layout params.
        View root = inflater.inflate(R.layout.fragment_video_editor, parent, false);
        // attachToParent true needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any root other than a LinearLayout throws ClassCastException before a single child is looked
     * up.
     */
    @NonNull
    public static VideoEditorBinding bind(@NonNull View rootView) {
        return new VideoEditorBinding((LinearLayout) rootView);
    }
}
