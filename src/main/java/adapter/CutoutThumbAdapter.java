/*
 * Keeps its own copy of the items and the framed position, inflates item_cutout_thumb rows into
 * CutoutItemHolder, and leaves each item's picture and tap to subclasses through bindItem and
 * onItemPicked. A tap never moves the frame; only setSelected does.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A cutout composer's row of downloadable thumbnails (backgrounds, stencils): the chosen one is
 * framed, a tap hands the item on.
 */
public abstract class CutoutThumbAdapter<T> extends RecyclerView.Adapter<CutoutItemHolder> {

    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();
    private int selected = -1;

    /**
     * Copies the given list, so later changes to it are not seen; null starts the row empty.
     */
    protected CutoutThumbAdapter(Context context, List<T> data) {
        inflater = LayoutInflater.from(context);
        if (data != null) {
            items.addAll(data);
        }
    }

    /** Shows the item's thumbnail and download state. */
    protected abstract void bindItem(CutoutItemHolder holder, T item);

    /** A tapped item. */
    protected abstract void onItemPicked(int position, T item);

    /**
     * Replaces every item and rebinds all rows. The framed position is kept, so it then frames
     * whatever item sits at that index.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** -1 frames none. */
    public void setSelected(int position) {
        // Only the old and new rows are rebound; a -1 on either side skips that notify.
        int previous = selected;
        selected = position;
        if (previous >= 0) notifyItemChanged(previous);
        if (position >= 0) notifyItemChanged(position);
    }

    /** Rebinds the row of an item whose download state or progress changed. */
    public void refreshItem(T item, int position) {
        // Out-of-range positions are ignored and nothing is rebound.
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public CutoutItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CutoutItemHolder(inflater.inflate(R.layout.item_cutout_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CutoutItemHolder holder, int position) {
        bindItem(holder, items.get(position));
        holder.bindSelected(position == selected);
        // The position is read at tap time, not at bind time, because rows shift after changes.
        // NO_POSITION, during an update, drops the tap.
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                onItemPicked(p, items.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
