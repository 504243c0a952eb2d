/*
 * Binds a list of FilterItem entries to RecyclerView rows, each showing a name label and a bitmap
 * loaded through Glide with one request-option object built in the constructor. Callers push data
 * with setItems, move the highlight with setSelectedPosition and switch colors with setStyle, and
 * bindItem reads those fields to style each row, giving the selected one a frame and the selected
 * text color. Taps flow from ThumbnailHolder to the ItemClickListener only while clickEnabled is
 * true. The adapter never changes selection by itself, so the listener has to call
 * setSelectedPosition to move the highlight.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import editor.EditorHost;
import filter.FilterItem;
import res.AppDrawables;
import res.Colors;
import res.Dimens;
import res.Layouts;
import res.ResourceIds;

public class ThumbnailAdapter4 extends RecyclerView.Adapter {
    private Context context;

    private EditorHost.BackgroundTheme styleMode = EditorHost.BackgroundTheme.DEFAULT;
    private int textColor = Color.BLACK;
    /**
     * Row drawn with the frame and selected text color; it is public and starts at 0, so the first
     * row is highlighted before any call to setSelectedPosition.
     */
    public int selectedPosition = 0;
    /**
     * Previous selection, kept only so setSelectedPosition can rebind the row that loses its
     * highlight.
     */
    int lastSelectedPosition = -1;

    /**
     * The adapter's own list: the constructor and setItems copy entries into it, so later changes
     * to the caller's list are not seen.
     */
    List<FilterItem> items = new ArrayList<>();

    private boolean clickEnabled = true;

    private ItemClickListener clickListener;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private LayoutInflater inflater;

    private int imageSize;
    private int itemSize;
    private int layoutSize;

    private Paint strokePaint;

    public ThumbnailAdapter4(Context context, List<FilterItem> thumbnails, int layoutSize) {
        this.context = context;
        this.layoutSize = layoutSize;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        itemSize = (int) (metrics.widthPixels / 5.5);

        // A null list leaves the adapter empty instead of failing.
        if (thumbnails != null) {
            items.clear();
            items.addAll(thumbnails);
        }

        this.imageSize = context.getResources().getDimensionPixelOffset(Dimens.thumb_corner_radius);
        // Built once here and applied to every Glide load in bindItem, with imageSize passed as
        // the RoundedCorners argument.
        this.requestOptions = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(this.imageSize)));

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1);
        strokePaint.setAntiAlias(true);
        strokePaint.setAlpha(230);
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.item_thumbnail, parent, false);
        return new ThumbnailHolder(view);
    }

    /**
     * Rebinds every row, because bindItem's theme branch hides the check view and recolors labels
     * only while clicks are enabled.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the current items but still triggers a full rebind.
     */
    public void setItems(List<FilterItem> items){
        if (items != null){
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Rebinds only the old and new rows; e.g. moving from 2 to 5 stores 2 in lastSelectedPosition
     * and refreshes rows 2 and 5. No bounds check is done here.
     */
    public void setSelectedPosition(int position) {
        lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Does not notify the adapter, so the new theme and color reach rows only when they are next
     * bound, and holders created earlier keep the theme read in their constructor.
     */
    public void setStyle(EditorHost.BackgroundTheme styleMode, int textColor) {
        this.styleMode = styleMode;
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbnailHolder) holder, position);}

    public void bindItem(ThumbnailHolder holder, int position) {
        try {
            // Runs before the position check and for every row, so in a non-default theme with
            // clicks enabled the label starts with textColor and may be recolored below.
            if (styleMode != EditorHost.BackgroundTheme.DEFAULT && clickEnabled) {
                holder.checkView.setVisibility(View.GONE);
                holder.label.setTextColor(textColor);
            }

            if (position == -1) {
                return;
            }

            holder.label.setText(items.get(position).getName());

            // The view's current width is used for both override sides, so the loaded image is
            // square and matches the laid-out view.
            int width = holder.thumbnail.getWidth();

            Bitmap thumbnail = items.get(position).getThumbnail();
            if (thumbnail != null) {
                // The preview bitmap wins when present and the plain thumbnail is the fallback;
                // the plain thumbnail also gates this whole block, so items without one get no
                // image load and are shown unselected with a cleared image.
                Bitmap strategyThumbnail = items.get(position).getPreviewThumbnail();
                if (strategyThumbnail == null) {
                    strategyThumbnail = thumbnail;
                }

                Glide.with(context)
                        .load(strategyThumbnail)
                        .apply(requestOptions)
                        .override(width, width)
                        .into(holder.thumbnail);

                // Selected row: frame background and selected color whatever the theme. Other rows
                // lose the frame and take textColor in a themed mode, or the normal color
                // otherwise.
                if (position == selectedPosition) {
                    holder.frame.setBackgroundResource(AppDrawables.frame_rec_red_square);

                    holder.label.setTextColor(context.getResources().getColor(Colors.text_selected));
                } else {
                    holder.frame.setBackground(null);

                    if (styleMode != EditorHost.BackgroundTheme.DEFAULT) {
                        holder.label.setTextColor(textColor);
                    } else {
                        holder.label.setTextColor(context.getResources().getColor(Colors.text_normal));
                    }
                }

            } else {
                Glide.with(context).clear(holder.thumbnail);
                holder.thumbnail.setImageDrawable(null);
                holder.frame.setBackground(null);

                if (styleMode != EditorHost.BackgroundTheme.DEFAULT) {
                    holder.label.setTextColor(textColor);
                } else {
                    holder.label.setTextColor(context.getResources().getColor(Colors.text_normal));
                }
            }
        } catch (OutOfMemoryError err) {
            System.gc();
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail;
        AppCompatImageView frame;
        AppCompatTextView label;
        private View checkView;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.iv_thumbnail);
            frame = itemView.findViewById(ResourceIds.iv_item);
            label = itemView.findViewById(ResourceIds.tv_label);
            checkView = itemView.findViewById(ResourceIds.view_check);

            itemView.setOnClickListener(this);

            // The theme is read once, when the holder is created, giving the label the themed
            // color and showing the check view; bindItem may later hide it and override the color.
            if (styleMode != EditorHost.BackgroundTheme.DEFAULT) {
                label.setTextColor(context.getResources().getColor(Colors.text_themed));
                checkView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // Taps are dropped when the holder has no adapter position, clicks are disabled, or no
            // listener is set.
            if (position != RecyclerView.NO_POSITION && clickEnabled && clickListener != null) {
                clickListener.onItemClick(position);
            }
        }
    }
}
