/*
 * Binds a list of Setting entries into color cells and passes taps to a ColorActionListener.
 * Position 0 is special: it shows the secondary image, whose drawable and tint depend on the
 * item's enabled flag and on the colorKey and tintColor stored by setSelectedColor. Every other
 * position shows the primary image, loaded from the setting's name. The progress image marks
 * enabled items after position 0, and its visibility is the selected flag that both click
 * callbacks report.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import collage.Setting;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the color items.
 */

public class ColorAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public com.bumptech.glide.RequestBuilder requestBuilder;
    public ColorActionListener listener;
    /**
     * Owned by the adapter: setItems copies entries into this list, so later changes to the
     * caller's list are not seen here.
     */
    public List<Setting> items = new ArrayList<>();
    
    public int selectedPosition = 0;
    /**
     * bindItem compares against the literal "default"; any other key counts as a custom color
     * being selected.
     */
    public String colorKey = "default";
    public int tintColor = Color.BLACK;

    public ColorAdapter(Context context, com.bumptech.glide.RequestManager requestManager) {
        inflater = LayoutInflater.from(context);
        RequestOptions requestOptions = RequestOptions.fitCenterTransform();
        // One Glide template for every cell: bitmaps fit-centered, a placeholder while loading,
        // memory and automatic disk caching, and no crossfade.
        requestBuilder = requestManager.asBitmap().apply(requestOptions)
                .placeholder(res.Drawables.thumbnailPlaceholder)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.noAnimation());
    }

    /**
     * @param key color key
     * @param color tint color
     */
    public void setSelectedColor(String key, int color) {
        // Only stores the values. Position 0 picks them up the next time it is bound, so the
        // caller has to trigger a rebind to see the change.
        colorKey = key;
        tintColor = color;
    }

    @Override
    public int getItemCount() {
        // A null list yields 0.
        return (items != null && items.size() > 0) ?
                items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    public void bindItem(ColorViewHolder holder, int position) {
        Setting setting = items.get(position);
        if(position == 0) {
            holder.getSecondaryView().setVisibility(View.VISIBLE);
            holder.primaryView.setVisibility(View.GONE);
            // When position 0 is enabled, it shows the checked icon while a non-default key is
            // active and the unchecked icon otherwise. The filter is cleared because recycled
            // holders may still carry a tint from an earlier bind.
            if(setting.isEnabled()) {
                if(!"default".equals(colorKey)) {
                    holder.getSecondaryView().clearColorFilter();
                    requestBuilder
                            .load(res.Drawables.checkedDefault)
                            .into(holder.getSecondaryView());
                } else {
                    requestBuilder
                            .load(res.Drawables.uncheckedDefault)
                            .into(holder.getSecondaryView());
                }
            } else {
                // When position 0 is disabled, it loads the setting's value image. That image is
                // tinted with tintColor while a custom key is active and left untinted for
                // "default".
                if(!"default".equals(colorKey)) {
                    holder.getSecondaryView().setColorFilter(tintColor);
                    requestBuilder
                            .load(setting.getValue())
                            .into(holder.getSecondaryView());
                } else {
                    holder.getSecondaryView().clearColorFilter();
                    requestBuilder
                            .load(setting.getValue())
                            .into(holder.getSecondaryView());
                }
            }
        } else {
            // Rows after the first hide the secondary image and load the primary image from the
            // setting's name.
            holder.primaryView.setVisibility(View.VISIBLE);
            holder.getSecondaryView().setVisibility(View.GONE);
            requestBuilder
                    .load(setting.getName())
                    .into(holder.primaryView);
        }

        // Shows the progress image only for enabled rows after the first. For example, an enabled
        // item at position 3 shows it, while position 0 never does, even when enabled.
        if(setting.isEnabled() && position != 0) {
            holder.getProgressView().setVisibility(View.VISIBLE);
        } else {
            holder.getProgressView().setVisibility(View.GONE);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(res.LayoutRes.colorItem, parent, false);
        return new ColorViewHolder(view);
    }

    public void setItems(List items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(ColorActionListener l) {
        listener = l;
    }

    private ColorActionListener getListener() {
        return listener;
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     * {@link ViewHolder} implementation for the items in the RecyclerView.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public AppCompatImageView primaryView;
        public AppCompatImageView progressView;
        public AppCompatImageView secondaryView;

        /**
         * All three images route to onClick, and only the primary image also gets a long-click
         * handler.
         */
        public ColorViewHolder(View view) {
            super(view);
            primaryView = (AppCompatImageView) view.findViewById(res.IdRes.primaryButton);
            progressView = (AppCompatImageView) view.findViewById(res.IdRes.progressButton);
            secondaryView = (AppCompatImageView) view.findViewById(res.IdRes.secondaryButton);

            primaryView.setOnClickListener(this);
            progressView.setOnClickListener(this);
            secondaryView.setOnClickListener(this);

            primaryView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getListener() != null) {
                        // The selected flag is the progress image's visibility at the time of the
                        // press. Returning false leaves the event unconsumed, so Android also
                        // delivers the normal click on release.
                        getListener().onButtonLongClicked(getBindingAdapterPosition(), getProgressView().getVisibility() == View.VISIBLE);
                    }
                    return false;
                }
            });
        }

        private AppCompatImageView getSecondaryView() {
            return secondaryView;
        }

        private AppCompatImageView getProgressView() {
            return progressView;
        }

        @Override
        public void onClick(final View v) {
            int id = v.getId();
            int itemPosition = getBindingAdapterPosition();
            // The primary and secondary images report onButtonClicked with the selected flag. The
            // progress image reports onColorSelected instead.
            if(id == res.IdRes.primaryButton || id == res.IdRes.secondaryButton) {
                if(getListener() != null) {
                    getListener().onButtonClicked(itemPosition, progressView.getVisibility() == View.VISIBLE);
                }
            } else if(id == res.IdRes.progressButton) {
                if(getListener() != null) {
                    getListener().onColorSelected(itemPosition);
                }
            }
        }
    }

    public interface ColorActionListener {
        void onColorSelected(int position);

        void onButtonClicked(int position, boolean selected);

        void onButtonLongClicked(int position, boolean selected);
    }
}
