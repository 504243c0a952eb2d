/*
 * Plays back an exported video. start() puts a file path in an Intent extra, and onCreate() reads
 * it back, turns it into a file Uri and places a VideoPreviewFragment in the content container. If
 * the extra is null or empty, no preview is added.
 */
package com.fenvaro.template.editor.ui.simple.export

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import resources.R
import ui.ext.replaceFragment
import video.VideoPreviewFragment
import java.io.File

class ExportVideoPlayerActivity : AppCompatActivity() {
    companion object {

        fun start(context: Context, path: String) {
            val intent = Intent(context, ExportVideoPlayerActivity::class.java)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        enableEdgeToEdge()
        setContentView(R.layout.activity_export_video_player)
        window?.setStatusBarColor(ContextCompat.getColor(this, R.color.system_bar_color))
        window?.setNavigationBarColor(ContextCompat.getColor(this, R.color.system_bar_color))
        intent?.let {
            val path = it.getStringExtra("path")
            // TextUtils.isEmpty is true for both null and empty strings, so the path!! below is
            // only reached with a non-null path.
            if (!TextUtils.isEmpty(path)) {
                val uri = Uri.fromFile(File(path))
                replaceFragment(VideoPreviewFragment.newInstance(uri, path!!), R.id.content, "javaClass", false)
            }
        }
    }
}
