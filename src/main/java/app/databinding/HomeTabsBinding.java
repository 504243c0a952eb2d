/*
 * Holds a screen's views (an ad frame, an app bar, a CCollapsingLayout, a coordinator, a tab strip
 * and a ViewPager2) plus two nested bindings for included toolbar layouts. The nested bindings are
 * binding objects with their own views and dirty state, not plain views, and the concrete subclass
 * registers them so that executing or invalidating this binding reaches them too. Inflation always
 * uses a null parent and no attachment.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import videoeditor.videomaker.video.master.widget.view.CCollapsingLayout;

public abstract class HomeTabsBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CCollapsingLayout collapsingLayout;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FrameLayout adsLayout;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ParallaxToolBarBinding parallaxToolBar;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final PinToolBarBinding pinToolBar;

    /**
     * The subclass passes a localFieldCount of 2, one per nested toolbar binding, which is how
     * changes in those bindings reach onFieldChange with ids 0 and 1.
     */
    public HomeTabsBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout adsLayout, AppBarLayout appBarLayout, TabLayout tabs, ViewPager2 pager,
            CCollapsingLayout collapsingLayout, CoordinatorLayout coordinator,
            ParallaxToolBarBinding parallaxToolBar, PinToolBarBinding pinToolBar) {
        super(bindingComponent, root, localFieldCount);
        this.adsLayout = adsLayout;
        this.appBarLayout = appBarLayout;
        this.tabs = tabs;
        this.pager = pager;
        this.collapsingLayout = collapsingLayout;
        this.coordinator = coordinator;
        this.parallaxToolBar = parallaxToolBar;
        this.pinToolBar = pinToolBar;
    }

    @NonNull
    public static HomeTabsBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is fetched but not used; null goes to the overload.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static HomeTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The null parent and false flag keep the inflated root unattached.
        return ViewDataBinding.inflateInternal(inflater, 2131558459, null, false, component);
    }
}
