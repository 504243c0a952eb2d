/*
 * Shows the editor's layers in a popup as a drag-sortable list, with a preview image and an add
 * button. The constructor inflates the layout, binds the views and then calls loadImages.
 * loadImages wires the RecyclerView, adapter and drag helper, loads the preview through Glide and
 * starts LoadLayersTask. That task reads layers from the StackManager in the background and
 * refills the shared layers list on the main thread. Dragging reorders that list, and a drop calls
 * editor.moveLayer and reloads. The loading flag stops a second load from starting while one runs,
 * and visible decides whether a finished load also updates the empty state and the add button.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter2.LayerAdapter;
import app.splicing.EditCallback;
import app.splicing.EditorContext;
import app.splicing.PhotoLayer;
import app.splicing.TextLayer;
import app.cutout.element.BaseEditorView;
import app.cutout.element.StickerElement;
import app.cutout.element.TextElement;
import torbelia.TorbeLia;
import collage.process.Layer;
import collage.process.StackManager;
import entity.LayerItem;
import util.DensityUtils;
import res.ColorRes;
import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;

/**
 * Popup that lists the layers of the editor.
 */

public class LayerPopup extends PopupWindow implements LayerAdapter.OnLayerActionListener, View.OnClickListener {

    private final String tag = "LayerPopup";
    private View contentView;
    private LayerAdapter adapter;
    private RecyclerView recyclerView;
    private AppCompatImageView emptyIcon, previewImage;
    private AppCompatTextView emptyText;
    private StackManager editor;
    private OnAddListener listener;
    private Activity activity;
    private Uri imageUri;
    private LinearLayoutCompat addButton;
    /**
     * Rows in display order with the topmost editor layer first; the same list object is given to
     * the LayerAdapter and is refilled in place by onPostExecute.
     */
    private List<LayerItem> layers = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    /**
     * fromPosition and toPosition hold the adapter positions of the latest onMove step, are read
     * by clearView on drop, and are reset to 0 there.
     */
    private int popupWidth, fromPosition = 0, toPosition = 0;
    /**
     * Set to the row count whenever more than 5 rows made the list switch to a fixed height;
     * onItemEdit compares it with 5 to restore wrap-content height.
     */
    private int visibleCount = 0;
    private boolean loading = false, visible = false;
    private Bitmap sourceBitmap;

    public LayerPopup(Activity activity, Uri imageUri, StackManager editor, Bitmap sourceBitmap) {
        super();
        this.sourceBitmap = sourceBitmap;
        this.editor = editor;
        this.activity = activity;
        this.imageUri = imageUri;
        contentView = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.LAYER_POPUP, null);
        setContentView(contentView);
        popupWidth = (int) (this.activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        // The popup is 140dp wide, so at density 2 it is 280px, which showAt uses for its
        // horizontal offset.
        setWidth(DensityUtils.dpToPx(activity, 140));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Gives the popup a non-null background, which PopupWindow needs so that, together with
        // focusable and outside-touchable, a touch outside dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        // bindViews must run before loadImages, because loadImages uses recyclerView and
        // previewImage.
        bindViews();
        loadImages();
    }

    /**
     * BitmapDrawable returns its own bitmap rather than a copy. GifDrawable uses its first frame. Anything
     * else is drawn into a new ARGB_8888 bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) // drawabble 转换成bitmap
    {
        Bitmap bm = null;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            Bitmap frame = ((GifDrawable) drawable).getFirstFrame();
            if (frame != null) {
                // A GIF's first frame is scaled into a fixed 200x200 bitmap whatever its own size;
                // if there is no first frame, null is returned.
                bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                canvas.drawBitmap(frame, null, new Rect(0, 0, 200, 200), null);
            }
            return bm;
        }
        Rect bounds = drawable.copyBounds();
        if (bounds != null) {
            // The bitmap takes the drawable's bounds as its size, so the drawable needs non-empty
            // bounds: Bitmap.createBitmap throws on a zero width or height.
            bm = Bitmap.createBitmap(bounds.width(),
                    bounds.height(),
                    Bitmap.Config.ARGB_8888); //使用这个创建一个空的bitmap
            Canvas canvas = new Canvas(bm);
            drawable.draw(canvas);
        }
        return bm;
    }


    @SuppressLint("CheckResult")
    private void loadImages() {
        int cornerRadius = DensityUtils.dpToPx(activity, 5);
        // Center crop runs first and then 5dp rounded corners, so the corners are cut on the
        // cropped image.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerRadius)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LayerAdapter(activity, layers);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        LayerItemTouchCallback itemTouchCallback = new LayerItemTouchCallback();
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Without a source bitmap the preview loads from the URI; an in-memory bitmap skips both
        // the memory and the disk cache.
        if (sourceBitmap == null)
            Glide.with(activity).load(imageUri).centerCrop().apply(options).into(previewImage);
        else {
            Glide.with(activity).load(sourceBitmap).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(options).into(previewImage);
        }
        // Setting visible here makes this first load also set the empty state and the add button.
        if (!loading) {
            visible = true;
            new LoadLayersTask().execute();
        }

    }

    private void bindViews() {
        addButton = contentView.findViewById(ResourceIds.ADD_BUTTON);
        recyclerView = contentView.findViewById(ResourceIds.RECYCLER_VIEW);
        previewImage = contentView.findViewById(ResourceIds.PREVIEW_IMAGE);
        emptyText = contentView.findViewById(ResourceIds.EMPTY_TEXT);
        emptyIcon = contentView.findViewById(ResourceIds.EMPTY_ICON);
        addButton.setOnClickListener(this);
    }

    public void setListener(OnAddListener listener) {
        this.listener = listener;
    }

    private void setViewHeight(View view, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    /**
     * With m set, the popup is shifted a fixed 70px left; otherwise it moves left by 40% of its
     * width (280px wide gives -112). It always sits 5dp plus y below the anchor.
     */
    public void showAt(final View parent, final int y, final boolean m) {

        int initialY = DensityUtils.dpToPx(activity, 5);
        if (m)
            showAsDropDown(parent, -70, initialY + y);
        else
            showAsDropDown(parent, (int) (-(this.getWidth() * 0.4f)), initialY + y);
    }

