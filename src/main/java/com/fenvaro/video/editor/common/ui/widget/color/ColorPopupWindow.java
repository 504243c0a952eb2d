/*
 * Shows a color chooser pinned to the bottom of the host activity's window, with a hue bar above a
 * saturation/brightness panel and cancel and confirm buttons. Each hue change on the bar is passed
 * to the panel through setHue, and the panel reports its color after every redraw, which is
 * recorded in selectedColor and forwarded to the callback. Confirming, or any other dismissal,
 * ends in onDismiss, which reports selectedColor. Cancelling calls cancel() and clears the
 * callback first, so no dismissal color is reported.
 */
package com.fenvaro.video.editor.common.ui.widget.color;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.video.editor.common.ui.DimenRes;
import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.StyleRes;

import color.HsvColor;

public class ColorPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    public final String tag = "ColorPopup";
    public Context context;
    public EditorColorWheelView hueWheel;
    public ColorPopupCallback callback;
    public View contentView;
    public LinearLayout pickerContainer;
    public int defaultColor = 0xFF000000;
    public int unsetColor = 0xFFFFFFFF;
    /**
     * Latest ARGB color reported by the picker; it stays 0 until the picker has drawn once.
     */
    public int selectedColor;
    public EditorColorPickerView colorPicker;
    public HsvColor initialColor;
    public AppCompatImageView cancelButton;
    public AppCompatImageView confirmButton;

    /**
     * A null color leaves both widgets at their own defaults.
     */
    public ColorPopupWindow(Context context, HsvColor color) {
        super(context);
        this.context = context;
        this.initialColor = color;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's setWidth and setHeight below decide its size.
        contentView = inflater.inflate(LayoutIds.colorPopup, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDimensionPixelSize(DimenRes.colorPopupHeight));
        // A non-null background is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(StyleRes.popupAnimation);

        setOnDismissListener(this);
        bindViews();
    }

    public final void bindViews() {
        pickerContainer = contentView.findViewById(EditorUiIds.colorPickerContainer);
        cancelButton = contentView.findViewById(EditorUiIds.colorCancel);
        confirmButton = contentView.findViewById(EditorUiIds.colorConfirm);

        colorPicker = contentView.findViewById(EditorUiIds.colorPickerView);
        hueWheel = contentView.findViewById(EditorUiIds.colorWheelView);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The picker calls its listener from its drawing pass, so this runs on every redraw,
        // including the first one, and not only on touches.
        colorPicker.setOnEditorColorChangedListener((color, hsvColor) -> handleColorChanged(color, hsvColor));

        hueWheel.setOnEditorColorChangedListener(hue -> handleHueChanged(hue));

        // Restores the starting color: the wheel gets only the hue, and the picker gets hue,
        // saturation and value.
        if (initialColor != null) {
            hueWheel.setHue(initialColor.hue);
            colorPicker.setInit(initialColor);
        }
    }

    /**
     * Keeps the color so that onDismiss can report it later.
     */
    public final void handleColorChanged(int color, HsvColor hsvColor) {
        selectedColor = color;
        if (callback != null) {
            callback.onColorSelected(color, hsvColor);
        }
    }

    public final void handleHueChanged(float hue) {
        colorPicker.setHue(hue);
    }

    public void setCallback(ColorPopupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The callback is cleared before dismiss(), so onDismiss finds it null and does not report
        // a color after a cancel.
        if (id == EditorUiIds.colorCancel) {
            if (callback != null) {
                callback.cancel();
            }
            callback = null;
            dismiss();
        } else if (id == EditorUiIds.colorConfirm) {
            // Confirming delivers the color only through onDismiss.
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.onDismissed(selectedColor);
        }
        // Cleared so that a reused popup cannot report to a stale callback.
        callback = null;
    }

    public void show() {
        // The host activity's decor view serves only as the anchor that supplies the window token.
        showAtLocation(findActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. The context must be, or must
     * wrap, an Activity; otherwise the cast throws ClassCastException.
     */
    private Activity findActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    public interface ColorPopupCallback {
        void onColorSelected(int selectedColor, HsvColor hsvColor);

        void onDismissed(int color);

        void cancel();
    }
}
