/*
 * Shows a horizontal strip of drawable resources, each sized to a fixed share of the screen width,
 * with at most one selected index. In the default theme the chosen item is marked through the
 * view's selected state. In other themes every background gets a colour filter: the accent colour
 * for the chosen item and the style colour for the rest. A click chooses the item, rebinds the
 * whole list and then reports the index.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.fenvaro.lib.photos.editor.R;
import editor.EditorHost;

public class TextLabelAdapter extends RecyclerView.Adapter<TextLabelAdapter.BackgroundViewHolder> {

    public final String tag = "TextBackgroundAdapter";

    public int itemWidth;
    public Context context;
    /**
     * -1 means nothing is chosen, because no position matches it.
     */
    public int selectedIndex = -1;
    public LayoutInflater inflater;
    /**
     * Drawable resource ids, passed to setBackgroundResource when a row is bound.
     */
    public List<Integer> items = new ArrayList<>();
    public BackgroundListener listener;

    public EditorHost.BackgroundTheme mode = EditorHost.BackgroundTheme.DEFAULT;
    public int color = Color.BLACK;

    public TextLabelAdapter(Context context, List<Integer> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Divides the screen width by 5.3, so about five items fit with part of a sixth showing.
        // For example, 1080 px gives 203 px per item.
        itemWidth = (int) (metrics.widthPixels / 5.3f);
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    public void setStyle(EditorHost.BackgroundTheme mode, int color) {
        this.mode = mode;
        this.color = color;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_background_item, parent, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(BackgroundViewHolder holder, int position) {
        holder.image.setBackgroundResource(items.get(position));
        if (mode != EditorHost.BackgroundTheme.DEFAULT) {
            // In non-default themes both branches set a filter, so a reused holder never keeps the
            // previous item's colour.
            Drawable background = holder.image.getBackground();
            if (background != null) {
                if (position == selectedIndex) {
                    background.setColorFilter(context.getResources().getColor(R.color.accent_color_dark), PorterDuff.Mode.SRC_ATOP);
                } else {
                    background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            // In the default theme no filter is applied; only the view's selected state changes.
            holder.image.setSelected(position == selectedIndex);
        }
    }

    public void setSelectedIndex(int index) {
        // The whole list is rebound because the previously chosen position is not kept.
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;
        public LinearLayout container;

        public BackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.background_icon);
            container = itemView.findViewById(R.id.background_container);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // The width is set once per holder, from the value worked out in the constructor.
            layoutParams.width = itemWidth;
            container.setLayoutParams(layoutParams);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int index = getAdapterPosition();
            // With no listener set, a click neither changes the choice nor reports it.
            if (listener != null) {
                // The choice is updated before the listener runs, so the listener already sees the
                // new selectedIndex.
                setSelectedIndex(index);
                listener.onItemSelected(index);
            }
        }
    }

    public interface BackgroundListener {
        void onItemSelected(int index);
    }
}
