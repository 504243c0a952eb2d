/*
 * Gives typed access to the video-editing screen's views, including a toolbar, a SurfaceView, crop
 * and clip-edge views, an element editor, a slider, a seek bar, and several frame and relative
 * layouts. inflate builds LayoutIds.layoutVideoEdit and passes its root to bind. bind resolves
 * each child by id in a fixed order and constructs the binding only when every lookup succeeds. A
 * null result stops the sequence and throws, naming the id that failed. The root view serves as
 * both rootLayout and containerLayout, and the instance holds only view references.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.ClipEdgeView;
import com.fenvaro.video.editor.common.ui.widget.ElementEditView;
import com.fenvaro.video.editor.common.ui.widget.VideoCropView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;


public final class VideoEditBinding {
    /**
     * Same instance as containerLayout, since bind passes the cast root for both parameters.
     */
    public final ConstraintLayout rootLayout;

    public final MaterialToolbar toolbar;

    /**
     * Filled from the view with id EditorUiIds.headerText, not from an id matching this field's
     * name.
     */
    public final AppCompatTextView titleText;

    public final FrameLayout frameTop;

    public final RelativeLayout relativeOne;

    public final AppCompatSeekBar seekBar;

    /**
     * Filled from the view with id EditorUiIds.seekBarText.
     */
    public final AppCompatTextView captionText;

    public final FrameLayout frameBottom;

    public final ConstraintLayout containerLayout;

    public final ElementEditView elementEdit;

    public final AppCompatImageView imageOne;

    public final AppCompatImageView imageTwo;

    public final AppCompatImageButton actionButton;

    public final ConstraintLayout layoutTwo;

    public final Slider slider;

    public final VideoCropView cropView;

    /**
     * Held as a plain View with no cast, so any view class with this id satisfies bind; the same
     * applies to footerDivider.
     */
    public final View divider;

    /**
     * Typed as the platform SurfaceView, so the layout must declare that class or a subclass, or
     * the cast in bind fails.
     */
    public final SurfaceView surfaceView;

    public final RelativeLayout relativeTwo;

    public final RelativeLayout relativeThree;

    public final ClipEdgeView clipEdgeView;

    public final View footerDivider;

    public final AppCompatImageView imageThree;

    /**
     * The parameter order differs from the field declaration order and must match the call in bind
     * exactly. Many parameters share a type (three RelativeLayouts, three AppCompatImageViews, two
     * FrameLayouts, two plain Views), so a swapped argument compiles and silently binds the wrong
     * view.
     */
    public VideoEditBinding(ConstraintLayout rootLayout,
            FrameLayout frameTop,
            RelativeLayout relativeOne,
            Slider slider,
            AppCompatImageView imageOne,
            FrameLayout frameBottom,
            ConstraintLayout containerLayout,
            ElementEditView elementEdit,
            SurfaceView surfaceView,
            AppCompatImageView imageTwo,
            AppCompatImageButton actionButton,
            ConstraintLayout layoutTwo,
            View divider,
            RelativeLayout relativeTwo,
            MaterialToolbar toolbar,
            AppCompatTextView titleText,
            AppCompatImageView imageThree,
            RelativeLayout relativeThree,
            AppCompatSeekBar seekBar,
            AppCompatTextView captionText,
            VideoCropView cropView,
            ClipEdgeView clipEdgeView,
            View footerDivider) {
        this.rootLayout = rootLayout;
        this.frameTop = frameTop;
        this.relativeOne = relativeOne;
        this.slider = slider;
        this.imageOne = imageOne;
        this.frameBottom = frameBottom;
        this.containerLayout = containerLayout;
        this.elementEdit = elementEdit;
        this.surfaceView = surfaceView;
        this.imageTwo = imageTwo;
        this.actionButton = actionButton;
        this.layoutTwo = layoutTwo;
        this.divider = divider;
        this.relativeTwo = relativeTwo;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.imageThree = imageThree;
        this.relativeThree = relativeThree;
        this.seekBar = seekBar;
        this.captionText = captionText;
        this.cropView = cropView;
        this.clipEdgeView = clipEdgeView;
        this.footerDivider = footerDivider;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static VideoEditBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the new root is returned. addView runs only when
        // attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(LayoutIds.layoutVideoEdit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoEditBinding bind(View rootView) {
        // Records the id of each lookup before it runs. Because every check nests inside the
        // previous one, the first null falls straight to the throw with id still naming that view.
        // Example: if imageTwo is missing, the message names EditorUiIds.imageTwo and nothing
        // after it is looked up.
        int id;
        id = EditorUiIds.frameTop;
        // Each found view is cast to its field type. A view with a matching id but a different
        // class throws ClassCastException instead of producing the missing-view message.
        FrameLayout frameTop = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frameTop != null) {
            id = EditorUiIds.relativeOne;
            RelativeLayout relativeOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (relativeOne != null) {
                id = EditorUiIds.slider;
                Slider slider = (Slider) ViewBindings.findChildViewById(rootView, id);
                if (slider != null) {
                    id = EditorUiIds.imageOne;
                    AppCompatImageView imageOne = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageOne != null) {
                        id = EditorUiIds.frameBottom;
                        FrameLayout frameBottom = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (frameBottom != null) {
                            // The root is cast rather than looked up, and only after the first
                            // five lookups succeed. A root that is not a ConstraintLayout fails
                            // here, before elementEdit and the later views are checked.
                            ConstraintLayout containerLayout = (ConstraintLayout) rootView;
                            id = EditorUiIds.elementEdit;
                            ElementEditView elementEdit = (ElementEditView) ViewBindings.findChildViewById(rootView, id);
                            if (elementEdit != null) {
                                id = EditorUiIds.surfaceView;
                                SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(rootView, id);
                                if (surfaceView != null) {
                                    id = EditorUiIds.imageTwo;
                                    AppCompatImageView imageTwo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (imageTwo != null) {
                                        id = EditorUiIds.actionButton;
                                        AppCompatImageButton actionButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                        if (actionButton != null) {
                                            id = EditorUiIds.layoutTwo;
                                            // layoutTwo is a ConstraintLayout found as a child,
                                            // separate from the root cast above.
                                            ConstraintLayout layoutTwo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (layoutTwo != null) {
                                                id = EditorUiIds.divider;
                                                View divider = ViewBindings.findChildViewById(rootView, id);
                                                if (divider != null) {
                                                    id = EditorUiIds.relativeTwo;
                                                    RelativeLayout relativeTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (relativeTwo != null) {
                                                        id = EditorUiIds.toolbar;
                                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                                                        if (toolbar != null) {
                                                            // The text view stored as titleText is looked up
                                                            // under EditorUiIds.headerText; a failure here
                                                            // reports that id.
                                                            id = EditorUiIds.headerText;
                                                            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (titleText != null) {
                                                                id = EditorUiIds.imageThree;
                                                                AppCompatImageView imageThree = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (imageThree != null) {
                                                                    id = EditorUiIds.relativeThree;
                                                                    RelativeLayout relativeThree = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (relativeThree != null) {
                                                                        id = EditorUiIds.seekBar;
                                                                        AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
                                                                        if (seekBar != null) {
                                                                            // captionText comes from EditorUiIds.seekBarText, so
                                                                            // the exception message uses that id's name.
                                                                            id = EditorUiIds.seekBarText;
                                                                            AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (captionText != null) {
                                                                                id = EditorUiIds.cropView;
                                                                                VideoCropView cropView = (VideoCropView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (cropView != null) {
                                                                                    id = EditorUiIds.clipEdgeView;
                                                                                    ClipEdgeView clipEdgeView = (ClipEdgeView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (clipEdgeView != null) {
                                                                                        id = EditorUiIds.footerDivider;
                                                                                        View footerDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (footerDivider != null) {
                                                                                            // containerLayout is passed twice, filling both
                                                                                            // rootLayout and containerLayout. The remaining
                                                                                            // arguments follow the constructor's parameter
                                                                                            // order, not the field order.
                                                                                            return new VideoEditBinding(containerLayout,
                                                                                                    frameTop, relativeOne, slider, imageOne, frameBottom,
                                                                                                    containerLayout, elementEdit, surfaceView,
                                                                                                    imageTwo, actionButton, layoutTwo, divider, relativeTwo,
                                                                                                    toolbar, titleText, imageThree, relativeThree, seekBar,
                                                                                                    captionText, cropView, clipEdgeView, footerDivider);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the recorded numeric
        // id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
