/*
 * Holds references to seven views of one screen: a CoordinatorLayout, a Toolbar, a FrameLayout, an
 * AppCompatButton, a LottieAnimationView, an image and a title text. The constructor stores what
 * the subclass casts from its slot array, and the static inflate pair creates the layout through
 * ViewDataBinding.inflateInternal with no parent and no attachment.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieSplashBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameters must keep this order; LottieSplashBindingImpl supplies slots 5, 3, 4, 6, 2, 0 and
     * 1 to them.
     */
    public LottieSplashBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageView iconImage, AppCompatButton actionButton,
            LottieAnimationView animationView, AppCompatTextView titleText,
            FrameLayout contentFrame, CoordinatorLayout coordinator, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.animationView = animationView;
        this.titleText = titleText;
        this.contentFrame = contentFrame;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
    }

    @NonNull
    public static LottieSplashBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is looked up and dropped; the overload receives null.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static LottieSplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The inflated root is not attached to any parent.
        return ViewDataBinding.inflateInternal(inflater, 2131558471, null, false, component);
    }
}
