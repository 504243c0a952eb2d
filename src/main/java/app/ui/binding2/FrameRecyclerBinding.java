/*
 * Binds the frameRecycler layout, a FrameLayout root with one RecyclerView. bind finds the list by
 * id and throws NullPointerException naming frameRecyclerList if it is absent. inflate creates the
 * layout detached, adds it to the parent on request, and then binds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class FrameRecyclerBinding {
    public final FrameLayout rootView;

    public final RecyclerView recyclerView;

    public FrameRecyclerBinding(FrameLayout rootView,
                                 RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public static FrameRecyclerBinding bind(View rootView) {
        
        int id = EditorUiIds.frameRecyclerList;
        missingId: {
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            
            // The root is cast here, after the list is found, so a root of another type throws
            // ClassCastException.
            return new FrameRecyclerBinding((FrameLayout) rootView, recyclerView);
        }
        // The only id that can reach this throw is frameRecyclerList.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FrameRecyclerBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // Attaching is done manually below, so a null root works only with attachToRoot false.
        final View inflated = layoutInflater.inflate(LayoutIds.frameRecycler, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return FrameRecyclerBinding.bind(inflated);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
