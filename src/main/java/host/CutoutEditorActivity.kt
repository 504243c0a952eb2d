package host

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.lib.photos.editor.view.CutoutEditorFragment
import editor.EditorHost

/**
 * Hosts the cutout composer (CutoutEditorFragment) over a cutout picture: "imagePath" is the cutout
 * (a PNG with transparency), "style" the editor's colour scheme ("white" or the dark default). The
 * composed picture comes back as RESULT_OK with its uri as data and its ratio and size as extras;
 * closing the composer cancels.
 */
class CutoutEditorActivity : AppCompatActivity(), CutoutEditorFragment.CutoutListener {

    private var editorTheme = EditorHost.BackgroundTheme.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editorTheme = EditorHost.BackgroundTheme.fromStyle(intent.getStringExtra(KEY_STYLE))
        val fragment = supportFragmentManager.findFragmentByTag(TAG) as CutoutEditorFragment?
            ?: CutoutEditorFragment().also {
                it.arguments = Bundle().apply {
                    putString(KEY_IMAGE_PATH, intent.getStringExtra(KEY_IMAGE_PATH))
                    putInt("key_image_width", intent.getIntExtra("key_image_width", 0))
                    putInt("key_image_height", intent.getIntExtra("key_image_height", 0))
                }
                it.show(supportFragmentManager, TAG)
            }
        fragment.setCutoutListener(this)
    }

    fun getEditorTheme(): EditorHost.BackgroundTheme = editorTheme

    override fun onClose() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onResult(uri: Uri?, aspectRatio: Float, width: Int, height: Int) {
        setResult(RESULT_OK, Intent().setData(uri)
            .putExtra(KEY_ASPECT_RATIO, aspectRatio)
            .putExtra(KEY_WIDTH, width)
            .putExtra(KEY_HEIGHT, height))
        finish()
    }

    companion object {
        const val TAG = "cutoutEditor"
        const val KEY_IMAGE_PATH = "imagePath"
        const val KEY_STYLE = "style"
        const val KEY_ASPECT_RATIO = "aspectRatio"
        const val KEY_WIDTH = "width"
        const val KEY_HEIGHT = "height"

    }
}
