/*
 * Wraps a layout whose root view is itself the RecyclerView. inflate builds
 * LayoutIds.layoutDualList and passes it to bind, which wraps the root directly without looking up
 * any children.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class DualListBinding {
    public final RecyclerView rootView;

    public final RecyclerView primaryList;

    public DualListBinding(RecyclerView rootView,
            RecyclerView primaryList) {
        this.rootView = rootView;
        this.primaryList = primaryList;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static DualListBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutDualList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DualListBinding bind(View rootView) {
        // The null check is explicit because, with no child lookups, nothing else would catch a
        // null root. A root of another class fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView listView = (RecyclerView) rootView;
        // The same RecyclerView fills both fields, so rootView and primaryList always refer to one
        // object.
        return new DualListBinding(listView, listView);
    }
}
