/*
 * Binds the relative item layout, a RelativeLayout root with an icon and a caption found by ID.
 * The root is exposed again as container, so both fields hold the same object. inflate creates the
 * layout from LayoutIds.relative_item and delegates to bind.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class RelativeItemBinding {
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView caption;

    public RelativeItemBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout container,
            @NonNull AppCompatImageView icon, @NonNull AppCompatTextView caption) {
        this.root = root;
        this.container = container;
        this.icon = icon;
        this.caption = caption;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.relative_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RelativeItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Casting the root first means a root that is not a RelativeLayout fails with
            // ClassCastException before any child is searched.
            RelativeLayout container = (RelativeLayout) rootView;
            id = EditorUiIds.relative_icon;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = EditorUiIds.relative_caption;
                AppCompatTextView caption = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (caption != null) {
                    return new RelativeItemBinding(container, container, icon, caption);
                }
                break missingId;
            }
        }
        // Reached when the icon or caption lookup returned null. id then holds that view's ID, and
        // getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
