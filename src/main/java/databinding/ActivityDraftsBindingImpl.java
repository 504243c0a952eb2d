/*
 * Builds the data binding for the drafts screen from a ten-slot table. mapBindings walks the
 * inflated tree and fills the slots by tag, by the id table in viewsWithIds and by the include
 * rule. The second constructor hands the slots to the base class and keeps the root and the list
 * frame itself. The binding has no variables, so a single dirty bit tracks pending work:
 * invalidateAll sets it and asks for a rebind, executeBindings clears it and then runs the
 * included empty-state binding, and hasPendingBindings reports work pending in either.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.databinding.PanelButtonsBinding;
import videoeditor.videomaker.video.master.R;

/** Binds layout/activity_drafts: the views with ids, and the empty state included in slot 2's frame. */
public class ActivityDraftsBindingImpl extends ActivityDraftsBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout listFrame;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(10);
        // The frame in slot 2 holds the include, and the included layout's binding lands in slot
        // 3. The size 10 must match the count that the constructor below passes to mapBindings.
        includedLayouts.setIncludes(2, new String[]{"layout_drafts_empty"}, new int[]{3},
                new int[]{R.layout.layout_drafts_empty});
        viewsWithIds = new SparseIntArray();
        // Slots 1 and 4 to 9 are found by id. Slots 0, 2 and 3 are absent from this table, so they
        // are filled by tag and by the include.
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.draft_container, 4);
        viewsWithIds.put(R.id.drafts_recycler_view, 5);
        viewsWithIds.put(R.id.selection_layout, 6);
        viewsWithIds.put(R.id.select_all_checkBox, 7);
        viewsWithIds.put(R.id.delete_button, 8);
        viewsWithIds.put(R.id.ad_layout, 9);
    }

    public ActivityDraftsBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts,
                viewsWithIds));
    }

    public ActivityDraftsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (Toolbar) bindings[1],
                (LinearLayout) bindings[4],
                (RecyclerView) bindings[5],
                (PanelButtonsBinding) bindings[3],
                (LinearLayout) bindings[6],
                (CheckBox) bindings[7],
                (MaterialButton) bindings[8],
                (FrameLayout) bindings[9]
        );
        // Starts with every bit set; invalidateAll at the end replaces this with 0x1, so a new
        // binding reports pending work until executeBindings first runs.
        this.mDirtyFlags = -1;
        this.rootView = (CoordinatorLayout) bindings[0];
        this.rootView.setTag(null);
        this.listFrame = (FrameLayout) bindings[2];
        this.listFrame.setTag(null);
        // Marks emptyState as held by this binding; executeBindings below runs it explicitly.
        setContainedBinding(this.emptyState);
        // Stores this binding on the root view's tag, which is how DataBindingUtil.getBinding
        // finds it from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(emptyState);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen still counts as pending while the included empty-state binding has work, even
        // after this binding's own flag is cleared.
        return this.emptyState.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        // Invalidates the included binding too, so both are rebound on the next pass.
        emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {
        return false;
    }
}
