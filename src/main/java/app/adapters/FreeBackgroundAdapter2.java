/*
 * Shows BackgroundItem2 thumbnails, with a download overlay for one item type, and reports taps
 * through OnBackgroundActionListener. Each item's type decides the source: type 0 loads its path
 * as given, while types 1 and 2 prefix it with StorageUtils.getPhotoLibOssUrl(). Type 1 also shows
 * an overlay holding either a progress ring with a percentage or a cancel button. updateProgress
 * writes new progress into the stored item and asks for a rebind of that row. Taps on the whole
 * row go to onItemClick, and taps on the cancel button go to onStickerClick.
 */
package app.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import com.bumptech.glide.request.RequestOptions;
import model.BackgroundItem2;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util3.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeBackgroundAdapter2 extends RecyclerView.Adapter {

    public final String tag = "FreeBackgroundAdapter";
    public LayoutInflater inflater;
    /**
     * A raw list whose entries are cast to BackgroundItem2 when read; any other element type fails
     * the cast.
     */
    public List items = new ArrayList();
    public com.bumptech.glide.RequestBuilder requestBuilder;
    public RequestOptions requestOptions;
    public Context context;
    public boolean showProgress = true;
    /**
     * When true, the first firstRowCount positions have their top margin set to 0 in bindItem.
     */
    public boolean removeTopMargin = false;

    /**
     * Half the display width in pixels; for example, a 1080-pixel-wide screen gives 540.
     */
    public int thumbWidth;
    public int firstRowCount = 1;

    public OnBackgroundActionListener listener;

    public FreeBackgroundAdapter2(Context context, boolean removeTopMargin, int firstRowCount,
                                  com.bumptech.glide.RequestManager requestManager, List items, boolean showProgress) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.removeTopMargin = removeTopMargin;
        this.firstRowCount = firstRowCount;
        this.showProgress = showProgress;
        // A null or empty list leaves the adapter empty.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
        // The corner radius comes from a dimension in pixels. Center-crop runs before rounding, so
        // the rounded corners fall on the final cropped bounds.
        int radius = context.getResources().getDimensionPixelOffset(res.DimenRes.cornerRadius);
        requestOptions = (new RequestOptions())
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        thumbWidth = outMetrics.widthPixels / 2;
        // The same placeholder covers both the loading state and a failed load.
        requestBuilder = requestManager.asDrawable().placeholder(res.DrawableRes.placeholder)
                .error(res.DrawableRes.placeholder).apply(requestOptions);
    }

    public void setListener(OnBackgroundActionListener l) {
        listener = l;
    }

    /**
     * Update progress of download
     *
     * @param item       progress item
     * @param itemPosition the download item position
     */
    public void updateProgress(BackgroundItem2 item, int itemPosition) {
        // Returns silently for a null item, a null list or an index past the end. Otherwise it
        // copies progress and download state into the stored entry rather than replacing it.
        if (item == null || items == null || itemPosition >= items.size()) return;
        int progress = item.getProgress();
        ((BackgroundItem2) items.get(itemPosition)).setProgress(progress);
        ((BackgroundItem2) items.get(itemPosition)).setDownloadState(item.getDownloadState());
        // The non-empty payload lets the default item animator update the same holder in place.
        // Binding still runs the full bindItem, because this adapter only implements the
        // two-argument onBindViewHolder.
        notifyItemChanged(itemPosition, Integer.valueOf(res.IdRes.progress));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so RecyclerView pools holders per index and
        // reuses a holder only for the same position. As a result, visibility set for one row,
        // such as the badge, never carries over to another row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BackgroundViewHolder) holder, position);
    }

    public void bindItem(BackgroundViewHolder holder, int position) {
        BackgroundItem2 model = (BackgroundItem2) items.get(position);
        if (model != null) {
            int type = model.getType();
            // This prefixed URL is used for types 1 and 2.
            String value = StorageUtils.getPhotoLibOssUrl() + model.getPath();
            if(type == 2) {
                holder.getOverlay().setVisibility(View.GONE);
                requestBuilder
                        .load(value)
                        .into(holder.thumbView);
            } else if(type == 0) {
                holder.getOverlay().setVisibility(View.GONE);
                requestBuilder
                        .load(model.getPath())
                        .into(holder.thumbView);
            } else if(type == 1) {
                holder.getOverlay().setVisibility(View.VISIBLE);
                int progress = model.getProgress();
                if (showProgress) {
                    // With showProgress on, state 1 shows the ring and the percentage (progress 42
                    // gives "42%") and hides cancel. Any other state shows only the cancel button.
                    // With showProgress off, all three stay hidden.
                    if (model.getDownloadState() == 1) {
                        holder.getProgressView().setProgress(progress);
                        holder.getPercentText().setText(progress + "%");
                        holder.getProgressView().setVisibility(View.VISIBLE);
                        holder.getPercentText().setVisibility(View.VISIBLE);
                        holder.getCancelButton().setVisibility(View.GONE);
                    } else {
                        holder.getPercentText().setVisibility(View.GONE);
                        holder.getProgressView().setVisibility(View.GONE);
                        holder.getCancelButton().setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getPercentText().setVisibility(View.GONE);
                    holder.getProgressView().setVisibility(View.GONE);
                    holder.getCancelButton().setVisibility(View.GONE);
                }

                requestBuilder
                        .load(value)
                        .into(holder.thumbView);
            }

            if(model.isPremium()) {
                holder.getBadge().setVisibility(View.VISIBLE);
            }

            // Flattens the first row: with firstRowCount 3, positions 0–2 get topMargin 0. The
            // cast requires the item's layout params to be MarginLayoutParams.
            if(removeTopMargin) {
                if(position < firstRowCount) {
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.topMargin = 0;
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(res.LayoutRes.backgroundItem, parent, false);
        return new BackgroundViewHolder(view);
    }

    /**
     * Unlike the constructor, this ignores a null or empty list and keeps the previous items, so
     * it cannot clear the adapter.
     */
    public void setItems(List items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     * {@link ViewHolder} implementation for the items in the RecyclerView.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public AppCompatImageView thumbView;
        public AppCompatImageView cancelButton;
        public CircleProgressView progressView;
        public AppCompatTextView percentText;
        public RelativeLayout overlay;
        public AppCompatImageView badgeView;

        /**
         * A tap on the whole item view goes to onClick and then onItemClick. The cancel button has
         * its own handler that calls onStickerClick.
         */
        public BackgroundViewHolder(View view) {
            super(view);
            thumbView = (AppCompatImageView) view.findViewById(res.IdRes.thumbnail);
            cancelButton = (AppCompatImageView) view.findViewById(res.IdRes.cancel);
            progressView = (CircleProgressView) view.findViewById(res.IdRes.progress);
            percentText = (AppCompatTextView) view.findViewById(res.IdRes.percentText);
            overlay = (RelativeLayout) view.findViewById(res.IdRes.overlay);
            badgeView = (AppCompatImageView) view.findViewById(res.IdRes.badge);
            view.setOnClickListener(this);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPosition = getBindingAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION, returned when the holder no longer maps to
                    // an adapter position, so the tap is dropped.
                    if (itemPosition == -1) return;
                    if (getListener() != null) {
                        BackgroundItem2 item = (BackgroundItem2) getItems().get(itemPosition);
                        if (item == null) return;
                        if (getListener() != null) {
                            if (getListener() != null) {
                                getListener().onStickerClick(item, itemPosition);
                            }
                        }
                    }
                }
            });
        }

        private RelativeLayout getOverlay() {
            return overlay;
        }

        private CircleProgressView getProgressView() {
            return progressView;
        }

        private AppCompatTextView getPercentText() {
            return percentText;
        }

        private AppCompatImageView getCancelButton() {
            return cancelButton;
        }

        private AppCompatImageView getBadge() {
            return badgeView;
        }

        @Override
        public void onClick(final View v) {
            // Reads the position at tap time and drops the tap on NO_POSITION or a null entry.
            int itemPosition = getBindingAdapterPosition();
            if (itemPosition == -1) return;
            if (getListener() != null) {
                BackgroundItem2 item = (BackgroundItem2) getItems().get(itemPosition);
                if (item == null) return;
                if(getListener() != null) {
                    getListener().onItemClick(item, itemPosition);
                }
            }
        }
    }

    private OnBackgroundActionListener getListener() {
        return listener;
    }

    private List getItems() {
        return items;
    }

    /**
     * Row taps go to onItemClick, and taps on the overlay's cancel button go to onStickerClick.
     */
    public interface OnBackgroundActionListener {
        void onItemClick(BackgroundItem2 item, int position);

        void onStickerClick(BackgroundItem2 item, int position);
    }
}
