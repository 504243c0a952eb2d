/*
 * Lists StickerItem entries as image tiles with a status overlay, and can drop the top margin of
 * the first rows. It follows the same flow as FreeBackgroundAdapter. The constructor copies the
 * items and builds one shared Glide request with placeholder, error image, center crop and rounded
 * corners. updateItem copies progress and download state into a stored item and rebinds that row,
 * and replaceItems swaps the whole list. Every item type loads its image from the storage base URL
 * plus its path. Tile taps go to onItemAction and action-icon taps go to onItemPicked.
 */
package app.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.StorageUtils;

import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import model.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class LimitedBackgroundAdapter extends RecyclerView.Adapter {

    public final String tag = "FreeBackgroundAdapter";

    public List items = new ArrayList<>();
    public LayoutInflater inflater;
    public com.bumptech.glide.RequestBuilder requestManager;
    public RequestOptions requestOptions;
    public int halfWidth;
    public OnLimitedItemListener listener;
    public Context context;

    public boolean showProgress = true;
    /**
     * When true, rows at positions below limit get a top margin of 0.
     */
    public boolean hasTopMarginLimit = false;
    /**
     * Number of leading rows affected, 1 unless the constructor sets another value.
     */
    public int limit = 1;

    public interface OnLimitedItemListener {
        void onItemAction(StickerItem item, int position);

        void onItemPicked(StickerItem item, int position);
    }

    public LimitedBackgroundAdapter(Context context, boolean hasTopMarginLimit, int limit, com.bumptech.glide.RequestManager requestManager, List items, boolean showProgress) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasTopMarginLimit = hasTopMarginLimit;
        this.limit = limit;
        this.showProgress = showProgress;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

        int backRadius = context.getResources().getDimensionPixelOffset(res.DimenRes.backgroundCorner);
        requestOptions = new RequestOptions().transform(new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCorners(backRadius)
        ));

        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.halfWidth = metrics.widthPixels / 2;

        // No override size is set here, so Glide sizes each image to its target view.
        this.requestManager = ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) requestManager.asDrawable()
                .placeholder(res.DrawableRes.imagePlaceholder))
                .error(res.DrawableRes.imagePlaceholder))
                .apply(requestOptions);
    }

    public void setListener(OnLimitedItemListener listener) {
        this.listener = listener;
    }

    public void updateItem(StickerItem item, int position) {
        // Ignores a null item or an index past the end, and copies only progress and download
        // state into the stored item.
        if (item == null || items == null || position >= items.size()) return;
        int progress = item.getProgress();
        ((StickerItem) items.get(position)).setProgress(progress);
        ((StickerItem) items.get(position)).setDownloadState(item.getDownloadState());
        // The payload is not read by onBindViewHolder, so the whole row rebinds. It still lets the
        // default item animator update the same holder in place.
        this.notifyItemChanged(position, res.IdRes.downloadProgress);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only reused at its own position. The margin
        // change in bindViewHolder relies on this to stay on the row it was made for.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LimitedBackgroundAdapter.LimitedBackgroundViewHolder) holder, position);
    }

    public void bindViewHolder(LimitedBackgroundAdapter.LimitedBackgroundViewHolder holder, int position) {
        StickerItem item = (StickerItem) items.get(position);
        if (item == null) return;
        int type = item.getType();
        String name = StorageUtils.getPhotoLibOssUrl() + item.getUrlPath();
        Log.e(tag, "");
        // Types 2 and 0 hide the whole status container. Other type values skip all image and
        // overlay work and reach only the margin step.
        if (type == 2) {
            holder.container.setVisibility(View.GONE);
            requestManager.load(name)
                    .into(holder.icon);
        } else if (type == 0) {
            holder.container.setVisibility(View.GONE);
            requestManager.load(name)
                    .into(holder.icon);
        } else if (type == 1) {
            // Type 1 shows the container. While showProgress is true, either the progress pair or
            // the action icon shows inside it, never both.
            holder.container.setVisibility(View.VISIBLE);
            int progress = item.getProgress();
            if (showProgress) {
                // Download state 1 shows the ring and the text, so progress 70 reads "70%", and
                // hides the action icon. Any other state shows only the action icon.
                if (item.getDownloadState() == 1) {
                    holder.progressView.setProgress(progress);
                    holder.percentText.setText(progress + "%");
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.percentText.setVisibility(View.VISIBLE);
                    holder.actionIcon.setVisibility(View.GONE);
                } else {
                    holder.percentText.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.actionIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // With showProgress false, all three children are hidden but the container itself
                // stays visible.
                holder.percentText.setVisibility(View.GONE);

                holder.actionIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            }
            requestManager.load(name)
                    .into(holder.icon);
        }

        // The first items get no top margin.
        if (hasTopMarginLimit && position < limit) {
            // Example with limit 2: positions 0 and 1 get topMargin 0 and position 2 keeps the
            // layout's margin. The margin is only set to 0 and never restored. The cast needs the
            // parent to supply MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public LimitedBackgroundAdapter.LimitedBackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(res.LayoutRes.limitedBackgroundItem, parent, false);
        return new LimitedBackgroundAdapter.LimitedBackgroundViewHolder(itemView);
    }

    public void replaceItems(List list) {
        // A null or empty list is ignored, so this cannot clear the adapter.
        if (list != null && list.size() > 0) {
            this.items.clear();
            this.items.addAll(list);
            this.notifyDataSetChanged();
        }
    }


    public class LimitedBackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView icon;
        public AppCompatImageView actionIcon;
        public CircleProgressView progressView;
        public AppCompatTextView percentText;
        public RelativeLayout container;

        public LimitedBackgroundViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(res.IdRes.limitedBackgroundImage);
            actionIcon = itemView.findViewById(res.IdRes.limitedBackgroundAction);
            progressView = itemView.findViewById(res.IdRes.downloadProgress);
            percentText = itemView.findViewById(res.IdRes.limitedBackgroundPercent);
            container = itemView.findViewById(res.IdRes.limitedBackgroundStatus);

            // Whole-tile taps report onItemAction and action-icon taps report onItemPicked.
            itemView.setOnClickListener(this);
            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the tap while the position is waiting for layout or when no listener
                    // is set.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null)
                        return;
                    StickerItem item = (StickerItem) items.get(position);
                    if (item == null || listener == null)
                        return;
                    if (listener != null) {
                        listener.onItemPicked(item, position);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            StickerItem item = (StickerItem) items.get(position);
            if (item == null || listener == null)
                return;
            if (listener != null) {
                listener.onItemAction(item, position);
            }
        }
    }
}
