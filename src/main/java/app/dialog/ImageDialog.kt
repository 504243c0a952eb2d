package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenvaro.videotoolbase.data.ImageItem2

/** Shows a saved picture (a GIF plays); [onDismiss] is told when the dialog closes. */
class ImageDialog(context: Context, private val item: ImageItem2, private val onDismiss: (() -> Unit)?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(context).apply { adjustViewBounds = true }
        setContentView(image)
        Glide.with(image).load(item.filePath).into(image)
        setOnDismissListener { onDismiss?.invoke() }
    }
}
