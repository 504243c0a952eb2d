/*
 * Binds a layout whose root is itself a RecyclerView: inflate() inflates it unattached, optionally
 * adds it to the parent, then bind() wraps the root. Both fields hold the same view, because the
 * root is cast rather than searched for a child.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class RecyclerViewBinding {

    public final RecyclerView rootView;

    public final RecyclerView recyclerView;

    public RecyclerViewBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    /**
     * Checked explicitly, because casting null succeeds and would otherwise yield a binding with
     * null fields.
     */
    public static RecyclerViewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView throws ClassCastException here.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new RecyclerViewBinding((RecyclerView) rootView, recyclerView);
    }

    public static RecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.recyclerViewLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
