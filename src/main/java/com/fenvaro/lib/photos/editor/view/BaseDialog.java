/*
 * Abstract dialog base that gives every subclass the DialogStyle.theme style and an empty
 * onBindView hook.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import n4.DialogStyle;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, DialogStyle.theme);
    }

    public void onBindView(View v) {
    }
}
