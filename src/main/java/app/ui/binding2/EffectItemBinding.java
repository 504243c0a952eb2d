/*
 * Holds typed references to the views of one effect item layout. These are a LinearLayoutCompat
 * root and six children: two image views, a Lottie animation view, a title, a divider and a
 * subtitle. inflate creates the layout from LayoutIds.effect_item and passes it to bind. bind
 * looks up each child by ID in order and either returns a complete instance or throws naming the
 * first absent ID.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.google.android.material.imageview.ShapeableImageView;


public final class EffectItemBinding {
    @NonNull
    public final LinearLayoutCompat root;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final ShapeableImageView shapeIcon;
    @NonNull
    public final LottieAnimationView animation;
    @NonNull
    public final AppCompatTextView title;
    /**
     * divider is kept as a plain View, so bind applies no cast to it and accepts a view of any
     * type with that ID.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final AppCompatTextView subtitle;

    /**
     * Stores the given views as they are, without checks; bind is the path that ensures none of
     * them is null.
     */
    public EffectItemBinding(@NonNull LinearLayoutCompat root, @NonNull AppCompatImageView icon,
            @NonNull ShapeableImageView shapeIcon, @NonNull LottieAnimationView animation,
            @NonNull AppCompatTextView title, @NonNull View divider,
            @NonNull AppCompatTextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.shapeIcon = shapeIcon;
        this.animation = animation;
        this.title = title;
        this.divider = divider;
        this.subtitle = subtitle;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static EffectItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.effect_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static EffectItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = EditorUiIds.effect_icon;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = EditorUiIds.effect_shape_icon;
                ShapeableImageView shapeIcon = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
                if (shapeIcon != null) {
                    id = EditorUiIds.effect_animation;
                    LottieAnimationView animation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                    if (animation != null) {
                        id = EditorUiIds.effect_title;
                        AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            id = EditorUiIds.effect_divider;
                            View divider = ViewBindings.findChildViewById(rootView, id);
                            if (divider != null) {
                                id = EditorUiIds.effect_subtitle;
                                AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (subtitle != null) {
                                    // rootView is cast to LinearLayoutCompat only after all six
                                    // children are found, so a root of another type fails here
                                    // with ClassCastException.
                                    return new EffectItemBinding((LinearLayoutCompat) rootView, icon,
                                            shapeIcon, animation, title, divider, subtitle);
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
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
