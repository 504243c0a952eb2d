/*
 * Displays CategoryItem entries as a thumbnail with a title and sends taps to
 * ResultCallback.onCategoryClick. The viewType field picks a grid or a list layout when holders
 * are created. Each title is resolved through NameResolver for the current language, falling back
 * to the item's own title. setItems keeps the caller's list by reference instead of copying it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import model.CategoryItem;
import localization.NameResolver;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util3.LanguageConfig;
import app.util3.StorageUtils;

import java.util.List;

/**
 * Adapter for the category list.
 */

public class NameListAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public com.bumptech.glide.RequestBuilder requestBuilder;
    public ResultCallback listener;
    /**
     * Shared with the caller; null is allowed and counts as zero items.
     */
    public List items;
    /**
     * 0 selects the grid layout and 1 the list layout. It is only read in onCreateViewHolder, so
     * setViewType affects holders created after the call.
     */
    public int viewType = 0;

    public NameListAdapter(Context context, com.bumptech.glide.RequestManager requestManager) {
        inflater = LayoutInflater.from(context);
        RequestOptions requestOptions = RequestOptions.fitCenterTransform();
        requestBuilder = requestManager.asDrawable().apply(requestOptions)
                .placeholder(res.Drawables.thumbnailPlaceholder)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.noAnimation());
    }

    public void setListener(ResultCallback l) {
        listener = l;
    }

    private ResultCallback getListener() {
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
        bindItem((NameViewHolder) holder, position);
    }

    public void bindItem(NameViewHolder holder, int position) {
        CategoryItem leaf = (CategoryItem) items.get(position);
        if (leaf != null) {
            // The thumbnail URL is StorageUtils.getPhotoLibOssUrl() followed by the item's
            // thumbnail path.
            requestBuilder
                    .load(StorageUtils.getPhotoLibOssUrl() + leaf.getThumbPath())
                    .into(holder.thumbView);

            // The resolver is looked up on every bind using LanguageConfig.currentLanguage, so a
            // language change shows up the next time a row is bound.
            NameResolver resolver = NameResolver.getResolver(
                    NameResolver.defaultSource, LanguageConfig.currentLanguage);
            String resolved = resolver.resolve(leaf.getName());
            // A null result from the resolver means no translation, so the item's stored title is
            // shown instead.
            if(resolved != null) {
                holder.titleView.setText(resolved);
            } else {
                holder.titleView.setText(leaf.getTitle());
            }
        }
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only 0 and 1 inflate a layout. Any other value leaves view null, and
        // RecyclerView.ViewHolder rejects a null item view with an exception.
        if(this.viewType == 0) {
            view = inflater.inflate(res.LayoutRes.nameItemGrid, parent, false);
        } else if(this.viewType == 1) {
            view = inflater.inflate(res.LayoutRes.nameItemList, parent, false);
        }
        return new NameViewHolder(view);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     * {@link ViewHolder} implementation for the items in the RecyclerView.
     */
    public class NameViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public AppCompatImageView thumbView;
        public AppCompatTextView titleView;

        public NameViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(res.IdRes.categoryThumbnail);
            titleView = view.findViewById(res.IdRes.title);
            // The whole row and its select button share onClick, so both report the same category.
            view.setOnClickListener(this);
            view.findViewById(res.IdRes.selectButton)
                    .setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            int itemPosition = getBindingAdapterPosition();
            // NO_POSITION (-1) means the holder is no longer bound to an adapter position, so the
            // tap is dropped.
            if (itemPosition == -1) return;
            if (getListener() != null) {
                CategoryItem item = (CategoryItem) getItems().get(itemPosition);
                if (item == null) return;
                getListener().onCategoryClick(item);
            }
        }
    }
}
