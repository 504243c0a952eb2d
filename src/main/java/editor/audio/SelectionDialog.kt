/*
 * Shows a one-button popup built from SelectionDialogBinding on a transparent background with no
 * insets, and reports the tapped button's view id to the caller. The root and the delete button
 * share one listener. A tap on the root only dismisses, while a tap on the button passes its id to
 * onClick and then dismisses. Window placement is applied in the show listener, once the window
 * exists.
 */
package editor.audio

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams
import app.ui.binding.SelectionDialogBinding
import resources.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object SelectionDialog {

    fun show(context: Context, onClick: (Int) -> Unit) {
        val binding = SelectionDialogBinding.inflate(LayoutInflater.from(context), null, false)
        val dialog = MaterialAlertDialogBuilder(context, R.style.AudioSelectionDialog)
            .setView(binding.root)
            .setBackground(ColorDrawable(0))
            .setBackgroundInsetTop(0)
            .setBackgroundInsetBottom(0)
            .setBackgroundInsetStart(0)
            .setBackgroundInsetEnd(0)
            .create()

        // Comparing against binding.root separates a backdrop tap from a button tap. The caller's
        // callback runs before the dialog is dismissed.
        val onItemClick = View.OnClickListener { v ->
            if (v == binding.root) {
                dialog.dismiss()
            } else {
                onClick.invoke(v.id)
                dialog.dismiss()
            }
        }
        binding.root.setOnClickListener(onItemClick)
        binding.deleteButton.setOnClickListener(onItemClick)
        binding.deleteButton.setText(R.string.template_editor_delete_included)
        // Gravity and size are set once the dialog is showing, so the window attributes are
        // available. The dialog then fills the width, sits at the top-start and wraps its
        // content's height.
        dialog.setOnShowListener {
            dialog.setCanceledOnTouchOutside(true)
            val layoutParams = dialog.window?.attributes
            layoutParams?.gravity = Gravity.TOP or Gravity.START
            layoutParams?.width = LayoutParams.MATCH_PARENT
            layoutParams?.height = LayoutParams.WRAP_CONTENT
            dialog.window?.attributes = layoutParams
        }
        dialog.show()
    }

}
