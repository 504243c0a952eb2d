/*
 * Shows art items as icon-and-label tiles, with at most one tile highlighted in the item's own
 * color. The list is copied in and is replaced only by non-empty lists. Each bind reads icon,
 * label, color and checkable flag from the ArtItem at that position. A tap on any row but the
 * first moves the selection, redraws every row and hands the listener the position and item, while
 * selectPosition moves it from code and redraws only two rows. The selection starts at -1, so no
 * tile is highlighted until one is chosen.
 */
package app.adapter2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import editor.EditorHost;
import model.ArtItem;
import app.res.ColorRes;
import app.res.EditorResources;
import app.res.LayoutRes;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {


    public interface OnIconSelectedListener {
        void onIconSelected(int position, ArtItem item);
    }
    public LayoutInflater inflater;
    public Context context;
    /**
     * -1 means no selection, so every row binds as unselected.
     */
    public int selectedPosition = -1;
    public int previousPosition;
    public List items = new ArrayList<ArtItem>();
    public OnIconSelectedListener listener;
    public int iconSize;
    public EditorHost.BackgroundTheme style = EditorHost.BackgroundTheme.DEFAULT;
    public int textColor = 0xFF000000;
    public int accentColor = 0xFFFFFFFF;

    public IconAdapter(Context context, List stickers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // A 1080-pixel-wide display gives 144 pixels; the cast truncates any fraction.
        iconSize = (int) (metrics.widthPixels / 7.5f);

        // Null or empty input leaves the list empty, and the constructor does not notify.
        if (stickers != null && stickers.size() > 0) {
            items.clear();
            items.addAll(stickers);
        }
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemIcon, parent, false);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(IconHolder holder, int position) {
        if (position == -1) {
            return;
        }
        holder.iconView.setImageResource(((ArtItem) items.get(position)).getIconResId());
        // A trailing space is appended to every label.
        holder.labelView.setText(((ArtItem) items.get(position)).getLabel() + " ");
        // The selected row's background and label text both take the color resolved from the
        // item's color resource id.
        if (selectedPosition == position) {
            // The check mark is shown only for checkable items.
            if (((ArtItem) items.get(position)).isCheckable()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
            int bgColor = context.getResources().getColor(((ArtItem) items.get(position)).getColorResId());
            holder.backgroundView.setBackgroundColor(bgColor);
            holder.labelView.setTextColor(bgColor);
        }
        else {
            holder.checkIcon.setVisibility(View.GONE);
            // Unselected rows get a fully transparent background. Their label color is the stored
            // textColor for a non-default style, and otherwise the default label color resource.
            holder.backgroundView.setBackgroundColor(0x00000000);

            if (style != EditorHost.BackgroundTheme.DEFAULT) {
                holder.labelView.setTextColor(textColor);
            }
            else {
                holder.labelView.setTextColor(context.getResources().getColor(ColorRes.iconLabelDefault));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Null or empty input is ignored, so this cannot clear the list.
     */
    public void setItems(List stickers) {
        if (stickers != null && stickers.size() > 0) {
            items.clear();
            items.addAll(stickers);
            notifyDataSetChanged();
        }
    }

    public void setOnIconSelectedListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Read on every bind, so the new colors reach each row the next time it is bound.
     */
    public void setStyle(EditorHost.BackgroundTheme style, int textColor, int tintColor) {
        this.style = style;
        this.textColor = textColor;
        this.accentColor = tintColor;
    }

    /**
     * Does nothing when the position is already selected. Otherwise only the old and new rows are
     * redrawn; moving from 2 to 4 notifies row 2 and then row 4. The listener is not called.
     */
    public void selectPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }


    public class IconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView iconView;
        public TextView labelView;
        public AppCompatImageView checkIcon;
        public View backgroundView;

        public IconHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(EditorResources.iconImage);
            labelView = (TextView) itemView.findViewById(EditorResources.iconLabel);
            checkIcon = (AppCompatImageView) itemView.findViewById(EditorResources.iconCheck);
            backgroundView = itemView.findViewById(EditorResources.iconBackground);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // The first item cannot be selected
            if (position == RecyclerView.NO_POSITION || position == 0) {
                return;
            }

            // Unlike selectPosition, this redraws every row and reports the item taken from the
            // list at the tapped position; re-tapping the selected row does nothing.
            previousPosition = selectedPosition;
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onIconSelected(position, (ArtItem) items.get(position));
                }
            }
        }
    }

}
