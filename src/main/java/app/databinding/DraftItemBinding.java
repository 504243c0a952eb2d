/*
 * Exposes the four views of one draft row (thumbnail, date text, check box and menu button) as
 * final fields of a data binding object. Each inflate overload ends in the four-argument one,
 * which has the data binding library inflate layout_item_draft and hand back the binding it makes
 * for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import videoeditor.videomaker.video.master.R;

/** Binding of layout/layout_item_draft. Fields are set once in the constructor. */
public abstract class DraftItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final CheckBox draftCheckBok;

    @NonNull
    public final ImageView menuButton;

    /**
     * The view references arrive already found, so the constructor only stores them;
     * localFieldCount goes to the base class unchanged.
     */
    protected DraftItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView thumbnail, TextView dateText, CheckBox draftCheckBok, ImageView menuButton) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.dateText = dateText;
        this.draftCheckBok = draftCheckBok;
        this.menuButton = menuButton;
    }

    @NonNull
    public static DraftItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null root with attachToRoot false returns a row that has no parent yet; the
        // caller places its root view.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DraftItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DraftItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_item_draft, root, attachToRoot, component);
    }
}
