/*
 * Binds the preview layout: a ConstraintLayout root with two image views, a PAGImageView and a
 * LottieAnimationView. inflate creates it from LayoutIds.pag_preview. bind resolves the four
 * children in order and returns an instance or throws naming the first absent ID.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

import org.libpag.PAGImageView;


public final class PagPreviewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final AppCompatImageView imageFirst;
    @NonNull
    public final AppCompatImageView imageSecond;
    @NonNull
    public final PAGImageView pagView;
    @NonNull
    public final LottieAnimationView lottieView;

    public PagPreviewBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView imageFirst,
            @NonNull AppCompatImageView imageSecond, @NonNull PAGImageView pagView,
            @NonNull LottieAnimationView lottieView) {
        this.root = root;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.pagView = pagView;
        this.lottieView = lottieView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PagPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.pag_preview, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PagPreviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = EditorUiIds.pag_image_first;
            AppCompatImageView imageFirst = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageFirst != null) {
                id = EditorUiIds.pag_image_second;
                AppCompatImageView imageSecond = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageSecond != null) {
                    id = EditorUiIds.pag_view;
                    PAGImageView pagView = (PAGImageView) ViewBindings.findChildViewById(rootView, id);
                    if (pagView != null) {
                        id = EditorUiIds.pag_lottie_view;
                        LottieAnimationView lottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                        if (lottieView != null) {
                            // rootView is cast to ConstraintLayout only after all four children
                            // are found.
                            return new PagPreviewBinding((ConstraintLayout) rootView, imageFirst,
                                    imageSecond, pagView, lottieView);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
