package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenvaro.lib.photos.editor.R;

/**
 * Asks to add a layer (LayerPopup's add row): one "Add layer" choice, which dismisses the dialog
 * and reports to the OnAddOptionListener.
 */
public class AddLayerDialog extends Dialog {
    private OnAddOptionListener listener;

    public AddLayerDialog(Context context) {
        super(context);
        TextView option = new TextView(context);
        option.setText(R.string.layer_popup_add);
        option.setPadding(48, 36, 48, 36);
        option.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAdd();
            }
        });
        setContentView(option);
    }

    public void setOnAddOptionListener(OnAddOptionListener listener) {
        this.listener = listener;
    }

    public interface OnAddOptionListener {
        void onAdd();
    }
}
