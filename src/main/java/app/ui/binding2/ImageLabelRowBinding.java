/*
 * Gives typed access to a row whose root is a LinearLayoutCompat holding six required descendants:
 * two FrameLayouts, two AppCompatTextViews and two AppCompatImageViews. inflate builds the tree
 * from LayoutIds.imageLabelRow, adds it to the parent when asked, and passes it to bind. bind
 * checks the six ids in a fixed order and throws a NullPointerException naming the first missing
 * one, so any instance it returns has every field non-null.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class ImageLabelRowBinding {

    public final LinearLayoutCompat root;

    public final FrameLayout frame;

    public final AppCompatTextView titleView;

    public final AppCompatImageView iconA;

    public final AppCompatImageView iconB;

    public final AppCompatTextView label;

    public final FrameLayout footerFrame;

    /**
     * Stores references without checks; only bind ensures that none is null.
     */
    public ImageLabelRowBinding(
            LinearLayoutCompat root,
            FrameLayout frame,
            AppCompatTextView titleView,
            AppCompatImageView iconA,
            AppCompatImageView iconB,
            AppCompatTextView label,
            FrameLayout footerFrame
    ) {
        this.root = root;
        this.frame = frame;
        this.titleView = titleView;
        this.iconA = iconA;
        this.iconB = iconB;
        this.label = label;
        this.footerFrame = footerFrame;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Lookup order is frame, titleView, iconA, iconB, label, footerFrame. For example, if frame
     * and titleView exist but iconA does not, viewId stays at editorResourceId338 and that
     * resource name appears in the message. The search covers only descendants, so rootView's own
     * id never matches.
     */
    public static ImageLabelRowBinding bind(View rootView) {
        int viewId = EditorUiIds.editorResourceId436;
        FrameLayout frame = ViewBindings.findChildViewById(rootView, viewId);
        if (frame != null) {
            viewId = EditorUiIds.editorResourceId329;
            AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, viewId);
            if (titleView != null) {
                viewId = EditorUiIds.editorResourceId338;
                AppCompatImageView iconA = ViewBindings.findChildViewById(rootView, viewId);
                if (iconA != null) {
                    viewId = EditorUiIds.editorResourceId347;
                    AppCompatImageView iconB = ViewBindings.findChildViewById(rootView, viewId);
                    if (iconB != null) {
                        viewId = EditorUiIds.editorResourceId374;
                        AppCompatTextView label = ViewBindings.findChildViewById(rootView, viewId);
                        if (label != null) {
                            viewId = EditorUiIds.editorResourceId304;
                            FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, viewId);
                            if (footerFrame != null) {
                                // The root cast runs only after all six lookups succeed, so a root
                                // of another class holding these children throws
                                // ClassCastException here. iconA and iconB share a type, as do
                                // titleView and label, so swapping either pair in this call would
                                // still compile.
                                return new ImageLabelRowBinding(
                                        (LinearLayoutCompat) rootView,
                                        frame,
                                        titleView,
                                        iconA,
                                        iconB,
                                        label,
                                        footerFrame
                                );
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the id of the first view that was not found
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ImageLabelRowBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so that inflate returns the row's own root; parent, which must be
        // non-null when attachToParent is true, still supplies its layout parameters.
        View rootView = inflater.inflate(LayoutIds.imageLabelRow, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Any addView has already happened, so a row missing a required view can be left inside
        // parent when bind throws.
        return bind(rootView);
    }
}
