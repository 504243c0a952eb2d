/*
 * Wraps a layout whose root is itself the only view, an AppCompatImageView, and exposes it as both
 * root and image. There are no child lookups, so bind can fail only on a null or wrongly typed
 * root.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class ImageOnlyBinding2 {
    @NonNull
    public final AppCompatImageView root;
    @NonNull
    public final AppCompatImageView image;

    public ImageOnlyBinding2(@NonNull AppCompatImageView root, @NonNull AppCompatImageView image) {
        this.root = root;
        this.image = image;
    }

    @NonNull
    public AppCompatImageView getRoot() {
        return root;
    }

    @NonNull
    public static ImageOnlyBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.image_only, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ImageOnlyBinding2 bind(@NonNull View rootView) {
        // Without this check a null rootView would pass the cast unchanged and be stored in both
        // fields, since nothing else touches it first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        AppCompatImageView imageView = (AppCompatImageView) rootView;

        return new ImageOnlyBinding2(imageView, imageView);
    }
}
