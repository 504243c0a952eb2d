/*
 * Shows StickerItem2 thumbnails and reports taps through StickerClickListener. Premium items are
 * loaded by handing Glide the StickerItem2 object itself, and others by their thumbnail path. In
 * square mode the cell layout is sized to itemSize in both dimensions when it is created. setItems
 * keeps the caller's list by reference.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import model.StickerItem2;
import listener.StickerClickListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Adapter for the sticker thumbnails.
 */

public class ThumbnailAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public com.bumptech.glide.RequestBuilder requestBuilder;
    public List items;
    public StickerClickListener listener;

    /**
     * Only read in onCreateViewHolder in square mode. It starts at 0, so setItemSize must come
     * before holders are created, or square cells are 0×0.
     */
    public int itemSize;
    public boolean squareItems;

    public ThumbnailAdapter(Context context, com.bumptech.glide.RequestManager requestManager,
                            boolean squareItems) {
        inflater = LayoutInflater.from(context);
        RequestOptions requestOptions = RequestOptions.fitCenterTransform();
        // DiskCacheStrategy.RESOURCE stores only the decoded, transformed result on disk, not the
        // original source data.
        requestBuilder = requestManager.asDrawable().apply(requestOptions)
                .skipMemoryCache(false)
                .placeholder(res.Drawables.stickerPlaceholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.noAnimation());
        this.squareItems = squareItems;
    }

    public void setItemSize(int size) {
        itemSize = size;
    }

    public void setListener(StickerClickListener l) {
        listener = l;
    }

    private StickerClickListener getListener() {
        return listener;
    }

    private List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbnailViewHolder) holder, position);
    }

    public int getItemSize() {
        return itemSize;
    }

    public void bindItem(ThumbnailViewHolder holder, int position) {
        StickerItem2 model = (StickerItem2) items.get(position);
        if (model != null) {
            // Premium items pass the model object to Glide, which then needs a loader that can
            // handle StickerItem2. Other items load from the thumbnail path string.
            if (model.isPremium()) {
                requestBuilder
                        .load(model)
                        .into(holder.thumbView);
            } else {
                requestBuilder
                        .load(model.getThumbPath())
                        .into(holder.thumbView);
            }
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(squareItems) {
            view = inflater.inflate(res.LayoutRes.thumbnailSquare, parent, false);
            // The size is applied only once, at creation, so holders made before a later
            // setItemSize keep their old dimensions.
            view.getLayoutParams().width = getItemSize();
            view.getLayoutParams().height = getItemSize();
        } else {
            view = inflater.inflate(res.LayoutRes.thumbnailItem, parent, false);
        }
        return new ThumbnailViewHolder(view);
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     * {@link ViewHolder} implementation for the items in the RecyclerView.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public AppCompatImageView thumbView;

        public ThumbnailViewHolder(View view) {
            super(view);
            thumbView = (AppCompatImageView) view.findViewById(res.IdRes.stickerThumbnail);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            int itemPosition = getBindingAdapterPosition();
            // Drops taps whose holder has no adapter position (NO_POSITION, -1) or whose entry is
            // null.
            if (itemPosition == -1) return;
            if (getListener() != null) {
                StickerItem2 item = (StickerItem2) getItems().get(itemPosition);
                if(item == null) return;
                if(getListener() != null) {
                    // The second argument is always 0, not the tapped position; only the item
                    // itself identifies the sticker.
                    getListener().onStickerClick(item, 0);
                }
            }
        }
    }
}
