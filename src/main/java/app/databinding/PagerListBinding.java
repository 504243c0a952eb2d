/*
 * Exposes a RecyclerView and a ViewPager2 from one layout, with inflate factories that accept an
 * optional parent and attach flag and route through ViewDataBinding.inflateInternal with a fixed
 * layout constant.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class PagerListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Recycler view then pager; PagerListBindingImpl supplies slots 1 and 2 in that order.
     */
    public PagerListBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerView, ViewPager2 viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.viewPager = viewPager;
    }

    @NonNull
    public static PagerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is looked up but not passed on; null is.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static PagerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With a null root, attachToRoot is ignored and the view comes back detached.
        return ViewDataBinding.inflateInternal(inflater, 2131558753, root, attachToRoot, component);
    }
}
