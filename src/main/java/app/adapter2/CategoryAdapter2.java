/*
 * Shows background group thumbnails from BackgroundGroup icon URIs, loaded through the request
 * manager given to the constructor, with a border on the selected group. Unlike ThumbnailAdapter,
 * a tap here never moves the selection. It only passes the index to the CategorySelectListener,
 * and the caller then calls updateSelection, which rebinds the old and new rows so the border
 * moves.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import java.util.ArrayList;
import java.util.List;

import editor.background.BackgroundGroup;
import res.LayoutRes;
import res.ResourceIds;

public class CategoryAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder requestManager;
    /**
     * Adapter-owned list; setItems copies into it instead of keeping the caller's list.
     */
    private List items = new ArrayList();
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private CategorySelectListener clickListener;


    public CategoryAdapter2(Context context, com.bumptech.glide.RequestBuilder requestManager){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    public void setClickListener(CategorySelectListener listener) {
        this.clickListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List items) {
        // Null or empty input is ignored. A new list does not reset the selected index.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public interface CategorySelectListener {
        void onThumbnailClick(int position);
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail;
        BorderImageView borderImage;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.groupImage);
            borderImage = itemView.findViewById(ResourceIds.groupBorder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int p = getBindingAdapterPosition();
            // Without a listener set, taps do nothing.
            if (clickListener != null && p != RecyclerView.NO_POSITION) {
                clickListener.onThumbnailClick(p);
            }
        }
    }

    /**
     * For example, moving the selection from 0 to 2 rebinds rows 2 and 0, and each row's border
     * follows on that rebind.
     */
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
        bindItem((ThumbnailViewHolder) holder, position);
    }

    public void bindItem(ThumbnailViewHolder holder, int position) {
        BackgroundGroup item  = (BackgroundGroup) items.get(position);
        // Only null is checked here, so an empty URI string is still passed to the loader, unlike
        // ThumbnailAdapter's isEmpty test.
        if (item != null && item.getIconUri() != null ) {

            requestManager.load(item.getIconUri()).into(holder.thumbnail);
            if (position == selectedPosition) {
                holder.borderImage.setShowBorder(true);
            } else {
                holder.borderImage.setShowBorder(false);
            }
            previousPosition = selectedPosition;
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.categoryItem, parent, false);
        return new ThumbnailViewHolder(view);
    }
}
