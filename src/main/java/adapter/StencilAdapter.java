package adapter;

import android.content.Context;

import java.util.List;

import model.MaterialItem;

/**
 * The cutout composer's row of stencils (a background with a cover drawn over the cutout) of one
 * group, or the hot ones: a tap hands the stencil on (the composer downloads its files first when
 * they are not downloaded yet); the chosen one is framed.
 */
public class StencilAdapter extends CutoutThumbAdapter<MaterialItem> {

    public interface StencilAdapterListener {
        void onStencilSelected(int position, MaterialItem stencil);
    }

    private StencilAdapterListener listener;

    public StencilAdapter(Context context, List<MaterialItem> stencils) {
        super(context, stencils);
    }

    public void setListener(StencilAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(CutoutItemHolder holder, MaterialItem item) {
        holder.loadImage(item.getState() == 2 ? item.getCutoutThumbLocalPath() : null, item.getThumbPath());
        holder.bindDownload(item.getState(), item.getDownloadState(), item.getProgress());
    }

    @Override
    protected void onItemPicked(int position, MaterialItem item) {
        if (listener != null) {
            listener.onStencilSelected(position, item);
        }
    }
}
