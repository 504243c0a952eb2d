/*
 * Shows cut-out background thumbnails from CutoutSettings, each cell a sixth of the screen wide,
 * and marks the selected cell by setting its thumbnail selected and showing an indicator. Taps
 * never change the selection here: they only pass a valid position to OnBackgroundSelectedListener
 * through dispatchSelection. The caller then moves the highlight with updateSelection, which
 * rebinds the old and new cells. setItems replaces the content and redraws every cell.
 */
package app.adapter2;

import A4.CutoutSettings;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import res.LayoutRes;
import res.ResourceIds;

public class BackgroundAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestManager requestManager;
    private final String tag = "BackgroundAdapter";
    private int itemWidth;
    private int selectedPosition;
    private int previousPosition;

    private List items = new ArrayList();

    private OnBackgroundSelectedListener selectionListener;

    public BackgroundAdapter2(Context context, com.bumptech.glide.RequestManager requestManager){
        this.selectedPosition = 0;
        this.previousPosition = 0;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // This is an integer sixth of the display width, so a 1080-pixel display gives 180-pixel
        // cells.
        this.itemWidth = displaymetrics.widthPixels / 6;
        this.requestManager = requestManager;

    }

    public void setSelectionListener(OnBackgroundSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Relays selection to the listener with a null check, so the holder's click path needs no
     * check of its own.
     */
    private void dispatchSelection(int position) {
        if (selectionListener != null) {
            selectionListener.onBackgroundSelected(position);
        }
    }

    /**
     * For example, going from 1 to 4 rebinds cells 4 and 1, which moves the indicator on rebind.
     */
    public  void updateSelection(int position){
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int position);
    }


    @Override
    public int getItemCount() {
        // A null list gives 0; otherwise the result is the list size, including 0 for an empty
        // list.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BackgroundViewHolder) holder, position);
    }

    public void bindItem(BackgroundViewHolder holder, int position) {

        requestManager.load(((CutoutSettings)items.get(position)).getThumbnail()).into(holder.thumbnail);

        // setSelected sets the view's selected state for state-dependent drawing. INVISIBLE hides
        // the indicator but keeps its layout space, so cells keep their size when the selection
        // moves.
        if (position == selectedPosition) {
            holder.thumbnail.setSelected(true);
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnail.setSelected(false);
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        previousPosition = selectedPosition;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.backgroundItem, parent, false);
        // Inflating with the parent and false gives the view layout params of the parent's type,
        // so the width can be set here before the holder is built.
        view.getLayoutParams().width = itemWidth;
        return new BackgroundViewHolder(view);
    }

    /**
     * Unlike the other adapters, an empty list is accepted and clears the content; only null is
     * ignored, and the selection is not reset.
     */
    public void setItems(List items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail;
        AppCompatImageView indicator;
        RelativeLayout container;
        AppCompatImageView overlay;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.backgroundImage);
            indicator = itemView.findViewById(ResourceIds.backgroundIndicator);
            container = itemView.findViewById(ResourceIds.backgroundContainer);
            overlay = itemView.findViewById(ResourceIds.backgroundOverlay);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int adapterPosition = getBindingAdapterPosition();

            // A position of -1 is RecyclerView.NO_POSITION; such taps are dropped without calling
            // the listener.
            if (adapterPosition != -1) {
                dispatchSelection(adapterPosition);
            }
        }
    }
}
