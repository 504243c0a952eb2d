/*
 * Hosts the editor screen around one editor fragment and the editing engine. onCreate starts the
 * engine and places or recovers the fragment. finish releases the engine off the main thread
 * before the activity closes. onDestroy frees cached retrievers, queues file cleanup and detaches
 * the UI extension.
 */
package com.fenvaro.video.editor.common.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import app.glide.thumb.RetrieverCache
import app.ui.binding2.FrameRootBinding
import com.fenvaro.video.editor.common.ui.dialog.ProgressDialog
import com.fenvaro.video.editor.common.ui.tasks.enqueueUnusedFileCleanup
import editor.engine.EngineManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoEditorActivity : BaseEditorActivity() {

    private lateinit var viewBinding: FrameRootBinding

    lateinit var uiExtension: UiExtension

    lateinit var videoEditorFragment: VideoEditorFragment


    /**
     * The real finish runs only after the engine's components are removed and the engine is
     * released on the IO dispatcher; the non-cancelable dialog stays up for that whole time.
     */
    override fun finish() {
        val progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.show()
        lifecycleScope.launch(Dispatchers.IO) {
            EngineManager.removeAllComponents()
            EngineManager.release()
            runOnUiThread {
                progressDialog.dismiss()
                super.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = FrameRootBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        EngineManager.initEngine()
        // An empty Bundle stands in when the intent has no extras, so applyExtras always gets a
        // value.
        val extras = intent?.extras ?: Bundle()
        if (savedInstanceState == null) {
            videoEditorFragment.applyExtras(extras)
            supportFragmentManager.beginTransaction().apply {
                add(EditorUiIds.fragmentContainer, videoEditorFragment)
                commit()
            }
        } else {
            videoEditorFragment = supportFragmentManager
                .findFragmentById(EditorUiIds.fragmentContainer) as VideoEditorFragment
        }
        uiExtension.attach(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RetrieverCache.releaseAll()
        WorkManager.getInstance(applicationContext).enqueueUnusedFileCleanup()
        uiExtension.detach(this)
    }
}
