/*
 * Shows CoverItem covers in a single layout as rounded, center-cropped images, with a badge on the
 * selected cover. The constructor copies the data, reads the cover size and corner radius from
 * dimension resources, and builds one shared request builder. bindCover loads each cover path
 * through that builder and shows the badge when the row equals selectedPosition. A tap moves
 * selectedPosition, refreshes the old and new rows with a coverBadge payload and calls
 * CoverSelectListener with the new position and true. setItems, selectItem and setSelectedPos set
 * the selection without a tap.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import common.Drawables;
import cover.CoverItem;
import res.DimenRes;
import res.LayoutRes;
import res.ResourceIds;

// 普通封面适配器
public class SimpleCoverAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;

    public com.bumptech.glide.RequestBuilder requestManager;
    public RequestOptions requestOptions;

    public int itemWidth;
    public int itemHeight;
    public int cornerRadius;

    public final String tag = "PosterCoverAdapter";

    public CoverSelectListener listener;

    public Context context;

    /**
     * Starts at 0, so the first cover shows the badge until a caller sets another position.
     */
    public int selectedPosition = 0;

    /**
     * Copied from selectedPosition at each tap, and set to the given index by setItems and
     * setSelectedPos. A negative value is skipped when a tap refreshes rows.
     */
    public int lastSelected;

    public List items = new ArrayList();

    /**
     * setClickable(false) makes taps do nothing at all, including the listener call.
     */
    public boolean clickable = true;

    public SimpleCoverAdapter(Context context, List data) {

        this.context = context;

        inflater = LayoutInflater.from(context);

        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }


        cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.coverCornerRadius);
        itemWidth = context.getResources().getDimensionPixelOffset(DimenRes.coverWidth);
        itemHeight = context.getResources().getDimensionPixelOffset(DimenRes.coverHeight);

        // Center crop runs first and the rounding second, so the corners are cut from the cropped
        // bitmap.
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                new CenterCrop(), new RoundedCorners(cornerRadius));
        requestOptions = new RequestOptions().transform(multiTransformation);


        // Built once and reused by every bindCover call, so all covers share these options.
        requestManager = com.bumptech.glide.Glide.with(context).asBitmap()
                .placeholder(Drawables.placeholder)
                .error(Drawables.placeholder)
                .override(itemWidth, itemHeight).apply(requestOptions);
    }


    public interface CoverSelectListener {

        /**
         * Taps in this adapter always pass true for needRefresh.
         */
        void onCoverSelected(int position, boolean needRefresh);
    }

    public class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView cover, badge;

        public CoverHolder(View view) {
            super(view);

            cover = view.findViewById(ResourceIds.coverImage);
            badge = view.findViewById(ResourceIds.coverBadge);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {

                if (clickable) {

                    lastSelected = selectedPosition;

                    // A tap on the current selection only updates lastSelected. No row is
                    // refreshed and the listener is not called.
                    if (selectedPosition != position) {

                        selectedPosition = position;

                        // The old and new rows are refreshed with the coverBadge payload. For
                        // example, tapping 2 while 0 is selected refreshes 2, then 0.
                        notifyItemChanged(selectedPosition, ResourceIds.coverBadge);
                        if (lastSelected >= 0) {

                            notifyItemChanged(lastSelected, ResourceIds.coverBadge);
                        }

                        if (listener != null) {

                            listener.onCoverSelected(position, true);
                        }
                    }
                }
            }
        }
    }


    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(LayoutRes.coverItem, viewGroup, false);

        return new CoverHolder(view);
    }

    public int shownIndex = 0;
    public int pendingIndex = 0;

    public void bindCover(CoverHolder holder, int pos) {

        if (items != null) {

            // Every entry must be a CoverItem, and its cover path is the only image source used.
            requestManager.load(((CoverItem) items.get(pos)).getCoverPath()).into(holder.cover);

            if (pos == selectedPosition) {

                holder.badge.setVisibility(View.VISIBLE);

            } else {
                holder.badge.setVisibility(View.GONE);
            }
            shownIndex = pendingIndex;
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * A null list is ignored, and the old items and selection are kept. Otherwise both are
     * replaced and all rows are redrawn.
     */
    public void setItems(List data, int selected) {

        if (data != null) {
            this.selectedPosition = selected;
            this.lastSelected = selected;
            items.clear();
            items.addAll(data);

            notifyDataSetChanged();
        }
    }

    public void setListener(CoverSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the new row, then the old one, then records pos as lastSelected. For example,
     * moving from 1 to 3 refreshes 3 and 1, and a later call with 5 refreshes 5 and 3. No listener
     * call is made.
     */
    public void selectItem(int pos) {
        selectedPosition = pos;

        notifyItemChanged(selectedPosition, ResourceIds.coverBadge);
        notifyItemChanged(lastSelected, ResourceIds.coverBadge);

        lastSelected = selectedPosition;
    }

    /**
     * Sets both fields to pos and redraws all rows, so the next selectItem call refreshes pos as
     * the old row.
     */
    public void setSelectedPos(int pos) {
        selectedPosition = pos;
        lastSelected = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CoverHolder pho = (CoverHolder) holder;
        bindCover(pho, position);
    }

}
