/*
 * Plain cancel and confirm dialog. onCreate inflates dialog_simple_confirm and wires both texts to
 * onClick, and onStart sizes the window to 95% of the display width with a half-strength dim.
 * Confirm dismisses the dialog before calling the OnConfirmListener, and does nothing at all while
 * no listener is set.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import n4.LayoutRes;
import n4.ResourceIds;

public class SimpleConfirmDialog extends Dialog implements View.OnClickListener {
    public LayoutInflater inflater;
    public View rootView;
    public OnConfirmListener callback;
    public AppCompatTextView negativeText;
    public AppCompatTextView positiveText;

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public SimpleConfirmDialog(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    public final void initialize() {

    }

    public final void bindViews() {
        negativeText = rootView.findViewById(ResourceIds.simple_dialog_cancel);
        positiveText = rootView.findViewById(ResourceIds.simple_dialog_confirm);
        negativeText.setOnClickListener(this);
        positiveText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.simple_dialog_cancel) {
            dismiss();
        } else if (v.getId() == ResourceIds.simple_dialog_confirm) {
            // A null callback makes the confirm tap do nothing, and the dialog stays open.
            if (callback != null) {
                // The dialog is already dismissed by the time onConfirm runs.
                dismiss();
                callback.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(LayoutRes.dialog_simple_confirm, null);
        setContentView(rootView);
        bindViews();
        initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here rather than in onCreate, so the sizing is applied every time
        // the dialog starts.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 95% of the display width in pixels, truncated to int. For example, 1080 gives
        // 1026. Height wraps the content.
        lp.width = (int) (dm.widthPixels * 0.95f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // dimAmount 0.5 darkens what lies behind the dialog to half strength.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }
}
