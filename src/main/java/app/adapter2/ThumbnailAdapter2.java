/*
 * Shows collage thumbnails at a fifth of the screen width and marks one as selected. Collages come
 * from a CollageHost: setListener both stores it and reads its collages with getCollages. Each row
 * turns its position into a key with keyAt and looks the collage up by that key. Each bind loads
 * the thumbnail through a request builder supplied by the caller and records the drawn selection
 * in previousPosition. A later tap uses that to redraw the old and new rows and to report the
 * chosen collage to the host.
 */
package app.adapter2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import app.collage.CollageInfo;
import app.common.CollageArray;
import app.common.DensityUtils;
import app.editor.CollageHost;
import app.res.EditorResources;
import app.res.LayoutRes;

public class ThumbnailAdapter2 extends RecyclerView.Adapter<ThumbnailAdapter2.ThumbnailHolder> {
    public CollageArray items;
    public Context context;
    public LayoutInflater inflater;
    public int selectedPosition = 0;
    public int previousPosition = 0;
    public CollageHost listener;
    /**
     * Supplied by the caller, so load options such as size and placeholders are set outside this
     * adapter.
     */
    public RequestBuilder imageRequests;
    public int itemWidth;


    public ThumbnailAdapter2(Context context, RequestBuilder imageRequests) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        itemWidth = metrics.widthPixels / 5;
        this.imageRequests = imageRequests;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Large screens get a separate layout. Either way the root width is overwritten with
        // itemWidth before the holder is built, e.g. 216 pixels on a 1080-pixel-wide display.
        if (DensityUtils.isLargeScreen()) {
            view = inflater.inflate(LayoutRes.itemThumbnailLarge, viewGroup, false);
        }
        else {
            view = inflater.inflate(LayoutRes.itemThumbnail, viewGroup, false);
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder thumbnailHolder, int position) {
        bindItem(thumbnailHolder, position);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Must be called before rows can bind, since setData is the only method here that fills items;
     * getItemCount reports 0 until then.
     */
    public void setListener(CollageHost listener) {
        this.listener = listener;
        setData(listener.getCollages());
    }

    /**
     * Does not call the host; redraws the new row and the row last drawn as selected.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }

    public final void setData(CollageArray data) {
        items = data;
        notifyDataSetChanged();
    }

    public void bindItem(ThumbnailHolder holder, int position) {
        // The row position is first turned into a key, and the collage is fetched by that key
        // rather than by index.
        int offsetPosition = items.keyAt(position);
        CollageInfo collage = items.get(offsetPosition);
        // A row whose collage or thumbnail is null starts no load and leaves its indicator as it
        // was.
        if (collage != null && collage.getThumbnail() != null) {
            imageRequests.load(collage.getThumbnail()).into(holder.thumbnail);
            if (position == selectedPosition) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }
            // Records the selection this bind drew, so the next change knows which old row to
            // clear.
            previousPosition = selectedPosition;
        }
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView thumbnail;
        public AppCompatImageView selectedIndicator;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = (AppCompatImageView) itemView.findViewById(EditorResources.thumbnailImage);
            selectedIndicator = (AppCompatImageView) itemView.findViewById(EditorResources.thumbnailSelected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectItem(position);
        }
    }

    /**
     * Reports to the host even when the tapped row is already selected, then redraws the row last
     * drawn as selected and the new row.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        int offsetPosition = items.keyAt(selectedPosition);
        CollageInfo collage = items.get(offsetPosition);
        if (listener != null) {
            listener.onCollageSelected(collage, selectedPosition);
        }
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }
}
