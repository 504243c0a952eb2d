/*
 * Lists BackgroundItem entries as image tiles and shows each item's download state over its image.
 * The constructor copies the given items into a list the adapter owns. It also builds one Glide
 * request template, with placeholder, error image, a size of half the screen width by 1.3 times
 * that, center crop and rounded corners, which every row reuses. updateItem copies progress and
 * download state into the stored item and rebinds its row, and replaceItems swaps the whole list.
 * Tile taps go to onItemClick and action-icon taps go to onButtonClick of the listener from
 * setListener.
 */
package app.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.StorageUtils;

import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import model.BackgroundItem;

import java.util.ArrayList;
import java.util.List;

public class FreeBackgroundAdapter extends RecyclerView.Adapter {

    public final String tag = "FreeBackgroundAdapter";

    /**
     * The constructor and replaceItems fill this list with the caller's elements, so later changes
     * to the caller's own list do not show here.
     */
    public List items = new ArrayList<>();
    public LayoutInflater inflater;
    public com.bumptech.glide.RequestBuilder requestManager;
    public RequestOptions requestOptions;
    public int halfWidth;
    public OnItemActionListener listener;
    public Context context;

    /**
     * When false, type 1 rows hide the progress ring, the percent text and the action icon.
     */
    public boolean showProgress = true;

    public interface OnItemActionListener {
        void onItemClick(BackgroundItem item, int position);

        void onButtonClick(BackgroundItem item, int position);
    }

    public FreeBackgroundAdapter(Context context, com.bumptech.glide.RequestManager requestManager, List items, boolean showProgress) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.showProgress = showProgress;
        // A null or empty argument leaves the list empty.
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
        // Example: a screen 1080 pixels wide gives halfWidth 540 and a decode size of 540 by 702
        // (540 × 1.3, truncated to int).
        this.halfWidth = metrics.widthPixels / 2;

        // Built once here. Each bind only adds load and into, so all tiles share the same
        // placeholder, size and transformations.
        this.requestManager = ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) requestManager.asDrawable()
                .placeholder(res.DrawableRes.imagePlaceholder))
                .error(res.DrawableRes.imagePlaceholder))
                .override(halfWidth, (int) (halfWidth * 1.3f)))
                .apply(requestOptions);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void updateItem(BackgroundItem item, int position) {
        // Ignores a null item or an index past the end. Only progress and download state are
        // copied, and the rest of the stored item stays as it was.
        if (item == null || items == null || position >= items.size()) return;

        ((BackgroundItem) items.get(position)).setProgress(item.getProgress());
        ((BackgroundItem) items.get(position)).setDownloadState(item.getDownloadState());
        // onBindViewHolder does not read the payload, so the whole row rebinds. A non-null payload
        // lets RecyclerView's default animator update the same holder in place instead of
        // cross-fading it.
        this.notifyItemChanged(position, res.IdRes.downloadProgress);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView pools holders by type. A holder is
        // therefore reused only at the position it was created for, and nothing set during bind
        // carries over to another position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FreeBackgroundAdapter.BackgroundViewHolder) holder, position);
    }

    public void bindViewHolder(FreeBackgroundAdapter.BackgroundViewHolder holder, int position) {
        BackgroundItem item = (BackgroundItem) items.get(position);
        if (item == null) return;
        int type = item.getType();
        // Remote address for type 1 items, made from the storage base URL plus the item's path;
        // type 0 and 2 rows load getImageSource instead.
        String name = StorageUtils.getPhotoLibOssUrl() + item.getUrlPath();
        // Types 2 and 0 are painted the same way: no overlays, and the image comes from
        // getImageSource. Any other type value leaves the row as it was.
        if (type == 2) {
            holder.percentText.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            requestManager.load(item.getImageSource())
                    .into(holder.icon);
        } else if (type == 0) {
            holder.percentText.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            requestManager.load(item.getImageSource())
                    .into(holder.icon);
        } else if (type == 1) {

            if (showProgress) {
                // Download state 1 shows the ring and the text, so progress 45 reads "45%". The
                // action icon stays visible in both states.
                if (item.getDownloadState() == 1) {
                    int progress = item.getProgress();
                    holder.progressView.setProgress(progress);
                    holder.percentText.setText(progress + "%");
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.percentText.setVisibility(View.VISIBLE);
                } else {
                    holder.percentText.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }
                holder.actionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.percentText.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.actionIcon.setVisibility(View.GONE);
            }
            requestManager.load(name)
                    .into(holder.icon);
        }
    }

    @Override
    public FreeBackgroundAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(res.LayoutRes.freeBackgroundItem, parent, false);
        return new FreeBackgroundAdapter.BackgroundViewHolder(itemView);
    }

    public void replaceItems(List list) {
        // A null or empty list is ignored, so this cannot clear the adapter. A non-empty list
        // replaces every item and rebinds all rows.
        if (list != null && list.size() > 0) {
            this.items.clear();
            this.items.addAll(list);
            this.notifyDataSetChanged();
        }
    }


    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView icon;
        public AppCompatImageView actionIcon;
        public CircleProgressView progressView;
        public AppCompatTextView percentText;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(res.IdRes.freeBackgroundImage);
            actionIcon = itemView.findViewById(res.IdRes.freeBackgroundAction);
            progressView = itemView.findViewById(res.IdRes.downloadProgress);
            percentText = itemView.findViewById(res.IdRes.freeBackgroundPercent);

            // Whole-tile taps and action-icon taps have separate listeners and report to different
            // callbacks.
            itemView.setOnClickListener(this);
            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the tile click: the tap is dropped if the position is waiting
                    // for layout or no listener is set.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null)
                        return;
                    BackgroundItem item = (BackgroundItem) items.get(position);
                    if (item == null || listener == null)
                        return;
                    if (listener != null) {
                        listener.onButtonClick(item, position);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null)
                return;
            BackgroundItem item = (BackgroundItem) items.get(position);
            if (item == null || listener == null)
                return;
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        }
    }


}
