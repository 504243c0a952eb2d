/*
 * Shows the sticker tabs as rows with an icon and a name, loading each icon through a clone of the
 * shared Glide request and reporting a tapped row's tab type to an optional listener. The adapter
 * copies the items given at construction into its own list, so later additions or removals in the
 * caller's list are not seen.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import A4.StickerItem;
import n4.LayoutRes;
import n4.ResourceIds;

/** The sticker panel's tabs: icon and name each; a tap reports the tab's id. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.TabHolder> {

    public interface Listener {
        void onTabSelected(int tabId);
    }

    private final LayoutInflater inflater;
    private final RequestBuilder<?> icons;
    private final List<StickerItem> items = new ArrayList<>();
    private Listener listener;

    public StickerAdapter(Context context, RequestBuilder<?> icons, List<StickerItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
        // A null list leaves the adapter empty rather than failing.
        if (items != null) this.items.addAll(items);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(inflater.inflate(LayoutRes.item_sticker_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        StickerItem item = items.get(position);
        // Cloning keeps each load from changing the shared request builder that every row starts
        // from.
        icons.clone().load(item.getIcon()).into(holder.icon);
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;

        TabHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.sticker_tab_icon);
            name = itemView.findViewById(ResourceIds.sticker_tab_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position can be NO_POSITION while the row is being removed or the data changed
            // before layout; without a listener the tap is ignored.
            if (position == RecyclerView.NO_POSITION || listener == null) return;
            // Reports the item's type, not its position, so the listener receives a tab id.
            listener.onTabSelected(items.get(position).getType());
        }
    }
}
