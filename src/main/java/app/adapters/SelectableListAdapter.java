/*
 * Shows PicOption entries as a single-choice label list in a RecyclerView. The adapter owns
 * selectedIndex and previousIndex, and the inner ItemViewHolder reads and writes those fields
 * directly, so every row shares them. bind picks the label text and paints the row by style. A tap
 * reports the old index, the new index and the option's layout to OnPosterSelectedListener.
 * selectIndex moves the selection from code and repaints all rows without calling the listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import collage.PicOption;

import java.util.List;

/**
 * 简单的选择项列表 Adapter
 */

public class SelectableListAdapter extends RecyclerView.Adapter {

    public List items;
    public OnPosterSelectedListener listener;
    public String style;
    /**
     * Java starts both indices at 0, so row 0 is painted as selected at first, and a first tap on
     * row 0 sends no callback.
     */
    public int selectedIndex;
    public int previousIndex;

    public Context context;


    public SelectableListAdapter(Context context, List items, OnPosterSelectedListener listener, String style) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.style = style;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The old selection is saved before moving. Example: from 3, selectIndex(5) leaves
     * previousIndex 3, so a later tap on row 3 sends no callback, while a tap on row 2 reports (3,
     * 2).
     */
    public void selectIndex(int index) {
        this.previousIndex = selectedIndex;
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public SelectableListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(res.LayoutRes.selectableItem, parent, false);
        return new SelectableListAdapter.ItemViewHolder(itemView, context, items, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectableListAdapter.ItemViewHolder) holder, position);
    }

    public void bindViewHolder(SelectableListAdapter.ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Context context;
        public ConstraintLayout container;
        public TextView label;

        public List items;
        public OnPosterSelectedListener listener;

        public ItemViewHolder(View itemView, Context context, List items, OnPosterSelectedListener listener) {
            super(itemView);
            this.context = context;
            this.items = items;
            this.listener = listener;

            container = itemView.findViewById(res.IdRes.selectableContainer);
            label = itemView.findViewById(res.IdRes.selectableLabel);

            container.setOnClickListener(this);
        }

        public void bind(int position) {
            // When an option has no label, its getPages value is shown instead.
            if (((PicOption) items.get(position)).getLabel() == null) {
                label.setText(((PicOption) items.get(position)).getPages());
            } else {
                label.setText(((PicOption) items.get(position)).getLabel());
            }

            // "default" style sets both a background drawable and a text color; any other style
            // changes only the text color.
            if ("default".equals(style)) {
                if (selectedIndex == position) {
                    label.setBackgroundResource(res.DrawableRes.labelSelected);
                    label.setTextColor(context.getResources().getColor(res.ColorRes.textSelected));
                } else {
                    label.setBackgroundResource(res.DrawableRes.labelUnselected);
                    label.setTextColor(context.getResources().getColor(res.ColorRes.textUnselected));
                }
            } else {
                if (selectedIndex == position) {
                    label.setTextColor(context.getResources().getColor(res.ColorRes.textSelectedPlain));
                } else {
                    label.setTextColor(context.getResources().getColor(res.ColorRes.textUnselectedPlain));
                }
            }

            // The container's selected state tracks the same index, for any state-list drawable on
            // the row.
            container.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row's position is waiting for layout, so the tap is dropped.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            selectedIndex = position;
            // Only a change of selection is reported. Example: with previousIndex 1, a tap on row
            // 4 calls onPosterSelected(1, 4, layout of row 4) and previousIndex becomes 4. No
            // notify call follows, so rows keep their look until they are rebound.
            if (previousIndex != selectedIndex) {
                if (position == RecyclerView.NO_POSITION) return;
                PicOption.PicLayout picLayout = ((PicOption) items.get(position)).getLayout();
                if (listener != null) {
                    listener.onPosterSelected(previousIndex, selectedIndex, picLayout);
                }
                previousIndex = selectedIndex;
            }
        }
    }


    public interface OnPosterSelectedListener {
        void onPosterSelected(int previous, int selected, PicOption.PicLayout picLayout);
    }
}
