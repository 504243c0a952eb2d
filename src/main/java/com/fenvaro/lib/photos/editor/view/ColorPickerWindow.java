/*
 * Builds all its views in the constructor: a horizontally scrolling row of circular swatches from
 * EditorUtils.getColors(), then a check mark, on a background that follows the theme. The field
 * color holds the current choice. It starts from the given item's name parsed as a colour, each
 * swatch tap overwrites it, and the check reports it and dismisses. With no listener set, a swatch
 * tap only changes color and the check only closes the window.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import editor.EditorHost;
import model.ColorItem;
import ui.UiUtils;
import utils.EditorUtils;

/**
 * The cutout composer's colour picker: a strip of swatches over the bottom bar. A tap previews the
 * colour (onColorSelect); the check confirms the last one tapped with a ColorItem named by its
 * "#RRGGBB" string (onColorConfirm) and closes the strip. The item given starts chosen.
 */
public class ColorPickerWindow extends PopupWindow {

    public interface OnColorPickListener {
        void onColorSelect(int color);

        void onColorConfirm(int color, ColorItem colorItem);
    }

    private OnColorPickListener listener;
    private int color = Color.WHITE;

    public ColorPickerWindow(Activity activity, ColorItem selected, EditorHost.BackgroundTheme theme) {
        super(activity);
        // A null item or name skips parsing, so white stays chosen; Color.parseColor throws
        // IllegalArgumentException for a string it cannot read, hence the catch.
        if (selected != null && selected.getName() != null) {
            try {
                color = Color.parseColor(selected.getName());
            } catch (IllegalArgumentException ignored) {
                // an item not named by a colour leaves white chosen
            }
        }
        // dp2px converts to pixels, so swatches are 36dp and gaps 6dp whatever the screen density.
        int size = UiUtils.dp2px(activity, 36f);
        int gap = UiUtils.dp2px(activity, 6f);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(gap, gap, gap, gap);
        for (int swatch : EditorUtils.getColors()) {
            View view = new View(activity);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(swatch);
            circle.setStroke(1, Color.GRAY);
            view.setBackground(circle);
            // Each lambda captures its own loop value, so a tap sets exactly that swatch's colour.
            view.setOnClickListener(v -> {
                color = swatch;
                if (listener != null) {
                    listener.onColorSelect(swatch);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(gap);
            row.addView(view, params);
        }
        TextView confirm = new TextView(activity);
        confirm.setText("\u2713");
        confirm.setTextSize(22f);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(theme == EditorHost.BackgroundTheme.WHITE ? Color.BLACK : Color.WHITE);
        // dismiss runs even with no listener, so the check closes the strip in both cases.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                ColorItem item = new ColorItem();
                item.setName(EditorUtils.toColorString(color));
                listener.onColorConfirm(color, item);
            }
            dismiss();
        });
        row.addView(confirm, new LinearLayout.LayoutParams(size, size));
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(row);
        scroll.setBackgroundColor(theme == EditorHost.BackgroundTheme.WHITE ? Color.WHITE : Color.BLACK);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable, outside-touchable and focusable together let a touch outside
        // the strip or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setListener(OnColorPickListener listener) {
        this.listener = listener;
    }

    /** Shows the strip just above the anchor's bottom bar. */
    public void show(View anchor) {
        // With Gravity.BOTTOM, y is measured up from the window's bottom. For example, a 120px
        // anchor puts the strip's bottom edge 120px above the bottom, just over that bar.
        showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
    }
}
