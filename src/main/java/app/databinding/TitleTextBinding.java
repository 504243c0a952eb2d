/*
 * Wraps a layout whose only bound view is one AppCompatTextView, with inflate factories that take
 * an optional parent and attach flag and pass a fixed layout constant to
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class TitleTextBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;

    public TitleTextBinding(Object bindingComponent, View root, int localFieldCount,
                               AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Unlike the other bindings in this package, this passes the default component on instead
        // of null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                           boolean attachToRoot, @Nullable Object component) {
        // root may be null, in which case attachToRoot has no effect.
        return ViewDataBinding.inflateInternal(inflater, 2131558858, root, attachToRoot, component);
    }
}
