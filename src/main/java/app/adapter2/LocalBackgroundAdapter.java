/*
 * Shows background items in a RecyclerView, each row with a clipped thumbnail, a selection mark
 * and, for download type 1, a download icon and percentage. The constructor reads sizes from
 * dimension resources and builds one Glide request, which bindItem reuses for every row. The image
 * source depends on the item's download type and, for types 0 and 2, on network connectivity, with
 * the item's local image used when offline. Taps move selectedPosition and call
 * LocalBackgroundListener, selectPosition sets it without a callback, and updateItem copies
 * download progress onto the stored item.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import background.LocalBackgroundItem;
import common.Drawables;
import editor.EditorHost;
import res.Dimens;
import res.Layouts;
import res.ResourceIds;
import util.ShopPrefs;

public class LocalBackgroundAdapter extends RecyclerView.Adapter {
    private final String tag = "FreeBackgroundAdapter";
    private Context context;
    private LocalBackgroundListener listener;
    private int cornerRadius;
    /**
     * Starts at 0, so the first row carries the mark before any tap.
     */
    private int selectedPosition = 0;
    private int lastSelected;

    private List<LocalBackgroundItem> items = new ArrayList<>();

    private boolean enabled = true;
    private LayoutInflater inflater;
    private RequestOptions requestOptions;
    private RequestBuilder imageRequest;
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    private EditorHost.BackgroundTheme mode = EditorHost.BackgroundTheme.DEFAULT;
    private int textColor = Color.BLACK;

    public LocalBackgroundAdapter(Context context, List<LocalBackgroundItem> backgrounds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list leaves the adapter empty; entries are copied into the adapter's own list.
        if (backgrounds != null) {
            items.clear();
            items.addAll(backgrounds);
            notifyDataSetChanged();
        }
        this.cornerRadius = context.getResources().getDimensionPixelOffset(Dimens.thumb_corner_radius);
        this.thumbHeight = context.getResources().getDimensionPixelOffset(Dimens.local_background_height);
        this.thumbWidth = context.getResources().getDimensionPixelOffset(Dimens.local_background_width);

        this.requestOptions = new RequestOptions()
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(cornerRadius)
                        )
                );

        // Shared request template built once with the background_placeholder drawable, the
        // thumbWidth by thumbHeight override and requestOptions; each bind supplies only the
        // source and the target view.
        this.imageRequest = Glide.with(context)
                .asBitmap()
                .placeholder(Drawables.background_placeholder)
                .error(Drawables.background_placeholder)
                .override(thumbWidth, thumbHeight)
                .apply(requestOptions);
    }

    @NonNull
    @Override
    public LocalBackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.item_background, parent, false);
        return new LocalBackgroundHolder(view);
    }

    public void setListener(LocalBackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores a null list without rebinding.
     */
    public void setItems(List<LocalBackgroundItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the mark from outside without calling the listener, and rebinds every row because the
     * old selection is not tracked here.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        lastSelected = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Updates progress and state in place on the stored item, leaving its other fields as they
     * were. Positions at or past the end are ignored. The payload is passed, but only the
     * two-argument bind is overridden, so the whole row, including its image, is rebound.
     */
    public void updateItem(LocalBackgroundItem item, int position) {
        if (item == null || items == null || position >= items.size()){
            return;
        }
        int progress = item.getProgress();
        items.get(position).setProgress(progress);
        items.get(position).setDownloadState(item.getDownloadState());

        notifyItemChanged(position, ResourceIds.tv_progress);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LocalBackgroundHolder) holder, position);
    }

    public void bindItem(LocalBackgroundHolder holder, int position) {
        if (position == -1) {
            return;
        }

        LocalBackgroundItem item = items.get(position);
        int download = item.getDownloadType();

        // Built from the thumbnail path only, with no fallback to another path.
        final String picUrl = "https://images.example/library/" + item.getThumbnailPath();

        // Type 1 always loads the remote thumbnail and shows the download icon, with the
        // percentage only while the download state is 1, e.g. progress 7 shows "7%".
        if (download == 1) {
            imageRequest
                    .load(picUrl)
                    .into(holder.thumbnail);
            holder.downloadIcon.setVisibility(View.VISIBLE);
            if (item.getDownloadState() == 1) {
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(item.getProgress() + "%");
            } else {
                holder.progressText.setVisibility(View.GONE);
            }
        } else if (download == 2 || download == 0) {
            // Remote thumbnail when connected, otherwise the item's own image
            if (ShopPrefs.isNetworkAvailable(context)){
                imageRequest
                        .load(picUrl)
                        .into(holder.thumbnail);
            } else {
                imageRequest
                        .load( item.getLocalImage())
                        .into(holder.thumbnail);
            }
            // Types 0 and 2 never show download UI. Any other type skips both the image load and
            // these visibility changes, so the holder keeps what it was last bound with.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        // Reset on every bind so recycled holders drop a stale mark.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    public interface LocalBackgroundListener {
        void onItemSelected(int position, LocalBackgroundItem item);
    }

    public class LocalBackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail;
        AppCompatImageView selectedMark;
        AppCompatImageView downloadIcon;
        AppCompatTextView progressText;

        public LocalBackgroundHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.iv_background);
            selectedMark = itemView.findViewById(ResourceIds.iv_selected);
            downloadIcon = itemView.findViewById(ResourceIds.iv_download);
            progressText = itemView.findViewById(ResourceIds.tv_progress);

            itemView.setOnClickListener(this);

            // Clips the thumbnail to a rounded rectangle of the view's current size and
            // cornerRadius, so the placeholder is rounded too.
            thumbnail.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0,
                            thumbnail.getWidth(),
                            thumbnail.getHeight(),
                            cornerRadius);

                }
            });
            thumbnail.setClipToOutline(true);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();

            // Taps are ignored without an adapter position or while enabled is false, and a tap on
            // the row that is already selected changes nothing.
            if (position != RecyclerView.NO_POSITION && enabled) {
                lastSelected = selectedPosition;

                if (selectedPosition != position) {
                    selectedPosition = position;
                    // The new row is rebound first, then the previous one if it is non-negative,
                    // then the listener gets the tapped item; e.g. moving from 2 to 0 refreshes
                    // rows 0 and 2.
                    notifyItemChanged(selectedPosition);

                    if (lastSelected >= 0) {
                        notifyItemChanged(lastSelected);
                    }

                    if (listener != null) {
                        listener.onItemSelected(position, items.get(position));
                    }
                }
            }

        }
    }
}
