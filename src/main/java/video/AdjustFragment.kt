package video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.fragment.app.Fragment

/**
 * The page that the preview's "Edit" opens for the saved video ([newInstance]: its content URI and
 * file path). It plays the saved video from the start; the back stack returns to the preview.
 */
class AdjustFragment : Fragment() {

    val videoUri: Uri? get() = arguments?.getParcelable("uri")

    val filePath: String? get() = arguments?.getString("filePath")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        VideoView(inflater.context).apply {
            setBackgroundColor(android.graphics.Color.BLACK)
            filePath?.takeIf { it.isNotEmpty() }?.let { setVideoPath(it) } ?: videoUri?.let { setVideoURI(it) }
            setOnPreparedListener { start() }
        }

    companion object {
        fun newInstance(uri: Uri, filePath: String): AdjustFragment = AdjustFragment().apply {
            arguments = Bundle().apply {
                putParcelable("uri", uri)
                putString("filePath", filePath)
            }
        }
    }
}
