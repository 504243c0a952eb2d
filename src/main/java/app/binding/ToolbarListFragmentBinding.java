package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videotoolui.ViewIds2;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binds no values. g() only clears the flags, so a binding pass leaves every view unchanged.
 */
public class ToolbarListFragmentBinding extends ToolbarListBinding {
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    public ToolbarListFragmentBinding(androidx.databinding.f_2 bindingComponent, View view) {
        // 3 covers slots 0 to 2. toolbar (1) and recyclerView (2) come from sViewsWithIds, so only
        // rootLayout's tag is cleared.
        this(bindingComponent, view, androidx.databinding.o_2.u(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    public ToolbarListFragmentBinding(androidx.databinding.f_2 bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RecyclerView) bindings[2], (MaterialToolbar) bindings[1]);
        this.dirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        D(view);
        r();
    }

    @Override
    public boolean v(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean p() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void r() {
        synchronized (this) {
            // 2 is the only bit this class ever sets.
            this.dirtyFlags = 2;
        }
        z();
    }

    @Override
    public void setListener(View.OnClickListener onClickListener) {
        // Stores the field only. No bit is raised and g() does not read it.
        this.listener = onClickListener;
    }

    public static final androidx.databinding.o_2.i_2 sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds2.toolbar, 1);
        sViewsWithIds.put(ViewIds2.recyclerView, 2);
    }

    @Override
    public void g() {
        synchronized (this) {
            // With nothing to apply, clearing the flags is all that makes p() report no pending
            // work.
            this.dirtyFlags = 0;
        }
    }
}
