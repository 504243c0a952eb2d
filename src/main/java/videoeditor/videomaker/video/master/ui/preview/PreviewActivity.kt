/*
 * Hosts a full-screen video preview. start() passes a file path as an intent extra, and onCreate
 * paints both system bars black and places a VideoPreviewFragment built from an empty Uri and that
 * path. The fragment closes the screen by calling onClose through PreviewCloseListener.
 */
package videoeditor.videomaker.video.master.ui.preview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import compat.ColorUtils
import video.PreviewCloseListener
import video.VideoPreviewFragment
import videoeditor.videomaker.video.master.R

class PreviewActivity : AppCompatActivity(), PreviewCloseListener {

    companion object {
        const val PATH = "path"
        fun start(context: Context, path: String) {
            val starter = Intent(context, PreviewActivity::class.java)
            starter.putExtra(PATH, path)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        ColorUtils.getColor(this, R.color.black).apply {
            window.statusBarColor = this
            window.navigationBarColor = this
        }
        // A missing extra becomes an empty path rather than null.
        val path = intent.getStringExtra(PATH) ?: ""
        // savedInstanceState is not checked, so on recreation a new fragment replaces whatever the
        // container restored.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.previewFragmentContainerView,
                VideoPreviewFragment.newInstance(Uri.EMPTY, path)
            )
            .commit()
    }

    override fun onClose() {
        finish()
    }
}
