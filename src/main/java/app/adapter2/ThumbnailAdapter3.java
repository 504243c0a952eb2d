/*
 * Binds ShapeLayout entries from an ItemList into thumbnail rows and paints the row at
 * selectedPosition with the selected background. Each row either gets the request built from the
 * item's id plus a visible name label, or its image path with the label hidden, all through the
 * shared request builder. The constructor sets thumbWidth to a fifth of the screen width. setData
 * replaces the list and the selection and redraws every row, while setSelected repaints only the
 * old and new rows. A tap goes from ThumbHolder.onClick to handleClick, which looks the item up
 * through the list's key and passes it to the ThumbClickListener.
 */
package app.adapter2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;
import shape.ShapeLayout;
import app.common.DensityUtils;
import util.ItemList;

// thumbnail adapter
public class ThumbnailAdapter3 extends RecyclerView.Adapter{

    public com.bumptech.glide.RequestBuilder requestManager;

    /**
     * Pixel width of one thumbnail: a 1080-pixel-wide display gives 1080 / 5 = 216.
     */
    public int thumbWidth;

    public LayoutInflater inflater;

    public ThumbClickListener listener;

    public int previousPosition = 0;

    /**
     * Both positions start at 0, so the first row is drawn selected until setData or setSelected
     * changes it.
     */
    public int selectedPosition = 0;

    /**
     * Null until setData runs, and getItemCount reports 0 meanwhile. bindThumb and handleClick
     * read it without a null check, so they depend on setData having been called first.
     */
    public ItemList  items;


    public interface ThumbClickListener { void onThumbClick(ShapeLayout item, int position);}

    public ThumbnailAdapter3(Context context, com.bumptech.glide.RequestBuilder manager) {

        inflater = LayoutInflater.from(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        // Reads the default display's metrics, so the width used below is the full screen width in
        // pixels.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // 固定为5個位
        thumbWidth = displayMetrics.widthPixels / 5;

        this.requestManager = manager;
    }

    public class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayoutCompat container;
        public ImageView thumb;
        public AppCompatTextView label;

        public ThumbHolder(View view) {
            super(view);

            thumb = view.findViewById(ResourceIds.thumbImage);
            label = view.findViewById(ResourceIds.thumbLabel);
            container = view.findViewById(ResourceIds.thumbContainer);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getBindingAdapterPosition();
            // A click whose holder position equals NO_POSITION cannot be matched to an item, so it
            // is dropped before handleClick.
            if (position != RecyclerView.NO_POSITION) {

                handleClick(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items!= null) {return items.size();}
        return 0;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ThumbHolder myHolder = (ThumbHolder) holder;
        bindThumb(myHolder, position);
    }

    private void handleClick(int position) {
        // The adapter position is turned into a key with keyAt, and the lookup uses that key. The
        // listener still receives the plain adapter position.
        int realPos = items.keyAt(position);
        ShapeLayout item = items.get(realPos);
        if (listener != null) listener.onThumbClick(item, position);
    }

    public void setListener(ThumbClickListener listener) {
        this.listener = listener;
    }

    public void bindThumb(ThumbHolder holder, int position) {

        int realPos = items.keyAt(position);

        ShapeLayout item = items.get(realPos);
        // When hasImage is true but the image path is null, the thumbnail is cleared and the label
        // is hidden.
        if (!item.hasImage()) {

            requestManager.load(item.getId()).into(holder.thumb);
            // 没有图时，显示标签
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(item.getName());

        } else {

            if (item.getImagePath()!= null) {
                requestManager.load(item.getImagePath()).into(holder.thumb);
                // 隐藏说明
                holder.label.setVisibility(View.GONE);
            } else {
                requestManager.load((Object) null).into(holder.thumb);
                holder.label.setVisibility(View.GONE);
            }
        }

        // 选中item显示选中背景
        if (position == selectedPosition) {

            holder.container.setBackgroundResource(DrawableRes.bgSelected);

        } else {

            holder.container.setBackgroundResource(DrawableRes.bgNormal);
        }

        previousPosition = selectedPosition;
    }



    /**
     * Repaints only the two affected rows. For example, moving from 2 to 4 stores 2 in
     * previousPosition and refreshes rows 4 and 2. Selecting the row that is already selected
     * refreshes that row twice.
     */
    public void setSelected(int selected) {

        previousPosition = selectedPosition;
        selectedPosition = selected;
        notifyItemChanged(selected);
        notifyItemChanged(previousPosition);
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 大屏幕
        View view;
        // Large screens use a separate row layout. ThumbHolder looks up the same view ids in
        // either layout.
        if (DensityUtils.isLargeScreen()) {

            view = inflater.inflate(LayoutRes.thumbItemLarge, parent, false);

        } else {
            view = inflater.inflate(LayoutRes.thumbItem, parent, false);
        }

        // init the view holder
        return new ThumbHolder(view);
    }


    /**
     *
     * @param items 数据源
     * @param selected 选中的位置
     */
    public final void setData(ItemList items, int selected) {

        // Only the reference is stored, so changes the caller later makes to this list show up at
        // the next bind.
        this.items = items;

        previousPosition = selectedPosition;
        selectedPosition = selected;

        // Redraws everything, because both the list and the selection may have changed.
        notifyDataSetChanged();
    }

    /**
     * 替换对应位置的数据
     * @param position
     * @param item
     */
    public void updateItem(int position, ShapeLayout item) {

        // A null item is ignored. Otherwise the value at that index is replaced and only that row
        // is rebound.
        if (null != item) {

            items.setValueAt(position, item);
            notifyItemChanged(position);
        }
    }

}
