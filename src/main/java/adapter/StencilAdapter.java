package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import model.MaterialItem;

/**
 * The cutout composer's row of stencils (a background with a cover drawn over the cutout) of one
 * group, or the hot ones: a tap hands the stencil on (the composer downloads its files first when
 * they are not downloaded yet); the chosen one is framed.
 */
public class StencilAdapter extends RecyclerView.Adapter<CutoutItemHolder> {

    public interface StencilAdapterListener {
        void onStencilSelected(int position, MaterialItem stencil);
    }

    private final LayoutInflater inflater;
    private final List<MaterialItem> items = new ArrayList<>();
    private StencilAdapterListener listener;
    private int selected = -1;

    public StencilAdapter(Context context, List<MaterialItem> stencils) {
        inflater = LayoutInflater.from(context);
        if (stencils != null) {
            items.addAll(stencils);
        }
    }

    public void setListener(StencilAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<MaterialItem> stencils) {
        items.clear();
        if (stencils != null) {
            items.addAll(stencils);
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

    /** Rebinds the row of a stencil whose download state or progress changed. */
    public void refreshItem(MaterialItem stencil, int position) {
        if (position >= 0 && position < items.size()) {
            items.set(position, stencil);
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
        MaterialItem item = items.get(position);
        holder.loadImage(item.getState() == 2 ? item.getCutoutThumbLocalPath() : null, item.getThumbPath());
        holder.bindSelected(position == selected);
        holder.bindDownload(item.getState(), item.getDownloadState(), item.getProgress());
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) {
                listener.onStencilSelected(p, items.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
