/*
 * Shows IconTextItem entries as a title and an icon set directly from a resource id, without the
 * image request builder the other adapters use. The data is copied once in the constructor. A tap
 * on a row's container goes to IconClickListener with that container view and the value from getAdapterPosition().
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import collage.process.IconTextItem;
import res.LayoutRes;
import res.ResourceIds;

/**
 * 图标加文本的item
 */
public class IconTextAdapter extends RecyclerView.Adapter {

    /**
     * Copied from the constructor argument and never set to null, so getItemCount reads it without
     * a check.
     */
    public List items = new ArrayList();

    public Context context;

    public IconClickListener listener;
    public LayoutInflater inflater;

    public interface IconClickListener {

        void onIconClick(View v, int position);
    }


    public class IconTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public ImageView icon;

        public LinearLayout container;
        public IconTextHolder(View v) {
            super(v);

            icon = v.findViewById(ResourceIds.iconImage);
            title = v.findViewById(ResourceIds.iconTitle);

            container = v.findViewById(ResourceIds.iconContainer);
            // Only the container has this listener, and onClick checks the id again before
            // reporting.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == ResourceIds.iconContainer) {

                if (listener != null){

                    // The container field is passed rather than the v argument. Since only the
                    // container has this listener, both are the same view.
                    listener.onIconClick(container, getAdapterPosition());
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public IconTextHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View view = inflater.inflate(LayoutRes.iconTextItem, parent, false);
        return new IconTextHolder(view);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

        IconTextHolder h = (IconTextHolder) holder;
        bindIconText(h, position);
    }

    /**
     * Both values come from the entry at the same position. Every entry must be an IconTextItem,
     * or the cast throws.
     */
    public void bindIconText(IconTextHolder holder, int position) {

        holder.title.setText(((IconTextItem)items.get(position)).getTitle());
        holder.icon.setImageResource(((IconTextItem)items.get(position)).getIconRes());
    }

    public IconTextAdapter(Context context, List data) {

        this.context = context;
        inflater = LayoutInflater.from(context);

        // Clearing and then copying gives the adapter its own list, so later edits to data are not
        // seen here.
        items.clear();
        items.addAll(data);
    }

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }
}