    /**
     * Marks the row's element as selected in its layer, chosen by the layer's type, refreshes that
     * layer and removes the row.
     */
    @Override
    public void onItemEdit(LayerItem item, int position) {
        if (editor != null) {
            Layer layer = item.getLayer();
            if (layer instanceof PhotoLayer) {
                ((PhotoLayer) layer).setSelected((StickerElement) item.getElement());
                ((PhotoLayer) layer).refresh();
            } else if (layer instanceof EditCallback) {
                ((EditCallback) layer).setSelected((TorbeLia) item.getElement());
                ((EditCallback) layer).refresh();
            } else if (layer instanceof TextLayer) {
                ((TextLayer) layer).setSelected((TextElement) item.getElement());
                ((TextLayer) layer).refresh();
            }
            adapter.removeItem(position);
            // Example: 7 rows had fixed the height at 310dp with visibleCount 7; once fewer than 5
            // rows remain, the height goes back to wrap content and visibleCount takes the current
            // count.
            if (layers.size() < 5) {
                if (visibleCount > 5) {
                    visibleCount = layers.size();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    recyclerView.setLayoutParams(layoutParams);
                }
            }
            // With no rows left, the empty text and icon are recolored and the add button is
            // disabled, just as onLayersLoaded does for an empty load.
            if (layers.size() == 0) {
                int emptyColor = activity.getResources().getColor(ColorRes.EMPTY_TEXT_COLOR);
                emptyText.setTextColor(emptyColor);
                emptyIcon.setColorFilter(activity.getResources().getColor(ColorRes.EMPTY_ICON_COLOR));
                addButton.setEnabled(false);
            }
        }

    }

    /**
     * Every layer reaching here must implement EditorContext and every element must be a
     * BaseEditorView, or the casts throw ClassCastException.
     */
    @Override
    public void onItemVisibilityChanged(boolean isVisible, LayerItem item, int position) {
        Layer layer = item.getLayer();
        ((EditorContext) layer).setLayerVisible(isVisible);
        ((BaseEditorView) item.getElement()).setElementFlags(16);
        layer.refresh();
        // The adapter's checked state is the inverse of visibility, so a hidden layer shows as
        // checked.
        adapter.setItemChecked(position, !isVisible);
    }

