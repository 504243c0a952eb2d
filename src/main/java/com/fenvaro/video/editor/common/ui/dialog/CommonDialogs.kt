/*
 * Builds and shows the editor's stock Material dialogs from a Context, keeping no state between
 * calls. The two create functions return an unshown, non-cancelable dialog whose show listener
 * turns off outside-tap dismissal, so the caller must call show itself. The show functions build,
 * wire and show in one call. Each click handler routes into a private helper that dismisses the
 * dialog and, for the confirming choice, runs the caller's callback. The feature and options
 * dialogs drop the background insets and stretch their window to full width, anchored bottom-start
 * or top-start.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.LayoutIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import app.ui.binding2.CheckBoxItemBinding
import app.ui.binding2.FrameButtonBinding
import app.ui.binding2.TwoButtonBinding

/** 通用对话框 */
object CommonDialogs {

    /** 创建对话框, 显示后点击外部不可关闭 */
    fun createPrimaryDialog(context: Context): AlertDialog = MaterialAlertDialogBuilder(context, StyleRes.baseDialogStyle)
        .setView(LayoutIds.primaryDialogLayout)
        .setBackground(ColorDrawable(0))
        .setCancelable(false)
        .create()
        .also { alertDialog ->
            alertDialog
                .setOnShowListener { dialogInterface -> onPrimaryShowLock(alertDialog, dialogInterface) }
        }

    /**
     * Runs from the show listener, so the flag is applied when the dialog appears. Together with
     * setCancelable(false) on the builder, neither back nor an outside tap closes the dialog, and
     * it can only be dismissed through code.
     */
    private fun onPrimaryShowLock(alertDialog: AlertDialog, dialogInterface: DialogInterface) {
        alertDialog.setCanceledOnTouchOutside(false)
    }

    /** 创建子级对话框, 显示后点击外部不可关闭 */
    fun createSecondaryDialog(context: Context): AlertDialog = MaterialAlertDialogBuilder(context, StyleRes.baseDialogStyle)
        .setView(LayoutIds.secondaryDialogLayout)
        .setBackground(ColorDrawable(0))
        .setCancelable(false)
        .create().also { alertDialog ->
            alertDialog
                .setOnShowListener { dialogInterface -> onSecondaryShowLock(alertDialog, dialogInterface) }
        }

    private fun onSecondaryShowLock(alertDialog: AlertDialog, dialogInterface: DialogInterface) {
        alertDialog.setCanceledOnTouchOutside(false)
    }

    /** 特效应用弹窗 */
    fun showFeatureDialog(context: Context, featureString: String, onApplyAll: () -> Unit) {
        val frameBinding: FrameButtonBinding = FrameButtonBinding.inflate(LayoutInflater.from(context), null, false)
        // Zero insets on every side let the transparent background and the content reach the
        // window edges, which the full-width window layout set below relies on.
        val alertDialog = MaterialAlertDialogBuilder(context, StyleRes.featureDialogStyle)
            .setView(frameBinding.root)
            .setBackground(ColorDrawable(0))
            .setBackgroundInsetTop(0)
            .setBackgroundInsetStart(0)
            .setBackgroundInsetEnd(0)
            .setBackgroundInsetBottom(0)
            .create()
        frameBinding.button.apply {
            // Prefixes the layout's button text with the feature name, e.g. featureString "Blur"
            // and existing text "X" give "Blur: X".
            text = "${featureString}: ${text}"
        }
        // 事件
        val onClickListener = View.OnClickListener { v ->
            dialogRootClick(v, onApplyAll, alertDialog)
        }
        // 动画
        val translateAnimation = AnimationUtils.loadAnimation(context, com.fenvaro.video.editor.common.ui.R.anim.editor_attr)
        frameBinding.button.startAnimation(translateAnimation)
        frameBinding
            .apply {
                // Root and button share one listener, so a tap anywhere in the panel reaches
                // dialogRootClick and closes the dialog.
                root.setOnClickListener(onClickListener)
                button.setOnClickListener(onClickListener)
            }.also {
                // Attributes are read, changed and written back before show, placing the dialog at
                // bottom-start across the full width; window is nullable, hence the safe call.
                alertDialog.window?.apply {
                    val attrs = attributes
                    attrs.gravity = Gravity.START or Gravity.BOTTOM
                    attrs.width = WindowManager.LayoutParams.MATCH_PARENT
                    attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
                    attributes = attrs
                }
            }
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    /**
     * Only a view whose id equals EditorUiIds.applyAll runs onApplyAll, and the callback runs
     * before the dismiss; a view with any other id just dismisses.
     */
    private fun dialogRootClick(v: View, onApplyAll: () -> Unit, alertDialog: AlertDialog) {
        when (v.id) {
            EditorUiIds.applyAll -> {
                onApplyAll.invoke()
                alertDialog.dismiss()
            }
            else -> {
                alertDialog.dismiss()
            }
        }
    }

    /** A confirm dialog asking message; OK runs confirm, cancel nothing (written for the background panel). */
    fun showConfirmDialog(context: Context, message: String, confirm: () -> Unit) {
        // This overload has no custom view. OK dismisses first and then calls confirm, so confirm
        // runs while the dialog is already closing.
        MaterialAlertDialogBuilder(context, StyleRes.confirmDialogStyle)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                confirm()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /** 通用确认弹窗, 回调复选框的勾选状态 */
    fun showConfirmDialog(context: Context, confirm: (Boolean) -> Unit) {
        // The checkbox panel is the dialog's custom view, and its state is only read when OK is
        // pressed.
        val binding = CheckBoxItemBinding
            .inflate(LayoutInflater.from(context), null, false)
            .apply {
                labelText.text = context.getString(StringRes.checkBoxLabel)
            }
        val dialog: AlertDialog = context
            .let { MaterialAlertDialogBuilder(context, StyleRes.confirmDialogStyle) }
            .setTitle(StringRes.dialogTitle)
            .setView(binding.root)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, which -> onConfirmPositive(confirm, binding, dialog, which) }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, which -> onNegativeClick(dialog, which) }
            .create()
        dialog.show()
    }

