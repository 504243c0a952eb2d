/*
 * Holds typed references to the four views of one layout (a ConstraintLayout, a RecyclerView, a
 * Guideline and a MaterialButton) and offers static inflate factories. The three-argument inflate
 * forwards to the four-argument one, which hands a fixed layout constant, the optional parent and
 * the attach flag to ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonListBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Parameters arrive as rootLayout, recyclerView, guideline, actionButton, which is not the
     * field order, so any reordering here must be matched by every subclass call.
     */
    public ButtonListBinding(Object bindingComponent, View root, int localFieldCount,
                                ConstraintLayout rootLayout, RecyclerView recyclerView, Guideline guideline,
                                MaterialButton actionButton) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.guideline = guideline;
        this.actionButton = actionButton;
    }

    @NonNull
    public static ButtonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot) {
        // The default component is looked up but the result is not used; null is what reaches the
        // four-argument overload.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static ButtonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot, @Nullable Object component) {
        // root may be null; as with LayoutInflater, attachToRoot only has an effect when a parent
        // is given.
        return ViewDataBinding.inflateInternal(inflater, 2131558834, root, attachToRoot, component);
    }
}
