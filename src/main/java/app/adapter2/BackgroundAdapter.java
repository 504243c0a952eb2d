/*
 * Shows background images as selectable tiles, with an optional leading tile that shows a label
 * and icon instead of an image. Every image row loads through one Glide request builder, set up in
 * the constructor, that center-crops, rounds the corners and decodes at a fixed pixel size. Each
 * row picks a stored path, a remote URL or a local path from the item's type and the network
 * state. The selection lives in selectedPosition: a tap moves it, redraws the old and new rows and
 * reports the new position to the listener. Theme colors are read when each holder is created, so
 * setStyle must come before rows are first created.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import model.BackgroundItem;
import editor.EditorHost;
import common.Drawables;
import util.ShopPrefs;
import app.res.ColorRes;
import res.DimenRes;
import app.res.DrawableRes;
import app.res.EditorResources;
import res.EditorStringIds;
import app.res.LayoutRes;
import app.util3.StorageUtils;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int position);
    }
    public final String tag = "FreeBackgroundAdapter";
    public LayoutInflater inflater;
    public OnBackgroundSelectedListener listener;
    public int selectedPosition = 0;
    public int previousPosition;
    /**
     * Raw list of BackgroundItem values; bindItem casts each element, so an element of another
     * type fails with a ClassCastException at bind time.
     */
    public List items = new ArrayList();
    public Context context;
    /**
     * When false, taps are ignored, but selectPosition still moves the check mark.
     */
    public boolean selectable = true;
    public int cornerRadius;
    public int imageHeight = 0;
    public int imageWidth = 0;
    public RequestBuilder requestBuilder;
    public com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * style and textColor are only read in the BackgroundHolder constructor, so a change reaches
     * only holders created afterwards.
     */
    public EditorHost.BackgroundTheme style = EditorHost.BackgroundTheme.DEFAULT;
    public int textColor = 0xFF000000;
    public boolean showAddItem = true;


    /**
     * A null list leaves items empty; the three dimension resources fix the corner radius and the
     * exact decode size of every tile.
     */
    public BackgroundAdapter(Context context, List backgrounds) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        if (backgrounds != null) {
            items.clear();
            items.addAll(backgrounds);
            notifyDataSetChanged();
        }

        cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.backgroundCornerRadius);
        imageHeight = context.getResources().getDimensionPixelOffset(DimenRes.backgroundItemHeight);
        imageWidth = context.getResources().getDimensionPixelOffset(DimenRes.backgroundItemWidth);

        // CenterCrop runs before RoundedCorners so the corners are cut from the already cropped
        // tile; in the other order the rounded corners of the source would be cropped away.
        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)
                ));
        // The same builder serves every image row, so each load keeps its placeholder, error
        // image, override size and transforms.
        requestBuilder = Glide.with(context).asBitmap()
                .placeholder(Drawables.placeholder).error(Drawables.placeholder)
                .override(imageWidth, imageHeight)
                .apply(requestOptions);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Null leaves the current list unchanged, while an empty list clears it.
     */
    public void setItems(List backgrounds) {
        if (backgrounds != null) {
            items.clear();
            items.addAll(backgrounds);
            notifyDataSetChanged();
        }
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemBackground, parent, false);
        return new BackgroundHolder(view);
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setOnBackgroundSelectedListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both positions to the same value and redraws every row, so the next tap treats this row
     * as the old selection.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        previousPosition = position;
        notifyDataSetChanged();
    }

    public void setStyle(EditorHost.BackgroundTheme style, int textColor) {
        this.style = style;
        this.textColor = textColor;
    }

    /**
     * Position -1 is ignored. With showAddItem on, getItemCount still returns items.size() and row
     * N reads items.get(N), so the element at index 0 is never drawn as an image while row 0 shows
     * the label tile.
     */
    public void bindItem(BackgroundHolder holder, int position) {
        if (position == -1) {
            return;
        }

        if (showAddItem) {
            // With the extra entry shown, position 0 displays a label and icon instead of an image
            if (position == 0) {
                holder.label.setText(context.getResources().getString(EditorStringIds.customBackground));
                // Uses plain Glide rather than the shared builder, so the icon gets no crop,
                // rounding or fixed size.
                Glide.with(context)
                        .load(DrawableRes.customBackground)
                        .into(holder.overlayIcon);
                holder.container.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
            }
            else {
                holder.label.setText("");
                BackgroundItem bg = (BackgroundItem) items.get(position);
                // Type 0 loads the stored path directly. Type 2 loads from the photo library base
                // URL plus the path when ShopPrefs reports online, and otherwise from the item's
                // local path. Any other type starts no load.
                if (bg.getType() == 0) {
                    requestBuilder.load(bg.getPath()).into(holder.imageView);
                }
                else if (bg.getType() == 2) {
                    if (ShopPrefs.isOnline(context)) {
                        requestBuilder.load(StorageUtils.getPhotoLibOssUrl() + bg.getPath()).into(holder.imageView);
                    }
                    else {
                        requestBuilder.load(bg.getLocalPath()).into(holder.imageView);
                    }
                }
                // Visibility is set on every bind because a recycled holder may last have shown
                // the label tile.
                holder.container.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.label.setText("");
            BackgroundItem bg = (BackgroundItem) items.get(position);
            if (bg.getType() == 0) {
                requestBuilder.load(bg.getPath()).into(holder.imageView);
            }
            else if (bg.getType() == 2) {
                if (ShopPrefs.isOnline(context)) {
                    requestBuilder.load(StorageUtils.getPhotoLibOssUrl() + bg.getPath()).into(holder.imageView);
                }
                else {
                    requestBuilder.load(bg.getLocalPath()).into(holder.imageView);
                }
            }
            holder.container.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        }

        // The check mark is set in both branches for the same recycling reason.
        if (position == selectedPosition) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView;
        public AppCompatTextView label;
        public AppCompatImageView checkIcon;
        public AppCompatImageView overlayIcon;
        public LinearLayout container;

        public BackgroundHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(EditorResources.backgroundImage);
            label = (AppCompatTextView) itemView.findViewById(EditorResources.backgroundLabel);
            checkIcon = (AppCompatImageView) itemView.findViewById(EditorResources.backgroundCheck);
            overlayIcon = (AppCompatImageView) itemView.findViewById(EditorResources.backgroundAddIcon);
            container = (LinearLayout) itemView.findViewById(EditorResources.backgroundAddLayout);
            itemView.setOnClickListener(this);

            // Non-default themes tint the label, swap the label tile's background drawable and
            // tint its icon; the default theme keeps the layout's own look.
            if (style != EditorHost.BackgroundTheme.DEFAULT) {
                label.setTextColor(textColor);
                container.setBackground(context.getResources().getDrawable(DrawableRes.customBackgroundThemed));
                overlayIcon.setColorFilter(context.getResources().getColor(ColorRes.customIconTint));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !selectable) {
                return;
            }

            // previousPosition is captured before the change so both rows can be redrawn.
            // Re-tapping the selected row changes nothing and does not call the listener. Example:
            // with row 2 selected, a tap on row 5 redraws rows 5 and 2 and reports 5.
            previousPosition = selectedPosition;
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                // Skips redrawing when the stored selection is negative, such as a -1 given to
                // selectPosition.
                if (previousPosition >= 0) {
                    notifyItemChanged(previousPosition);
                }
                if (listener != null) {
                    listener.onBackgroundSelected(position);
                }
            }
        }
    }

}
