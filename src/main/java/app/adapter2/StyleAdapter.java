/*
 * Shows brush-style thumbnails, one per BrushItem, each a fifth of the screen wide, and tracks one
 * selected index. A tap moves selectedPosition, redraws only the old and new rows through
 * notifyItemChanged, and reports the new index to the StyleAdapterListener. setInitialPosition
 * sets the selection without calling the listener and rebinds every row. bindItem picks each row's
 * background from its selection state and from the theme stored by setStyle, and shows a badge by
 * the item's badge type.
 */
package app.adapter2;

import model.BrushItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import res.DrawableRes;
import res.DrawableRes2;
import res.LayoutRes;
import res.ResourceIds;
import editor.EditorHost;

public class StyleAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements bindItem casts to BrushItem; a null list gives a count of zero.
     */
    private List items;

    /**
     * Sets both indices to the same value so that no other row counts as the old selection, then
     * rebinds every row because the previously highlighted one is not known here; the listener is
     * not called.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setInitialPosition(int position){
        this.selectedPosition = position;
        this.previousPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Public and writable from outside, but a change written directly only shows once rows rebind.
     */
    public int selectedPosition = 0;
    /**
     * Holds the row that had the selection before the last tap, so that row can be rebound to drop
     * its highlight.
     */
    private int previousPosition;
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;
    private StyleAdapterListener listener;
    /**
     * When false, taps are ignored while rows still bind and show the current selection.
     */
    private boolean enabled = true;
    private EditorHost.BackgroundTheme style = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Tint for the first three thumbnails when the theme is not DEFAULT.
     */
    private int colorFilter;
    private int extraValue;



    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface StyleAdapterListener {
        default void onItemSelected(int position) {
            onStyleSelected(position);
        }

        /** The brush panel's name for it. */
        default void onStyleSelected(int position) {
        }
    }

    // The brush panel's names for setInitialPosition, setEnabled and setStyle.

    public void setSelectedPosition(int position) {
        setInitialPosition(position);
    }

    public void setItemsEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setTheme(EditorHost.BackgroundTheme style, int color, int buttonFilterColor) {
        setStyle(style, color, buttonFilterColor);
    }

    /**
     * Fixes the thumbnail width once per created view; this works because only the constructor
     * writes itemWidth, so the value never changes afterwards.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        ImageView badgeView;

        FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.styleThumbnail);
            badgeView = itemView.findViewById(ResourceIds.styleBadge);
            itemView.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.width = itemWidth;
            thumbnail.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // A position of -1 is RecyclerView.NO_POSITION; such a tap, and any tap while
            // disabled, is dropped.
            if (adapterPosition == -1 || !enabled) return;
            previousPosition = selectedPosition;
            // Tapping the row that is already selected redraws nothing and does not call the
            // listener. For example, with selection 2, a tap on row 4 rebinds rows 4 and 2 and the
            // listener receives 4.
            if (selectedPosition != adapterPosition) {
                selectedPosition = adapterPosition;
                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);
                if (listener != null) listener.onItemSelected(selectedPosition);
            }
        }
    }

    public StyleAdapter(Context context, List items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // Integer division: a 1080-pixel-wide display gives 216-pixel thumbnails, and any
        // remainder is dropped.
        itemWidth = displaymetrics.widthPixels / 5;

        this.items = items;
    }

    public void setListener(StyleAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.styleItem, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        bindItem((FilterViewHolder) genericHolder, position);
    }

    public void bindItem(FilterViewHolder holder, int position) {
        if (position == -1) return;
        holder.thumbnail.setImageResource(((BrushItem) items.get(position)).getIconRes());

        // The selected background takes precedence over both theme backgrounds.
        if (position == selectedPosition) {
            holder.thumbnail.setBackgroundResource(DrawableRes.styleItemSelected);
        } else {
            if (style != EditorHost.BackgroundTheme.DEFAULT) {
                holder.thumbnail.setBackgroundResource(DrawableRes.styleItemThemed);
            } else {
                holder.thumbnail.setBackgroundResource(DrawableRes.styleItemDefault);
            }
        }

        // A value of 0 hides the badge; 1 and 2 show one of two badge drawables.
        int badgeType = ((BrushItem) items.get(position)).getBadgeType();

        if (badgeType == 0) {
            holder.badgeView.setVisibility(View.GONE);
        } else if (badgeType == 1) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setImageResource(DrawableRes2.badgeTypeOne);
        } else if (badgeType == 2) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setImageResource(DrawableRes2.badgeTypeTwo);
        }

        if (style != EditorHost.BackgroundTheme.DEFAULT) {
            // in a non-default theme the first three items are tinted
            if (position < 3) {
                holder.thumbnail.setColorFilter(colorFilter);
            } else {
                // Clearing is needed because a recycled view may still carry the tint it got at
                // positions 0 to 2.
                holder.thumbnail.clearColorFilter();
            }
        } else {
            holder.thumbnail.clearColorFilter();
        }
    }

    /**
     * Only stores the theme and colours; rows show them after the caller triggers a rebind, for
     * example through setInitialPosition.
     */
    public void setStyle(EditorHost.BackgroundTheme style, int color, int buttonFilterColor) {
        this.style = style;
        this.colorFilter = color;
        this.extraValue = buttonFilterColor;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
