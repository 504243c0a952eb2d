/*
 * Shows a modal progress dialog that the user cannot cancel, styled dark or light from
 * DeviceConfig. It has a title, a count label and a progress bar. Callers set the maximum and
 * update the progress and count text while a job runs, then dismiss it themselves. onStart sizes
 * the window to a fixed share of the screen.
 */
package gallery.dialog

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import util.DeviceConfig
import app.utils.ScreenSize
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.StyleIds
import com.fenvaro.photos.gallery.simple.ViewIds

class ProgressDialog constructor(
    context: Context,
    themeResId: Int = 0
) : BaseDialog(context, themeResId) {

    private val titleView: AppCompatTextView
    private val countView: AppCompatTextView
    private val progressBar: ProgressBar

    init {
        // Neither a back press nor a touch outside closes it, so the owner of the job must dismiss
        // it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val themeRes = if (DeviceConfig.getInstance(context).isDarkMode()) {
            StyleIds.progressDialogDark
        } else {
            StyleIds.progressDialogLight
        }
        val wrapper = ContextThemeWrapper(context, themeRes)
        val view = layoutInflater.cloneInContext(wrapper).inflate(LayoutIds.dialogProgress, null)
        setContentView(view)
        titleView = view.findViewById(ViewIds.progressTitle)
        countView = view.findViewById(ViewIds.progressCount)
        progressBar = view.findViewById(ViewIds.progressBar)
    }

    fun setMaxProgress(max: Int) {
        // Set this before setProgress, because ProgressBar clamps progress to the current max.
        progressBar.max = max
    }

    fun setCountText(count: String) {
        countView.text = count
    }

    fun setTitleResource(titleResId: Int) {
        titleView.setText(titleResId)
    }

    /** Titles the dialog for a job that is about to start and shows it. */
    fun show(titleResId: Int) {
        setTitleResource(titleResId)
        show()
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            val layoutParams = attributes
            // The window takes 90% of the screen width and 20% of its height, e.g. a 1080 x 2400
            // screen gives 972 x 480 pixels.
            layoutParams.width = (ScreenSize.screenWidth() * 0.9).toInt()
            layoutParams.height = (ScreenSize.screenHeight() * 0.2).toInt()
            attributes = layoutParams
        }
    }
}
