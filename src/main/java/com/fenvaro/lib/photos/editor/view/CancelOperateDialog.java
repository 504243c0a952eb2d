/*
 * Bottom dialog that confirms or cancels an operation, colored to match the editor's
 * BackgroundTheme. The constructor resolves the colors from the theme. onCreate inflates
 * dialog_cancel_operate and pins a full-width window to the bottom. It then runs bindViews before
 * applyStyle, because applyStyle paints the views that bindViews finds. Confirm reports to the
 * OnConfirmListener, while the cancel text or a tap on the bottom layout dismisses the dialog.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import n4.ColorRes;
import n4.LayoutRes;
import n4.ResourceIds;
import editor.EditorHost;

public class CancelOperateDialog extends Dialog implements View.OnClickListener {
    public final String TAG = "CancelOperateDialog";
    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    public OnConfirmListener callback;
    public AppCompatTextView confirmText;
    public AppCompatTextView cancelText;
    public LinearLayout bottomLayout;

    /**
     * DEFAULT leaves the layout's colors as they are. Any other value makes applyStyle repaint the
     * views with the two colors below.
     */
    public EditorHost.BackgroundTheme style = EditorHost.BackgroundTheme.DEFAULT;
    public int foregroundColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;

    public void setCallback(OnConfirmListener callback) {
        this.callback = callback;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public CancelOperateDialog(Context c, EditorHost.BackgroundTheme style) {
        super(c);
        this.context = c;
        this.style = style;
        this.inflater = LayoutInflater.from(context);
        // Colors are resolved in the constructor, before onCreate, so they are ready when
        // applyStyle runs. Non-WHITE themes keep the black and white defaults.
        if (this.style == EditorHost.BackgroundTheme.WHITE) {
            foregroundColor = context.getResources().getColor(ColorRes.theme_white_foreground);
            backgroundColor = context.getResources().getColor(ColorRes.theme_white_background);
        }
    }

    /**
     * Only backgrounds change on the confirm text, so it keeps its text color from the layout. The
     * cancel text gets both foreground and background colors.
     */
    public final void applyStyle() {
        if (style != EditorHost.BackgroundTheme.DEFAULT) {
            bottomLayout.setBackgroundColor(backgroundColor);
            confirmText.setBackgroundColor(backgroundColor);
            cancelText.setTextColor(foregroundColor);
            cancelText.setBackgroundColor(backgroundColor);
        }
    }

    public final void bindViews() {
        confirmText = rootView.findViewById(ResourceIds.cancel_operate_confirm);
        confirmText.setOnClickListener(this);
        cancelText = rootView.findViewById(ResourceIds.cancel_operate_cancel);
        cancelText.setOnClickListener(this);
        // bottomLayout also gets this listener, so a tap on it outside the two texts dismisses the
        // dialog just like cancel.
        bottomLayout = rootView.findViewById(ResourceIds.cancel_operate_layout);
        bottomLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm calls the listener without dismissing, and does nothing while no listener is
        // set.
        if (id == ResourceIds.cancel_operate_confirm) {
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (id == ResourceIds.cancel_operate_cancel || id == ResourceIds.cancel_operate_layout) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(LayoutRes.dialog_cancel_operate, null);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        context.getResources().getDisplayMetrics();
        // Only the width is forced to fill the screen. The height keeps the window's current
        // value, so the content stays at the bottom given by the gravity.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // A transparent ColorDrawable removes the default dialog frame, so only the inflated
        // layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        applyStyle();
    }
}
