/*
 * Holds a list of TuneItem and a selected position. Binding fills each row from the item's icon
 * and string resources and its rounded intensity, and colours text and icon by theme. A row tap
 * moves the selection, rebinds only the old and new rows, and reports the new position and item.
 * setItems and refreshItems keep the caller's list reference, so later edits to that list show on
 * the next rebind.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import editor.EditorHost.BackgroundTheme;
import model.TuneItem;
import res.LayoutRes;
import res.ResourceIds;

/**
 * The adjust panel's list of adjustments: icon, name and current value (a percent, hidden at 0).
 * A tap selects the entry and tells the listener.
 */
public class TuneAdapter extends RecyclerView.Adapter<TuneAdapter.Holder> {

    public interface TuneAdapterListener {
        void onItemSelected(int position, TuneItem item);
    }

    private final Context context;
    private List<TuneItem> items;
    private TuneAdapterListener listener;
    private BackgroundTheme theme = BackgroundTheme.DEFAULT;
    /**
     * Opaque white, used under the default theme whatever colour setTheme is given.
     */
    private int textColor = 0xFFFFFFFF;
    /**
     * Index into items of the highlighted row; setItems does not reset it.
     */
    private int selectedPosition = 0;

    public TuneAdapter(Context context, List<TuneItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
    }

    /** The WHITE theme draws names and icons in textColor; the default theme keeps white. */
    public void setTheme(BackgroundTheme theme, int textColor) {
        this.theme = theme;
        this.textColor = theme == BackgroundTheme.WHITE ? textColor : 0xFFFFFFFF;
    }

    public void setListener(TuneAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TuneItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /** Shows the items' current values. */
    public void refreshItems(List<TuneItem> items) {
        // Replaces the list and rebinds every row, exactly as setItems does.
        setItems(items);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so the previously selected one loses its highlight as well.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(LayoutRes.item_tune, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TuneItem item = items.get(position);
        // A zero id is skipped, so a recycled row then keeps whatever icon or name its views last
        // showed.
        if (item.getCodeId() != 0) holder.icon.setImageResource(item.getCodeId());
        if (item.getStringId() != 0) holder.name.setText(item.getStringId());
        // Rounds to the nearest whole value: an intensity of 0.4 gives 0 and is hidden, and 12.6
        // shows "13". INVISIBLE keeps the space so the rows stay aligned.
        int value = Math.round(item.getIntensity());
        holder.value.setText(String.valueOf(value));
        holder.value.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.name.setTextColor(textColor);
        holder.value.setTextColor(textColor);
        // A null tint list clears any tint a recycled view kept from the WHITE theme.
        holder.icon.setImageTintList(theme == BackgroundTheme.WHITE ? ColorStateList.valueOf(textColor) : null);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because rows may have
            // moved since then. NO_POSITION means the row is not currently bound to an item, so
            // the tap is ignored.
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            int old = selectedPosition;
            selectedPosition = at;
            // Only the two rows that changed are rebound: the old one loses its selected state and
            // the new one gains it.
            notifyItemChanged(old);
            notifyItemChanged(at);
            if (listener != null) listener.onItemSelected(at, items.get(at));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView value;

        Holder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds.tune_item_icon);
            name = view.findViewById(ResourceIds.tune_item_name);
            value = view.findViewById(ResourceIds.tune_item_value);
        }
    }
}
