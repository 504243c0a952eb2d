package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import model.CutoutBackgroundItem;

/**
 * The cutout composer's row of backgrounds of one group: a tap hands the background on (the
 * composer downloads it first when it is not downloaded yet); the chosen one is framed.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<CutoutItemHolder> {

    public interface BackgroundAdapterListener {
        void onBackgroundSelected(int position, CutoutBackgroundItem background);
    }

    private final LayoutInflater inflater;
    private final List<CutoutBackgroundItem> items = new ArrayList<>();
    private BackgroundAdapterListener listener;
    private int selected = -1;

    public BackgroundAdapter(Context context, List<CutoutBackgroundItem> backgrounds) {
        inflater = LayoutInflater.from(context);
        if (backgrounds != null) {
            items.addAll(backgrounds);
        }
    }

    public void setListener(BackgroundAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<CutoutBackgroundItem> backgrounds) {
        items.clear();
        if (backgrounds != null) {
            items.addAll(backgrounds);
        }
        notifyDataSetChanged();
    }

    /** -1 frames none. */
    public void setSelected(int position) {
        int previous = selected;
        selected = position;
        if (previous >= 0) notifyItemChanged(previous);
        if (position >= 0) notifyItemChanged(position);
    }

    /** Rebinds the row of a background whose download state or progress changed. */
    public void refreshItem(CutoutBackgroundItem background, int position) {
        if (position >= 0 && position < items.size()) {
            items.set(position, background);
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
        CutoutBackgroundItem item = items.get(position);
        holder.loadImage(item.getState() == 2 ? item.getLocalPath() : null, item.getThumbPath());
        holder.bindSelected(position == selected);
        holder.bindDownload(item.getState(), item.getDownloadState(), item.getProgress());
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) {
                listener.onBackgroundSelected(p, items.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
