/*
 * Shows font names as equal-width text tiles, one of them marked as selected. On bind, the
 * selected tile gets a highlight background and the others get a background chosen by the theme
 * string. Tapping a tile moves the selection, redraws the two affected rows and reports the new
 * position. Tile width is a quarter of the screen width, applied once per holder.
 */
package app.adapter2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.FontItem;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.EditorResources;
import app.res.LayoutRes;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {


    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
    public OnItemSelectedListener listener;
    public LayoutInflater inflater;
    public int selectedPosition = 0;
    public int previousPosition;
    public List items;
    public Context context;
    /**
     * Only the exact string "white" changes colors or backgrounds; any other value, including
     * null, gets the default look.
     */
    public String theme;
    public int itemWidth;


    /**
     * Loaded only for the white theme; otherwise both stay 0 and are never applied.
     */
    public int backgroundColor;
    public int textColor;

    public FontAdapter(Context context, List items, String theme) {
        this.context = context;
        this.theme = theme;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Four tiles span the screen width, e.g. a 1080-pixel-wide display gives 270-pixel tiles;
        // integer division drops any remainder.
        itemWidth = metrics.widthPixels / 4;
        this.items = items;

        if ("white".equals(this.theme)) {
            textColor = context.getResources().getColor(ColorRes.whiteThemeText);
            backgroundColor = context.getResources().getColor(ColorRes.whiteThemeBackground);
        }
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemFont, parent, false);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row rather than two, since the old selection is not looked at here;
     * previousPosition is set to match.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        previousPosition = position;
        notifyDataSetChanged();
    }

    public void bindItem(FontHolder holder, int position) {
        // Each element must be a FontItem. The background is set in both branches so a recycled
        // holder loses its old highlight.
        holder.textView.setText(((FontItem) items.get(position)).getName());
        if (position == selectedPosition) {
            holder.textView.setBackgroundResource(DrawableRes.fontItemSelected);
        }
        else {
            if ("white".equals(theme)) {
                holder.textView.setBackgroundResource(DrawableRes.fontItemWhite);
            }
            else {
                holder.textView.setBackgroundResource(DrawableRes.fontItemDefault);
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


    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public AppCompatTextView textView;

        public FontHolder(View itemView) {
            super(itemView);
            textView = (AppCompatTextView) itemView.findViewById(EditorResources.fontText);
            container = (RelativeLayout) itemView.findViewById(EditorResources.fontContainer);
            itemView.setOnClickListener(this);

            // The width goes on the text view, not the row root, so the root sizes itself around
            // it.
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.width = itemWidth;
            textView.setLayoutParams(params);

            // Only the "white" theme gets the stored colors. This runs
            // once per holder, not on each bind.
            if ("white".equals(theme)) {
                container.setBackgroundColor(backgroundColor);
                textView.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Rows are redrawn only when the selection actually moves, and a tap on the already
            // selected tile does not call the listener. Example: with 0 selected, a tap on 3
            // redraws 3 and 0 and reports 3.
            previousPosition = selectedPosition;
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        }
    }

}