    /**
     * Opens AddLayerDialog; its confirm is passed on only when a listener is set and at least one
     * row exists.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ADD_BUTTON) {
            AddLayerDialog addLayerDialog = new AddLayerDialog(activity);
            addLayerDialog.setOnAddOptionListener(new AddLayerDialog.OnAddOptionListener() {
                @Override
                public void onAdd() {
                    if (listener != null) {
                        if (layers.size() > 0)
                            listener.onAdd();
                    }
                }
            });
            addLayerDialog.show();

        }
    }


    /**
     * Drag-to-reorder for the list: vertical moves only, and swipe flags of 0 disable swiping, so
     * onSwiped does nothing.
     */
    private class LayerItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

        }


        @Override
        public boolean isLongPressDragEnabled() {
            // Lets a long press start a drag without any separate handle.
            return true;
        }


        /**
         * Moves the dragged row one neighbor at a time. Example: moving from 1 to 3 swaps (1,2)
         * and then (2,3), so the item ends at 3 and rows 2 and 3 shift up by one. Both position
         * fields are overwritten on each call.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            fromPosition = viewHolder.getAdapterPosition();
            toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(layers, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(layers, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A drop back at the starting position changes nothing, so the editor is not touched.
            if (fromPosition == toPosition) return;
            // Each row keeps its editor index from loading. After the swaps, the dragged row is at
            // toPosition. Example: rows with indices 5 and 4, dragging 0 to 1, gives start 4, end
            // 5 and moves the layer with index 5.
            int start = layers.get(fromPosition).getPosition();
            int end = layers.get(toPosition).getPosition();
            Layer layer = layers.get(toPosition).getLayer();
            // The positions are reset before moveLayer, so the next drag starts clean even if
            // moveLayer throws.
            fromPosition = toPosition = 0;
            editor.moveLayer(layer, end, start);
            if (!loading) {
                visible = false;
                // visible is false here, so onLayersLoaded pushes the items to the adapter but does
                // not recheck the empty state.
                new LoadLayersTask().execute();
            }
        }
    }


    /**
     * Builds the rows off the main thread and publishes them in onPostExecute; loading stays true
     * from doInBackground until onLayersLoaded clears it.
     */
    private class LoadLayersTask extends AsyncTask<String, List, List<LayerItem>> {
        @Override
        protected List<LayerItem> doInBackground(String... params) {
            // Runs off the main thread. It builds a new list of rows and can
            // remove layers from the editor.
            loading = true;
            List<Layer> list = editor.getAllLayers();
            List<LayerItem> items = new ArrayList<>();
            // Walks down from the last index to 1, so the topmost layer comes first and index 0 is
            // never listed. Example: 4 layers give rows for 3, 2 and 1, each storing i as its
            // position.
            for (int i = list.size() - 1; i > 0; i--) {
                Layer layer = list.get(i);
                if (layer instanceof PhotoLayer) {
                    StickerElement element = ((PhotoLayer) layer).getFirstElement();
                    // A photo layer with no first element is removed from the editor rather than
                    // listed.
                    if (element == null)
                        editor.removeLayer(layer);
                    else {
                        LayerItem layerItem = new LayerItem(drawableToBitmap(element.drawable),
                                null, true, ((PhotoLayer) layer).getLayerName(), layer, element, i);
                        items.add(layerItem);
                    }

                } else if (layer instanceof EditCallback) {
                    TorbeLia element = ((EditCallback) layer).getFirstElement();
                    if (element == null)
                        editor.removeLayer(layer);
                    else {
                        // Photo layers get a thumbnail from their drawable. Here the row gets a
                        // placeholder resource plus an empty ARGB_4444 bitmap at layer size; a
                        // width or height below 1 after the int cast makes createBitmap throw.
                        Bitmap temp = Bitmap.createBitmap((int) layer.getLayerWidth(), (int) layer.getLayerHeight(), Bitmap.Config.ARGB_4444);
                        LayerItem layerItem = new LayerItem(DrawableRes.PLACEHOLDER, temp,
                                true, ((EditCallback) layer).getLayerName(), layer, element, i);
                        items.add(layerItem);
                    }

                } else if (layer instanceof TextLayer) {
                    TextElement temp = ((TextLayer) layer).getFirstElement();
                    // Text layers are listed without checking their first element, so the row's
                    // element can be null.
                    Bitmap temp2 = Bitmap.createBitmap((int) layer.getLayerWidth(), (int) layer.getLayerHeight(), Bitmap.Config.ARGB_4444);

                    LayerItem layerItem = new LayerItem(DrawableRes.PLACEHOLDER, temp2, true,
                            ((TextLayer) layer).getLayerName(), layer, temp, i);
                    items.add(layerItem);
                }
            }
            return items;

        }

        @Override
        protected void onPostExecute(List<LayerItem> layers) {
            super.onPostExecute(layers);
            // Clears and refills the same list object instead of replacing it, so the reference
            // the adapter was given stays current.
            LayerPopup.this.layers.clear();
            LayerPopup.this.layers.addAll(layers);
            onLayersLoaded(LayerPopup.this.layers);

        }

        private void onLayersLoaded(List layers) {
            // Every load updates the adapter; only the load started from loadImages updates the
            // buttons. loading is reset either way so the next task can start.
            adapter.setItems(layers);
            if (visible) {
                if (layers != null && layers.size() == 0) {
                    int emptyColor = activity.getResources().getColor(ColorRes.EMPTY_TEXT_COLOR);
                    emptyText.setTextColor(emptyColor);
                    emptyIcon.setColorFilter(activity.getResources().getColor(ColorRes.EMPTY_ICON_COLOR));
                    addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(true);
                }
                // More than 5 rows fix the list at 310dp so it scrolls; for example, 6 rows give
                // 310dp with visibleCount 6, while 5 or fewer leave the height unchanged.
                if (layers != null) {
                    if (layers.size() > 5) {
                        visibleCount = layers.size();
                        setViewHeight(recyclerView, DensityUtils.dpToPx(activity, 310));
                    }
                }
            }
            loading = false;
        }
    }

    /**
     * Called when the add dialog confirms and the popup has at least one row.
     */
    public interface OnAddListener {
        void onAdd();
    }
}
