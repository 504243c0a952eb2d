/*
 * Binds the frame item layout, whose FrameLayout root holds a thumbnail, a badge and a label found
 * by ID. The root is exposed a second time as container, so both fields point at one object.
 * inflate creates the layout from LayoutIds.frame_item and delegates to bind, which throws naming
 * the first absent ID.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class FrameItemBinding {
    @NonNull
    public final FrameLayout root;
    /**
     * This is the same object as root, because bind passes the one cast rootView for both.
     */
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final AppCompatImageView thumbnail;
    @NonNull
    public final AppCompatImageView badge;
    @NonNull
    public final AppCompatTextView label;

    public FrameItemBinding(@NonNull FrameLayout root, @NonNull FrameLayout container,
            @NonNull AppCompatImageView thumbnail, @NonNull AppCompatImageView badge,
            @NonNull AppCompatTextView label) {
        this.root = root;
        this.container = container;
        this.thumbnail = thumbnail;
        this.badge = badge;
        this.label = label;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.frame_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FrameItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a FrameLayout fails with
            // ClassCastException before any child is searched.
            FrameLayout container = (FrameLayout) rootView;
            // id is set before each search. On a null result the break below leaves id naming the
            // view that was not found; for example, it names EditorUiIds.frame_badge if only the
            // thumbnail was found.
            id = EditorUiIds.frame_thumbnail;
            AppCompatImageView thumbnail = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnail != null) {
                id = EditorUiIds.frame_badge;
                AppCompatImageView badge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (badge != null) {
                    id = EditorUiIds.frame_label;
                    AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (label != null) {
                        return new FrameItemBinding(container, container, thumbnail, badge, label);
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
