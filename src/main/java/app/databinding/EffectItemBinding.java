/*
 * Holds the three views of one effect-shop tile, found by id inside item_shop_effect. inflate
 * builds the tile view and passes it to bind, which checks that each of the three views is present
 * before storing them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import videoeditor.videomaker.video.master.R;

/**
 * The views of one effect tile of the effect shop (layout item_shop_effect): cover, title and the
 * pro label shown on VIP effects. Looked up once in bind.
 */
public final class EffectItemBinding {
    @NonNull
    private final View root;
    @NonNull
    public final ImageView effectCover;
    @NonNull
    public final TextView effectTitle;
    @NonNull
    public final TextView effectProLabelTextView;

    private EffectItemBinding(@NonNull View root, @NonNull ImageView effectCover,
            @NonNull TextView effectTitle, @NonNull TextView effectProLabelTextView) {
        this.root = root;
        this.effectCover = effectCover;
        this.effectTitle = effectTitle;
        this.effectProLabelTextView = effectProLabelTextView;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static EffectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is always inflated detached and then attached with addView only when
        // attachToParent is set; parent still supplies the layout parameters during inflation.
        View view = inflater.inflate(R.layout.item_shop_effect, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static EffectItemBinding bind(@NonNull View root) {
        ImageView cover = root.findViewById(R.id.shop_effect_cover);
        TextView title = root.findViewById(R.id.shop_effect_title);
        TextView proLabel = root.findViewById(R.id.shop_effect_pro_label);
        // A tile missing any of the three ids fails here rather than later. The message names the
        // root's id resource, or the layout itself when the root has no id (View.NO_ID).
        if (cover == null || title == null || proLabel == null) {
            throw new NullPointerException("Missing required view in item_shop_effect: "
                    + root.getResources().getResourceName(root.getId() == View.NO_ID ? R.layout.item_shop_effect : root.getId()));
        }
        return new EffectItemBinding(root, cover, title, proLabel);
    }
}
