/*
 * Shows a list of MultiPicOption labels in a RecyclerView and tracks one selected row. The adapter
 * owns selectedIndex and previousIndex. Each ChoiceViewHolder is an inner class, so bind and
 * onClick read and write those same two adapter fields. bind paints a row as selected or not
 * according to the style string. A click moves the selection and reports the old index, the new
 * index and the option's layout to OnSplicingSelectedListener; selectIndex moves it from code and
 * repaints every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import collage.MultiPicOption;

import java.util.List;

/**
 * 简单的选择项列表 Adapter
 */

public class ChoiceListAdapter extends RecyclerView.Adapter {

    public List items;
    public OnSplicingSelectedListener listener;
    public String style;
    /**
     * Both indices start at 0, so row 0 counts as selected before any call, and a first click on
     * row 0 sends no callback because previous and selected already match.
     */
    public int selectedIndex = 0;

    public Context context;
    public int previousIndex = 0;


    public ChoiceListAdapter(Context context, List items, OnSplicingSelectedListener listener, String style) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.style = style;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Saves the old selection before moving, then rebinds every row so the highlight follows. For
     * example, from 2, selectIndex(4) leaves previousIndex 2 and selectedIndex 4; no listener call
     * is made here.
     */
    public void selectIndex(int index) {
        this.previousIndex = this.selectedIndex;
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(res.LayoutRes.choiceItem, parent, false);
        return new ChoiceViewHolder(itemView, context, items, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChoiceViewHolder) holder, position);
    }

    public void bindViewHolder(ChoiceViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Context context;
        public ConstraintLayout container;
        public TextView label;

        public List items;
        public OnSplicingSelectedListener listener;

        public ChoiceViewHolder(View itemView, Context context, List items, OnSplicingSelectedListener listener) {
            super(itemView);
            this.context = context;
            this.items = items;
            this.listener = listener;

            container = itemView.findViewById(res.IdRes.choiceContainer);
            label = itemView.findViewById(res.IdRes.choiceLabel);

            container.setOnClickListener(this);
        }

        public void bind(int position) {
            label.setText(((MultiPicOption) items.get(position)).getLabel());

            // The container's selected state drives any state-list drawable on the row. In
            // "default" style the label also gets a selected or unselected background and text
            // color; in any other style only the text color changes.
            container.setSelected(selectedIndex == position);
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
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while adapter changes are still waiting for layout, so the
            // tap is dropped instead of indexing the list with -1.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Writes the adapter's shared field. No notify call follows, so rows keep their
            // painted look until they are next bound.
            selectedIndex = position;
            // Only a real change of selection is reported, and re-tapping the current row does
            // nothing. Example: with previousIndex 1, a tap on row 3 calls onSplicingSelected(1,
            // 3, layout of row 3) and previousIndex becomes 3.
            if (previousIndex != selectedIndex && position != RecyclerView.NO_POSITION) {
                MultiPicOption.MultiPicLayout picLayout = ((MultiPicOption) items.get(position)).getLayout();
                if (listener != null) {
                    listener.onSplicingSelected(previousIndex, selectedIndex, picLayout);
                }
                previousIndex = selectedIndex;
            }
        }
    }


    public interface OnSplicingSelectedListener {
        void onSplicingSelected(int previous, int selected, MultiPicOption.MultiPicLayout picLayout);
    }
}
