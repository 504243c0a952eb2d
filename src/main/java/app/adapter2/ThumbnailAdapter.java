/*
 * Shows background image thumbnails from BackgroundItem icon URIs, loaded through the request
 * manager given to the constructor, and draws a border on the selected row. The adapter keeps its
 * own list. setItems copies new items in and sets the selection together with a full refresh,
 * while updateSelection moves the selection and rebinds only the two affected rows. A tap first
 * updates the selection, then passes the index to the ThumbnailSelectListener and the tapped item
 * to the BackgroundSelectionListener, in that order.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import java.util.ArrayList;
import java.util.List;

import editor.background.BackgroundItem;
import editor.background.BackgroundSelectionListener;
import res.LayoutRes;
import res.ResourceIds;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Adapter-owned copy: setItems clears and refills it, so later changes to the caller's list
     * are not seen.
     */
    public List items = new ArrayList();
    private int selectedPosition = 0;
    private int previousPosition = 0;
    /**
     * Used by bindItem to load each icon URI into its thumbnail.
     */
    private com.bumptech.glide.RequestBuilder requestManager;
    private BackgroundSelectionListener imageSelectListener;
    private ThumbnailSelectListener clickListener;

    public ThumbnailAdapter(Context context, com.bumptech.glide.RequestBuilder requestManager){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    public void setClickListener(ThumbnailSelectListener listener) {
        this.clickListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List items, int position) {
        // A null or empty list is ignored, and the old items and selection stay in place.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            previousPosition = selectedPosition;
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public interface ThumbnailSelectListener {
        void onItemClick(int position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail;
        BorderImageView borderImage;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.thumbnailImage);
            borderImage = itemView.findViewById(ResourceIds.thumbnailBorder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int p = getBindingAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            // The whole click path needs a ThumbnailSelectListener; without one, taps do nothing.
            if (clickListener != null) {
                // The selection is moved before either listener runs, so both see the new state.
                updateSelection(p);
                clickListener.onItemClick(p);
                BackgroundItem backgroundItem = (BackgroundItem) items.get(p);
                imageSelectListener.onBackgroundSelected(backgroundItem);
            }
        }
    }

    public void setImageSelectListener(BackgroundSelectionListener imageSelectListener) {
        this.imageSelectListener = imageSelectListener;
    }

    public  void updateSelection(int position){
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public void bindItem(ImageViewHolder holder, int position) {
        BackgroundItem item = (BackgroundItem) items.get(position);
        // Only items with a non-empty icon URI are loaded; other rows are cleared.
        if (item != null && !TextUtils.isEmpty(item.getIconUri())) {
            requestManager.load(item.getIconUri()).into(holder.thumbnail);
            // For example, with selectedPosition 3 only row 3 shows a border.
            if (position == selectedPosition) {
                holder.borderImage.setShowBorder(true);
            } else {
                holder.borderImage.setShowBorder(false);
            }
            previousPosition = selectedPosition;
        } else {
            requestManager.load((String) null).into(holder.thumbnail);
            holder.borderImage.setShowBorder(position == selectedPosition);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.thumbnailItem, parent, false);
        return new ImageViewHolder(view);
    }
}
