package app.dialog

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.TextView
import com.fenvaro.videotoolbase.data.MediaItem2

/** Plays a saved audio [item] while the dialog is open. */
class MusicStoreDialog2(private val item: MediaItem2, context: Context) : Dialog(context) {

    private var player: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(context).apply { text = item.title })
        var created: MediaPlayer? = null
        player = runCatching {
            MediaPlayer().also { created = it }.apply {
                setDataSource(item.filePath)
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        }.onFailure { created?.release() }.getOrNull()
        setOnDismissListener {
            player?.release()
            player = null
        }
    }
}