    private fun onConfirmPositive(
        onConfirm: (Boolean) -> Unit,
        binding: CheckBoxItemBinding,
        dialog: DialogInterface?,
        which: Int
    ) {
        // Dismisses before reading the checkbox; the binding still holds the view, so isChecked
        // reports the state the user left, e.g. checked gives onConfirm(true).
        dialog?.dismiss()
        onConfirm(binding.checkBox.isChecked)
    }

    private fun onNegativeClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /** 通用两个选项的对话框, 回调参数为被点击按钮的 id */
    internal fun showOptionsDialog(
        context: Context, alternateLabel: Boolean, onClick: (Int) -> Unit
    ) {
        val localBinding = TwoButtonBinding.inflate(LayoutInflater.from(context), null, false)
        val alertDialog: AlertDialog = MaterialAlertDialogBuilder(context, StyleRes.optionsDialogStyle)
            .setView(localBinding.root)
            .setBackground(ColorDrawable(0))
            .setBackgroundInsetTop(0)
            .setBackgroundInsetStart(0)
            .setBackgroundInsetEnd(0)
            .setBackgroundInsetBottom(0)
            .create()
        localBinding.apply {
            // One listener serves the root and both buttons, and onOptionClick tells them apart by
            // comparing against the root.
            val listener = View.OnClickListener { root ->
                onOptionClick(localBinding, alertDialog, onClick, root)
            }
            root.setOnClickListener(listener)
            firstButton.setOnClickListener(listener)
            secondButton.setOnClickListener(listener)
        }.also {
            // When alternateLabel is true, the first button's layout text is replaced; otherwise
            // the layout's own text stays.
            if (alternateLabel) {
                localBinding.firstButton.setText(StringRes.firstButtonLabel)
            }
        }
        // Window layout and outside-tap dismissal are applied when the dialog is shown, not at
        // build time.
        alertDialog.setOnShowListener { dialogInterface ->
            onShowWindowLayout(alertDialog, dialogInterface)
        }
        alertDialog.show()
    }

    /**
     * Anchors the window top-start at full width; unlike the primary dialogs, an outside tap
     * closes it without calling onClick.
     */
    private fun onShowWindowLayout(alertDialog: AlertDialog, dialogInterface: DialogInterface) {
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.window?.apply {
            val attrs = this.attributes
            attrs.gravity = Gravity.START or Gravity.TOP
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.attributes = attrs
        }
    }

    private fun onOptionClick(
        binding: TwoButtonBinding,
        alertDialog: AlertDialog,
        onClick: (Int) -> Unit,
        root: View
    ) {
        // A tap on the background panel closes the dialog without a callback. A button tap passes
        // that button's view id, then closes; e.g. tapping secondButton calls
        // onClick(secondButton.id).
        if (root == binding.root) alertDialog.dismiss()
        else {
            onClick.invoke(root.id)
            alertDialog.dismiss()
        }
    }

}
