/*
 * Holds the views of the drafts screen layout as final fields, found once when the layout is
 * inflated. The class is abstract with a protected constructor, so instances come only from the
 * static inflate methods, which inflate R.layout.activity_drafts through
 * ViewDataBinding.inflateInternal.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.databinding.PanelButtonsBinding;
import videoeditor.videomaker.video.master.R;

/** Binding of layout/activity_drafts; the empty state is the included layout_drafts_empty. */
public abstract class ActivityDraftsBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout draftContainer;

    @NonNull
    public final RecyclerView draftsRecyclerView;

    /**
     * This field is the binding of an included layout rather than a plain view. Its views are
     * reached through its own fields.
     */
    @NonNull
    public final PanelButtonsBinding emptyState;

    @NonNull
    public final LinearLayout selectionLayout;

    @NonNull
    public final CheckBox selectAllCheckBox;

    @NonNull
    public final MaterialButton deleteButton;

    @NonNull
    public final FrameLayout adLayout;

    /**
     * localFieldCount is passed on to ViewDataBinding as the number of observable fields this
     * binding tracks.
     */
    protected ActivityDraftsBinding(Object bindingComponent, View root, int localFieldCount, Toolbar toolbar,
            LinearLayout draftContainer, RecyclerView draftsRecyclerView, PanelButtonsBinding emptyState,
            LinearLayout selectionLayout, CheckBox selectAllCheckBox, MaterialButton deleteButton,
            FrameLayout adLayout) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.draftContainer = draftContainer;
        this.draftsRecyclerView = draftsRecyclerView;
        this.emptyState = emptyState;
        this.selectionLayout = selectionLayout;
        this.selectAllCheckBox = selectAllCheckBox;
        this.deleteButton = deleteButton;
        this.adLayout = adLayout;
    }

    @NonNull
    public static ActivityDraftsBinding inflate(@NonNull LayoutInflater inflater) {
        // This form inflates with no parent and does not attach, so no container supplies the
        // root's layout params. It uses the default binding component.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDraftsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_drafts, root, attachToRoot, component);
    }
}
