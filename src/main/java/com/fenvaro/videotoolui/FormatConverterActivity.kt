package com.fenvaro.videotoolui

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.fenvaro.videotoolbase.data.MediaHelper
import com.fenvaro.videotoolbase.data.MediaInfo
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The audio tool (action 12801, LabelDialogFragment.launch): loads the media the intent names
 * (data, first clipData item, or the "media_path" extra) into the tools' view model and hosts the
 * audio graph (the audio clip editor, the transcode progress and the saved results).
 */
class FormatConverterActivity : AppCompatActivity() {
    private val viewModel: VideoToolViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel.setActionCode(intent?.getIntExtra("request_action_flag", 12801) ?: 12801)
        viewModel.setRewardGranted(true)
        viewModel.setAdLoaded(intent?.getBooleanExtra("request_need_start_home_activity", true) ?: true)
        viewModel.setPendingAction(0)
        viewModel.launchMode = if (intent?.getBooleanExtra("ask_result", false) == true) 1 else 0
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_converter)
        val uri = intent?.data
            ?: intent?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri
            ?: intent?.getStringExtra("media_path")?.let { Uri.fromFile(File(it)) }
        if (savedInstanceState == null && uri != null) loadMedia(uri)
    }

    private fun loadMedia(uri: Uri) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val items = MediaHelper.queryMediaByUri(contentResolver, uri, true, 0)
                ?: listOfNotNull(MediaInfo.createFromUri(applicationContext, uri))
            withContext(Dispatchers.Main) {
                if (items.isEmpty()) {
                    Toast.makeText(this@FormatConverterActivity, R.string.media_load_failed, Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.mediaItems.value = items.toMutableList()
                    viewModel.history.value = items[0]
                }
            }
        }
    }
}
