/*
 * Holds the card layout's three views (a CardView container, an image and a title text) and
 * supplies static inflate factories that route through ViewDataBinding.inflateInternal with a
 * fixed layout constant, an optional parent and an attach flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final CardView cardView;

    /**
     * Argument order is image, card, title; CardItemBindingImpl feeds slots 2, 0 and 1 in that
     * order.
     */
    public CardItemBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageView imageView, CardView cardView, AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.cardView = cardView;
        this.titleText = titleText;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The result of getDefaultComponent is not kept; the call forwards null as the component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                          boolean attachToRoot, @Nullable Object component) {
        // When root is null the inflated view comes back unattached, whatever attachToRoot says.
        return ViewDataBinding.inflateInternal(inflater, 2131558859, root, attachToRoot, component);
    }
}
