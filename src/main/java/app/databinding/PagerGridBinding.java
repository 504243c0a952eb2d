/*
 * Exposes a RecyclerView and a ViewPager2 from one layout and provides inflate factories that take
 * an optional parent and attach flag, routing through ViewDataBinding.inflateInternal with a fixed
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

public abstract class PagerGridBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Recycler view first, pager second; the subclass passes slots 1 and 2 in that order.
     */
    public PagerGridBinding(Object bindingComponent, View root, int localFieldCount,
                               RecyclerView recyclerView, ViewPager2 viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.viewPager = viewPager;
    }

    @NonNull
    public static PagerGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The result of the default component lookup is dropped, and null is forwarded.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static PagerGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                           boolean attachToRoot, @Nullable Object component) {
        // This has the same shape as PagerListBinding but a different layout constant, so the two
        // factories are not interchangeable.
        return ViewDataBinding.inflateInternal(inflater, 2131558754, root, attachToRoot, component);
    }
}
