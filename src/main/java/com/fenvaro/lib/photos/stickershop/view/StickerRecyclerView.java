/*
 * Adds no behaviour of its own: its three constructors pass the context, attributes and default
 * style straight to RecyclerView, so it can be built in code or from layout XML like its base
 * class.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The sticker panel's sticker list (app.shop.StickerPanelFragment's rv_sticker): a plain RecyclerView. */
public class StickerRecyclerView extends RecyclerView {
    public StickerRecyclerView(Context context) {
        super(context);
    }

    public StickerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
