/*
 * Lists effect categories, each row showing an icon a fifth of the screen wide, a title and a
 * colour swatch, and gives the selected row a distinct container background. The selection moves
 * either from a tap inside CategoryViewHolder or from the caller through updateSelection. Both
 * paths rebind only the old and new rows. A tap always reports the selected index to
 * OnCategorySelectedListener, even when the row was already selected, while updateSelection
 * reports nothing.
 */
package app.adapter2;

import model.CategoryItem;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;

public class CategoryFxAdapter extends RecyclerView.Adapter {
    private final String tag = "CategoryFxAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List items;
    private int itemWidth;
    private int previousPosition;
    private int selectedPosition = 0;
    private OnCategorySelectedListener listener;

    public CategoryFxAdapter(Context context, List items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // A 1080-pixel display gives 216-pixel icons; the width is applied to each icon when it
        // binds.
        itemWidth = displaymetrics.widthPixels / 5;
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does no range or equality check, and calling it with the current index just rebinds that row
     * twice. It never calls the listener.
     */
    public void updateSelection(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.categoryFxItem, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        bindItem((CategoryViewHolder) genericHolder, position);
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        if (position == -1) return;

        // The width is applied again on every bind rather than once per holder.
        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.icon.setLayoutParams(layoutParams);

        holder.icon.setImageResource(((CategoryItem) items.get(position)).getIconRes());
        holder.label.setText(((CategoryItem) items.get(position)).getTitle());
        // Resources.getColor turns the item's colour resource id into an ARGB int, and it throws
        // Resources.NotFoundException for an unknown id.
        holder.colorView.setBackgroundColor(context.getResources().getColor(((CategoryItem) items.get(position)).getColorRes()));

        // Selection is drawn on the container, not on the icon.
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(DrawableRes.categorySelected);
        } else {
            holder.container.setBackgroundResource(DrawableRes.categoryUnselected);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView label;
        View colorView;
        RelativeLayout container;

        CategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.categoryIcon);
            label = itemView.findViewById(ResourceIds.categoryLabel);
            colorView = itemView.findViewById(ResourceIds.categoryColor);
            container = itemView.findViewById(ResourceIds.categoryContainer);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getBindingAdapterPosition();
            // A position of -1 is RecyclerView.NO_POSITION, so the tap is dropped.
            if (adapterPosition == -1) return;
            previousPosition = selectedPosition;
            if (selectedPosition != adapterPosition) {
                selectedPosition = adapterPosition;
                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);
            }
            // Placed outside the if, so tapping the category that is already selected still
            // notifies the listener.
            if (listener != null) listener.onCategorySelected(selectedPosition);
        }
    }
}
