/*
 * Wraps the imageOnly layout, whose root is itself an AppCompatImageView, so bind does no child
 * lookup. It rejects null, casts the view and stores it as both rootView and imageView. inflate
 * creates the view detached, adds it to the parent if asked, and binds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class ImageOnlyBinding {
    public final AppCompatImageView rootView;

    public final AppCompatImageView imageView;

    public ImageOnlyBinding(AppCompatImageView rootView, AppCompatImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    public static ImageOnlyBinding bind(View rootView) {
        // The explicit check gives a null argument a NullPointerException with the message
        // rootView instead of letting it fail later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        AppCompatImageView imageView = (AppCompatImageView) rootView;
        return new ImageOnlyBinding(imageView, imageView);
    }

    public static ImageOnlyBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        final View inflated = layoutInflater.inflate(LayoutIds.imageOnly, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return ImageOnlyBinding.bind(inflated);
    }

    public AppCompatImageView getRootView() {
        return rootView;
    }

    public AppCompatImageView getRoot() {
        return rootView;
    }
}
