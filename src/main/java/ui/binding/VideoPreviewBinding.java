/*
 * Wraps the picker's video preview layout: inflate creates it, and bind finds its six required
 * children and returns an object whose fields reach each of them directly. The private constructor
 * means instances come only from bind, which either returns a complete binding or throws, naming
 * the first view it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout;
import com.fenvaro.video.editor.res.picker.widgets.Media3PlayerView;

import com.fenvaro.video.editor.res.picker.ui.R;

/**
 * A video page of the picker's detail pager (VideoPreviewFragment): the draggable page with the
 * player, the still shown until it plays, and the play, mute and close buttons.
 */
public final class VideoPreviewBinding {
    public final FrameLayout root;
    public final DismissFrameLayout dismissLayout;
    public final Media3PlayerView videoView;
    public final AppCompatImageView ivImage;
    public final AppCompatImageView detailPlayBtn;
    public final AppCompatImageView detailVideoMuteBtn;
    public final AppCompatImageView detailCloseBtn;

    private VideoPreviewBinding(FrameLayout root, DismissFrameLayout dismissLayout, Media3PlayerView videoView,
            AppCompatImageView ivImage, AppCompatImageView detailPlayBtn, AppCompatImageView detailVideoMuteBtn,
            AppCompatImageView detailCloseBtn) {
        this.root = root;
        this.dismissLayout = dismissLayout;
        this.videoView = videoView;
        this.ivImage = ivImage;
        this.detailPlayBtn = detailPlayBtn;
        this.detailVideoMuteBtn = detailVideoMuteBtn;
        this.detailCloseBtn = detailCloseBtn;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static VideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand, so root is the layout's
        // own view rather than the parent, which is what bind casts to FrameLayout.
        android.view.View root = inflater.inflate(R.layout.picker_video_preview, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static VideoPreviewBinding bind(android.view.View rootView) {
        int id = R.id.dismissLayout;
        // The player and the still are searched only inside dismissLayout, while the three buttons
        // are searched from the root, so the buttons may sit outside the draggable layer but the
        // player and the still may not.
        DismissFrameLayout dismissLayout = ViewBindings.findChildViewById(rootView, id);
        if (dismissLayout != null) {
            id = R.id.videoView;
            Media3PlayerView videoView = ViewBindings.findChildViewById(dismissLayout, id);
            if (videoView != null) {
                id = R.id.ivImage;
                AppCompatImageView ivImage = ViewBindings.findChildViewById(dismissLayout, id);
                if (ivImage != null) {
                    // id is reassigned before each lookup, so on a miss the exception below names
                    // the view that was not found.
                    id = R.id.detail_play_btn;
                    AppCompatImageView play = ViewBindings.findChildViewById(rootView, id);
                    if (play != null) {
                        id = R.id.detail_video_mute_btn;
                        AppCompatImageView mute = ViewBindings.findChildViewById(rootView, id);
                        if (mute != null) {
                            id = R.id.detail_close_btn;
                            AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
                            if (close != null) {
                                // Casting the root requires the layout's top view to be a
                                // FrameLayout or a subclass of it.
                                return new VideoPreviewBinding((FrameLayout) rootView, dismissLayout, videoView, ivImage, play, mute, close);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
