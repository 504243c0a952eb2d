/*
 * Shows cut-out shape icons in a RecyclerView, each row one sixth of the screen width, with a mark
 * on the selected shape. Selection is held in selectedPosition, which starts at -1 so nothing is
 * marked. A tap goes through applySelection, which notifies ShapeSelectionListener and rebinds the
 * old and new rows; selectPosition does the same rebinding without a callback.
 * lastSelectedPosition records the row to un-mark and is refreshed by selectPosition and after
 * every bind.
 */
package app.adapter2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import shape.CutoutShape;
import res.Layouts;
import res.ResourceIds;

public class CutoutShapeAdapter extends RecyclerView.Adapter {
    private final String tag = "CategoryCutoutShapeAdapter";
    private Context context;
    private RequestBuilder requestManager;
    List<CutoutShape> items = new ArrayList<>();
    private int itemWidth;

    private ShapeSelectionListener selectionListener;
    private LayoutInflater inflater;
    /**
     * -1 means no shape is selected, so no row matches in bindItem.
     */
    private int selectedPosition = -1;
    private int lastSelectedPosition = 0;

    public CutoutShapeAdapter(Context context, RequestBuilder requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Integer division of the display width, e.g. 1080 px gives 180 px per item.
        this.itemWidth = metrics.widthPixels / 6;
        this.requestManager = requestManager;
    }

    public void setItems(List<CutoutShape> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the selection from outside without calling the listener; e.g. moving from 1 to 4
     * rebinds rows 1 and 4.
     */
    public void selectPosition(int position) {
        lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ShapeHolder) holder, position);
    }

    public void bindItem(ShapeHolder holder, int position) {
        // The icon is a drawable resource id taken from the item and set directly, not through the
        // stored RequestBuilder.
        holder.thumb.setImageResource(items.get(position).getIconRes());

        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // Leaves lastSelectedPosition equal to the current selection after each bind, and
        // applySelection later rebinds that value as the row losing its mark.
        lastSelectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.item_cutout_shape, parent, false);
        // Overrides the inflated width so each item is itemWidth wide whatever the layout file
        // says.
        view.getLayoutParams().width = itemWidth;
        return new ShapeHolder(view);
    }

    public void setSelectionListener(ShapeSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public class ShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumb;
        RelativeLayout container;
        AppCompatImageView selectedMark;
        View border;

        public ShapeHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds.iv_shape);
            selectedMark = itemView.findViewById(ResourceIds.iv_shape_selected);
            container = itemView.findViewById(ResourceIds.rl_shape);
            border = itemView.findViewById(ResourceIds.view_shape_border);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // Only taps on rows with a valid adapter position reach applySelection, and repeated
            // taps on the same row still notify the listener.
            if (position != RecyclerView.NO_POSITION) {
                applySelection(position);
            }
        }
    }

    /**
     * Calls the listener before the rebinds, so the listener sees the new position while the rows
     * still show the old mark.
     */
    private void applySelection(int position) {
        selectedPosition = position;

        if (selectionListener != null){
            selectionListener.onSelected(selectedPosition);
        }

        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public interface ShapeSelectionListener {
        void onSelected(int position);
    }
}
