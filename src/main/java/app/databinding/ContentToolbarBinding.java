/*
 * Exposes five views of a screen as final fields: an app bar, a toolbar, a RelativeLayout
 * container and two FrameLayouts. Both inflate factories pass a null parent and attachToRoot
 * false, so the inflated root always comes back detached from any parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ContentToolbarBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout layoutAd;

    @NonNull
    public final RelativeLayout settingContainer;

    @NonNull
    public final FrameLayout contentPreference;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The two FrameLayouts differ only by position: layoutAd comes before contentPreference, and
     * the subclass fills them from slots 4 and 5.
     */
    public ContentToolbarBinding(Object bindingComponent, View root, int localFieldCount,
            AppBarLayout appBar, FrameLayout layoutAd, RelativeLayout settingContainer,
            FrameLayout contentPreference, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.layoutAd = layoutAd;
        this.settingContainer = settingContainer;
        this.contentPreference = contentPreference;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ContentToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent is called but its result is dropped; null is forwarded as the
        // component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static ContentToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Parent and attach flag are fixed here, unlike the list and card bindings, which take
        // them as parameters.
        return ViewDataBinding.inflateInternal(inflater, 2131558470, null, false, component);
    }
}
