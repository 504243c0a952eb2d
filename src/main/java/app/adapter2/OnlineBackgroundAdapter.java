/*
 * Shows remote background images in a RecyclerView, each row with a clipped thumbnail, a selection
 * mark and, for download type 1, a download icon and percentage. The constructor reads the corner
 * radius and thumbnail size from dimension resources and builds one Glide request, which bindItem
 * reuses by loading a new URL into each row. Selection lives in selectedPosition: a tap moves it
 * and notifies OnlineBackgroundListener, while selectPosition sets it from outside without a
 * callback. updateItem copies download progress onto the stored item and rebinds that row.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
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

import background.OnlineBackgroundItem;
import common.Drawables;
import editor.EditorHost;
import res.Dimens;
import res.Layouts;
import res.ResourceIds;

public class OnlineBackgroundAdapter extends RecyclerView.Adapter {
    private final String tag = "FreeBackgroundAdapter";
    private Context context;
    private OnlineBackgroundListener listener;
    private int cornerRadius;
    /**
     * Starts at 0, so the first row shows the selected mark until another row is chosen.
     */
    private int selectedPosition = 0;
    private int lastSelected;

    private List<OnlineBackgroundItem> items = new ArrayList<>();

    private boolean enabled = true;
    private LayoutInflater inflater;
    private RequestOptions requestOptions;
    private RequestBuilder imageRequest;
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    private EditorHost.BackgroundTheme mode = EditorHost.BackgroundTheme.DEFAULT;
    private int textColor = Color.BLACK;


    public OnlineBackgroundAdapter(Context context, List<OnlineBackgroundItem> backgrounds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list leaves the adapter empty; entries are copied into the adapter's own list.
        if (backgrounds != null) {
            items.clear();
            items.addAll(backgrounds);
            notifyDataSetChanged();
        }
        this.cornerRadius = context.getResources().getDimensionPixelOffset(Dimens.thumb_corner_radius);
        this.thumbHeight = context.getResources().getDimensionPixelOffset(Dimens.online_background_height);
        this.thumbWidth = context.getResources().getDimensionPixelOffset(Dimens.online_background_width);

        this.requestOptions = new RequestOptions()
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(cornerRadius)
                        )
                );

        // Shared request template built once with the background_placeholder drawable, the
        // thumbWidth by thumbHeight override and requestOptions; each bind supplies only the URL
        // and the target view.
        this.imageRequest = Glide.with(context)
                .asBitmap()
                .placeholder(Drawables.background_placeholder)
                .error(Drawables.background_placeholder)
                .override(thumbWidth, thumbHeight)
                .apply(requestOptions);
    }

    @NonNull
    @Override
    public OnlineBackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.item_background, parent, false);
        return new OnlineBackgroundHolder(view);
    }

    /**
     * A null list is ignored entirely, with no rebind.
     */
    public void setItems(List<OnlineBackgroundItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnlineBackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the mark from outside without calling the listener, and rebinds every row because the
     * previously marked row is not tracked here.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        lastSelected = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Copies progress and download state onto the item already in the list, so its other fields
     * stay as they were. Positions at or past the end are ignored. The tv_progress id goes along
     * as a payload, but only the two-argument bind is overridden, so the whole row, image
     * included, is rebound.
     */
    public void updateItem(OnlineBackgroundItem item, int position) {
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
        bindItem((OnlineBackgroundHolder) holder, position);
    }

    public void bindItem(OnlineBackgroundHolder holder, int position) {
        if (position == -1) {
            return;
        }

        OnlineBackgroundItem item = items.get(position);
        int download = item.getDownloadType();

        String picUrl;
        // The thumbnail path is preferred; a null or empty one falls back to the full image path,
        // and both are appended to the same base address.
        if (!TextUtils.isEmpty(item.getThumbnailPath())) {
            picUrl =  "https://images.example/library/" + item.getThumbnailPath();
        } else {
            picUrl =  "https://images.example/library/" + item.getImagePath();
        }

        imageRequest
                .load(picUrl)
                .into(holder.thumbnail);

        // Only download type 1 shows the download icon, and the percentage appears only while its
        // download state is 1, e.g. progress 42 displays "42%". Every other type hides both.
        if (download == 1) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            if (item.getDownloadState() == 1) {
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(item.getProgress() + "%");
            } else {
                holder.progressText.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        // Set on every bind, so a recycled holder never keeps a stale mark.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    public interface OnlineBackgroundListener {
        void onItemSelected(int position, OnlineBackgroundItem item);
    }

    public class OnlineBackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail;
        AppCompatImageView selectedMark;
        AppCompatImageView downloadIcon;
        AppCompatTextView progressText;

        public OnlineBackgroundHolder(View itemView) {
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

            // Ignores taps without an adapter position or while enabled is false; tapping the row
            // that is already selected does nothing and does not call the listener.
            if (position != RecyclerView.NO_POSITION && enabled) {
                lastSelected = selectedPosition;

                if (selectedPosition != position) {
                    selectedPosition = position;
                    // Rebinds the new row, then the old one unless it is negative, and only then
                    // tells the listener; e.g. moving from 0 to 3 refreshes rows 3 and 0.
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
