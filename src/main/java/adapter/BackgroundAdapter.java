package adapter;

import android.content.Context;

import java.util.List;

import model.CutoutBackgroundItem;

/**
 * The cutout composer's row of backgrounds of one group: a tap hands the background on (the
 * composer downloads it first when it is not downloaded yet); the chosen one is framed.
 */
public class BackgroundAdapter extends CutoutThumbAdapter<CutoutBackgroundItem> {

    public interface BackgroundAdapterListener {
        void onBackgroundSelected(int position, CutoutBackgroundItem background);
    }

    private BackgroundAdapterListener listener;

    public BackgroundAdapter(Context context, List<CutoutBackgroundItem> backgrounds) {
        super(context, backgrounds);
    }

    public void setListener(BackgroundAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(CutoutItemHolder holder, CutoutBackgroundItem item) {
        holder.loadImage(item.getState() == 2 ? item.getLocalPath() : null, item.getThumbPath());
        holder.bindDownload(item.getState(), item.getDownloadState(), item.getProgress());
    }

    @Override
    protected void onItemPicked(int position, CutoutBackgroundItem item) {
        if (listener != null) {
            listener.onBackgroundSelected(position, item);
        }
    }
}
