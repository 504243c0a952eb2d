/*
 * Binds the saved video's result page. inflate builds the view tree from the layout and passes it
 * to bind. bind looks up seven required children by id and throws if any one is missing. The
 * resulting object keeps only the root and those views; it holds no other state and does nothing
 * after it is built.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;

/** View binding of layout video_preview (the saved video's result page). */
public final class VideoPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivHome;

    @NonNull
    public final ImageView ivReturn;

    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final ImageView ivThumbnail;

    @NonNull
    public final TextView tvEdit;

    private VideoPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adLayout,
            @NonNull ImageView ivClose, @NonNull ImageView ivHome, @NonNull ImageView ivReturn,
            @NonNull ImageView ivShare, @NonNull ImageView ivThumbnail, @NonNull TextView tvEdit) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.ivClose = ivClose;
        this.ivHome = ivHome;
        this.ivReturn = ivReturn;
        this.ivShare = ivShare;
        this.ivThumbnail = ivThumbnail;
        this.tvEdit = tvEdit;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and then added by hand, so with attachToParent true a null
        // parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.video_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPreviewBinding bind(@NonNull View rootView) {
        // The order of this array fixes each view's index in views, and the casts at the end rely
        // on it: index 0 is the ad frame, 1 to 5 are the image views, 6 is the edit text.
        int[] ids = {R.id.ad_layout, R.id.iv_close, R.id.iv_home, R.id.iv_return, R.id.iv_share,
                R.id.iv_thumbnail, R.id.tv_edit};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches only the root's descendants, so an id on the root itself
            // is not matched.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The message gives the first missing id by its resource name, and no binding is
                // created.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast assumes the layout declares that view type; a different type throws
        // ClassCastException.
        return new VideoPreviewBinding((FrameLayout) rootView, (FrameLayout) views[0],
                (ImageView) views[1], (ImageView) views[2], (ImageView) views[3],
                (ImageView) views[4], (ImageView) views[5], (TextView) views[6]);
    }
}
