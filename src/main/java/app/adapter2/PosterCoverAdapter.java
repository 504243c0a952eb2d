/*
 * Shows PosterItem covers as rounded, center-cropped images with a badge on the selected one, in a
 * normal or wide variant chosen once at construction. The constructor reads that variant's corner
 * radius and size from dimension resources and builds one request builder, which bindPoster reuses
 * for every row. Selection is held in selectedPosition and lastSelected. A tap updates both,
 * refreshes the two affected rows with a coverBadge payload, then notifies PosterSelectListener.
 * setItems, selectItem and setSelectedPos let the owner set the selection directly, and
 * setClickable(false) makes taps do nothing.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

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
import poster.PosterItem;
import res.DimenRes;
import res.LayoutRes;
import res.ResourceIds;
import util.ShopPrefs;
import app.util3.StorageUtils;
import util.DensityUtils;

public class PosterCoverAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;

    public RequestOptions requestOptions;

    public com.bumptech.glide.RequestBuilder requestManager;

    public int itemWidth;
    public int itemHeight;

    public final String tag = "PosterCoverAdapter";

    public PosterSelectListener listener;

    public Context context;

    public int selectedPosition = 0;

    /**
     * The row that held the badge before the latest change, refreshed so its badge is removed.
     */
    public int lastSelected;

    public List items = new ArrayList();

    /**
     * When false, taps are ignored completely, including the listener call.
     */
    public boolean clickable = true;

    /**
     * Fixed at construction. It selects both the wide dimension resources and the wide item
     * layout.
     */
    public boolean wideLayout;

    public int cornerRadius = 0;

    public PosterCoverAdapter(Context context, List data, boolean wideLayout) {

        this.context = context;
        this.wideLayout = wideLayout;

        inflater = LayoutInflater.from(context);

        // A null data argument leaves the list empty.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        // Both variants read the same three values, each from its own dimension resource, so sizes
        // are changed in resources rather than here.
        if(!wideLayout){
            cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.coverCornerRadius);
            itemWidth = context.getResources().getDimensionPixelOffset(DimenRes.coverWidth);
            itemHeight = context.getResources().getDimensionPixelOffset(DimenRes.coverHeight);
        }else{
            cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.wideCoverCornerRadius);
            itemWidth = context.getResources().getDimensionPixelOffset(DimenRes.wideCoverWidth);
            itemHeight = context.getResources().getDimensionPixelOffset(DimenRes.wideCoverHeight);
        }

        // Center crop runs first and the rounding second, so the corners are cut from the already
        // cropped bitmap.
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                new CenterCrop(), new RoundedCorners(cornerRadius));
        requestOptions = new RequestOptions().transform(multiTransformation);

        // Built once and shared by every bind, so all covers load with the same options, including
        // requestOptions above.
        requestManager = com.bumptech.glide.Glide.with(context).asBitmap()
                .placeholder(Drawables.placeholder)
                .error(Drawables.placeholder)
                .override(itemWidth, itemHeight).apply(requestOptions);
    }


    public interface PosterSelectListener {

        void onPosterSelected(int position, PosterItem item);
    }

    public class PosterCoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView cover, badge;

        public PosterCoverHolder(View view) {
            super(view);

            cover = view.findViewById(ResourceIds.posterCover);
            badge = view.findViewById(ResourceIds.posterBadge);

            view.setOnClickListener(this);

            // Rounds the cover view's outline with a fixed 5 dp radius that does not depend on
            // cornerRadius. It follows the view's current width and height.
            ViewOutlineProvider viewOutlineProvider =  new ViewOutlineProvider(){
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(
                            0, 0, view.getWidth(), view.getHeight(),
                            DensityUtils.dpToPx(context, 5.0F));
                }
            };

            cover.setOutlineProvider(viewOutlineProvider);
        }

        @Override
        public void onClick(View v) {

            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {

                if (clickable){

                    // lastSelected is overwritten even when the tap lands on the row that is
                    // already selected.
                    lastSelected = selectedPosition;

                    // Tapping the current selection again causes no refresh and no listener call.
                    if (selectedPosition != position) {

                        selectedPosition = position;

                        // The payload marks both refreshes as badge updates. For example, tapping
                        // row 3 while row 1 is selected refreshes 3, then 1.
                        notifyItemChanged(selectedPosition, ResourceIds.coverBadge);
                        // A negative lastSelected, which setItems or setSelectedPos can leave
                        // behind, is not refreshed.
                        if (lastSelected >= 0) {

                            notifyItemChanged(lastSelected, ResourceIds.coverBadge);
                        }

                        if (listener != null) {
                            listener.onPosterSelected(position, (PosterItem) items.get(position));
                        }
                    }
                }
            }
        }
    }


    @Override
    public PosterCoverHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;

        if (wideLayout) {

            view = inflater.inflate(LayoutRes.posterCoverItemWide, viewGroup, false);

        } else {
            view = inflater.inflate(LayoutRes.posterCoverItem, viewGroup, false);
        }


        return new PosterCoverHolder(view);
    }

    public int pendingIndex = 0;
    public int shownIndex = 0;

    public void bindPoster(PosterCoverHolder holder, int pos) {
        if (items != null){

            PosterItem item = (PosterItem)items.get(pos);
            // Types 0 and 2 always load the item's cover path. Any other type loads the remote
            // base URL plus the item's remote path when ShopPrefs is enabled, and the cover path
            // otherwise.
            if (item.getType() == 2 || item.getType() == 0){
                requestManager.load(((PosterItem)items.get(pos))
                        .getCoverPath())
                        .into(holder.cover);
            }else{
                if (ShopPrefs.isNetworkAvailable(context)) {
                    // This is plain string concatenation, so any separator between the base URL
                    // and the remote path has to come from one of the two strings.
                    String coverPath = StorageUtils.getPhotoLibOssUrl() + item.getRemotePath();
                    requestManager.load(coverPath).into(holder.cover);
                } else {
                    requestManager.load(((PosterItem)items.get(pos))
                            .getCoverPath())
                            .into(holder.cover);
                }
            }

            // Selection shows only as the badge. No background changes here.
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
     * A null list is ignored, and the old selection is kept as well. Otherwise the selection and
     * list are replaced and every row is redrawn. Setting lastSelected to selected means the next
     * change removes the badge from that row.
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

    public void setListener(PosterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike a tap, this never calls the listener and refreshes even when pos is already selected.
     * For example, moving from 1 to 4 refreshes rows 4 and 1, then lastSelected becomes 4.
     */
    public void selectItem(int pos) {
        selectedPosition = pos;

        notifyItemChanged(selectedPosition, ResourceIds.coverBadge);
        notifyItemChanged(lastSelected, ResourceIds.coverBadge);

        lastSelected = selectedPosition;
    }

    /**
     * Same state change as selectItem, but every row is redrawn and lastSelected ends equal to
     * pos.
     */
    public void setSelectedPos(int pos) {
        selectedPosition = pos;
        lastSelected = pos;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        if (items != null){
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PosterCoverHolder pho = (PosterCoverHolder) holder;
        bindPoster(pho, position);
    }

}
