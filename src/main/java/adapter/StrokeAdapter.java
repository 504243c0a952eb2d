package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import model.StrokeItem;

/**
 * The cutout composer's row of outline presets: each shows its outline (a ring in the preset's
 * colour and width; none for the first, "no outline") and its name; a tap hands its position on.
 */
public class StrokeAdapter extends RecyclerView.Adapter<CutoutItemHolder> {

    public interface StrokeAdapterListener {
        void onStrokeSelected(int position);
    }

    private final LayoutInflater inflater;
    private final float density;
    private final RequestBuilder requestBuilder;
    private final List<StrokeItem> items = new ArrayList<>();
    private StrokeAdapterListener listener;
    private int selected = 0;

    public StrokeAdapter(Context context, RequestBuilder requestBuilder) {
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        this.requestBuilder = requestBuilder;
    }

    public void setListener(StrokeAdapterListener listener) {
        this.listener = listener;
    }

    /** The presets; the one marked checked starts chosen. */
    public void setData(List<StrokeItem> strokes) {
        items.clear();
        if (strokes != null) {
            items.addAll(strokes);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    selected = i;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        int previous = selected;
        selected = position;
        if (previous >= 0) notifyItemChanged(previous);
        if (position >= 0) notifyItemChanged(position);
    }

    @NonNull
    @Override
    public CutoutItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CutoutItemHolder(inflater.inflate(R.layout.item_cutout_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CutoutItemHolder holder, int position) {
        StrokeItem item = items.get(position);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.TRANSPARENT);
        if (position > 0) {
            ring.setStroke(Math.max(1, (int) (item.getWidth() * density)), item.getColor());
        }
        holder.image.setImageDrawable(ring);
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(item.getName());
        holder.bindSelected(position == selected);
        holder.bindDownload(0, 0, 0);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) {
                listener.onStrokeSelected(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
