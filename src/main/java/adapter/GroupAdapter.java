package adapter;

import android.content.Context;

import java.util.List;

import adapters.CategoryAdapter;

/**
 * The group row of the second art filter panel (ArtFilterFragment2): the art filter panel's
 * category row (adapters.CategoryAdapter) over model.ArtGroup, under the names that panel calls.
 */
public class GroupAdapter extends CategoryAdapter {

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }

    @SuppressWarnings("rawtypes")
    public GroupAdapter(Context context, List groups) {
        super(context, groups);
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        setOnCategorySelectedListener(listener == null ? null : listener::onGroupSelected);
    }

    /** The highlighted group, -1 for none. */
    public int getSelected() {
        return getSelectedPosition();
    }

    /** Moves the highlight only (the listener is not told). */
    public void setSelected(int position) {
        selectPosition(position);
    }
}
