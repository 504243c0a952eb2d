/*
 * Binds the frameCard layout, a FrameLayout root holding a MaterialCardView and an image view.
 * bind finds the card, then the image, and throws NullPointerException with the resource name of
 * whichever is missing first. frameContent is not looked up; it is the root itself. inflate
 * creates the layout detached, attaches it on request and delegates to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.card.MaterialCardView;

public final class FrameCardBinding {
    public final FrameLayout rootView;

    public final MaterialCardView cardView;
    public final FrameLayout frameContent;
    public final AppCompatImageView imageView;

    public FrameCardBinding(FrameLayout rootView,
                           MaterialCardView cardView,
                           FrameLayout frameContent,
                           AppCompatImageView imageView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.frameContent = frameContent;
        this.imageView = imageView;
    }

    public static FrameCardBinding bind(View rootView) {
        
        int id = EditorUiIds.frameCard;
        missingId: {
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }
            
            // frameContent is the root cast to FrameLayout, taken after the card lookup succeeds,
            // so it and rootView are one object; a root of another type throws ClassCastException
            // here.
            FrameLayout frameContent = (FrameLayout) rootView;
            // Reassigning id before this lookup makes a missing image report frameCardImage rather
            // than frameCard.
            id = EditorUiIds.frameCardImage;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            
            return new FrameCardBinding((FrameLayout) rootView, cardView, frameContent, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FrameCardBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot true with a null root fails at addView.
        final View inflated = layoutInflater.inflate(LayoutIds.frameCard, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameCardBinding.bind(inflated);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
