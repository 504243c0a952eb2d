/*
 * Full-screen, top-aligned confirmation dialog with a title and separate confirm and cancel areas.
 * The constructor stores the title and an inflater. onCreate inflates dialog_confirm and sizes the
 * window to the display. It then runs bindViews before applyTitle, because applyTitle writes into
 * the title view that bindViews looks up. Confirm only reports to the OnConfirmListener given
 * through setCallback, while cancel dismisses the dialog.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import n4.LayoutRes;
import n4.ResourceIds;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    public OnConfirmListener callback;
    public AppCompatTextView titleView;
    public String title;
    public LinearLayout confirmButton;
    public LinearLayout cancelButton;

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context c, String title) {
        super(c);
        this.context = c;
        this.title = title;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves the layout's own title text untouched when title is null or empty. bindViews must
     * have run first, or titleView is still null.
     */
    public final void applyTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public final void bindViews() {
        confirmButton = rootView.findViewById(ResourceIds.confirm_layout);
        confirmButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(ResourceIds.cancel_layout);
        cancelButton.setOnClickListener(this);
        titleView = rootView.findViewById(ResourceIds.title_text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm never dismisses the dialog here, and with no listener set the tap does nothing.
        if (id == ResourceIds.confirm_layout) {
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (id == ResourceIds.cancel_layout) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(LayoutRes.dialog_confirm, null);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Takes the full display size in pixels. With decor padding cleared and the background
        // made transparent below, the inflated layout spans the screen edge to edge.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // FLAG_FULLSCREEN is passed as both value and mask, so only that flag is set and other
        // window flags stay as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views are bound only after setContentView, since bindViews searches rootView for the
        // button and title ids.
        bindViews();
        applyTitle();
    }
}
