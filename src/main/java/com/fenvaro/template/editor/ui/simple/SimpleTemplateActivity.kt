/*
 * Hosts the simple template composing screen. It reads a media list (mime type and path), a
 * template id and a conversion flag from saved state or the launch intent, then shows
 * SimpleTemplateFragment for that list. When conversion is requested and some item is a video, the
 * media first goes to PickerViewModel. The picker's events then drive a progress dialog, and on
 * completion they rebuild the list before the fragment appears. TemplateEditorViewModel is
 * attached before either fragment display, paused in onPause and released before the real finish.
 */
package com.fenvaro.template.editor.ui.simple

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.editor.res.picker.viewmodels.PickerEvent
import com.fenvaro.video.editor.res.picker.viewmodels.PickerViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import editor.audio.LoadingDialog

import progress.ConvertProgressDialog

import ui.ext.showFragment

/**
 * 简单模版合成界面
 */
class SimpleTemplateActivity : AppCompatActivity() {

    /**
     * Holds the media handed to the fragment. It is filled from the intent or saved state,
     * replaced with the picker's output after conversion, and saved in onSaveInstanceState.
     */
    private val mediaList = ArrayList<SimpleTemplateMedia>()
    /**
     * -1 stands for no chosen template, the same default that start and onCreate use.
     */
    private var selectedTemplateId: Long = -1L
    private var needConvertVideo: Boolean = false

    private val editViewModel by viewModels<TemplateEditorViewModel>()
    private val pickerViewModel by viewModels<PickerViewModel>()

    /**
     * Created on the first StartEvent and reused by later events.
     */
    private var progressDialog: ConvertProgressDialog? = null

    /**
     * Routes the dialog's cancel action to the picker's transcoding cancel.
     */
    private class DialogCancelListener(private val activity: SimpleTemplateActivity) :
        ConvertProgressDialog.OnCancelListener {
        override fun onCancel() {
            activity.pickerViewModel.cancelTranscoding()
        }
    }

    /**
     * Turns picker events into UI changes. Start shows the dialog, progress updates it, cancel
     * dismisses it, and completion dismisses it and opens the fragment.
     */
    private class StateCollector(private val activity: SimpleTemplateActivity) :
        FlowCollector<PickerEvent> {

        override suspend fun emit(value: PickerEvent) {
            handleState(value)
        }

        private suspend fun handleState(event: PickerEvent) {
            when (event) {
                is PickerEvent.CancelEvent -> {
                    activity.progressDialog?.dismiss()
                }

                is PickerEvent.CompletedEvent -> {
                    activity.progressDialog?.dismiss()
                    activity.mediaList.clear()
                    event.selectedItems.forEach {
                        val path = it.getPath(activity)
                        val mimeType = if (it.type == ResItemWrapper.Type.Video) {
                            "video/*"
                        } else {
                            "image/*"
                        }
                        activity.mediaList.add(SimpleTemplateMedia(mimeType, path))
                    }
                    // The engine is attached before the fragment is created, the same order as the
                    // direct path in onCreate.
                    activity.editViewModel.attachEngine()
                    showFragment(
                        activity,
                        SimpleTemplateFragment.newInstance(activity.mediaList, activity.selectedTemplateId),
                        R.id.fragment_container,
                        SimpleTemplateFragment::class.qualifiedName,
                        false
                    )
                }

                is PickerEvent.ProgressEvent -> {
                    // Passes the current item's path along with the counts so the dialog can show
                    // which file is being processed.
                    activity.progressDialog?.updateProgress(
                        event.progress,
                        event.currentItem,
                        event.totalItem,
                        event.item.getPath()
                    )
                }

                is PickerEvent.StartEvent -> {
                    if (activity.progressDialog == null) {
                        activity.progressDialog = ConvertProgressDialog(activity, DialogCancelListener(activity))
                    }
                    activity.progressDialog?.show()
                }
            }
        }

    }

    /**
     * Finishing waits on cleanup. A loading dialog shows while releaseTemplate runs on the Default
     * dispatcher, and only then does the UI thread dismiss it and call the real finish.
     */
    override fun finish() {
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        lifecycleScope.launch(Dispatchers.Default) {
            editViewModel.releaseTemplate()
            runOnUiThread {
                loadingDialog.dismiss()
                super.finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(1)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_template)
        // Permissions are requested only when the MediaPermissions array is non-empty, and setup
        // goes on without waiting for the result.
        if (MediaPermissions.hasPermissions.isNotEmpty()) {
            requestPermissions(MediaPermissions.hasPermissions, 10)
        }
        window?.statusBarColor = ContextCompat.getColor(this, R.color.simple_template_system_bar)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.simple_template_system_bar)
        // Saved state wins over the intent, so after recreation the list saved in
        // onSaveInstanceState is used, even if it was already replaced by converted items.
        if (savedInstanceState != null) {
            BundleCompat.getParcelableArrayList(
                savedInstanceState,
                EXTRA_MEDIA_LIST,
                SimpleTemplateMedia::class.java
            )?.let {
                mediaList.addAll(it)
            }
            selectedTemplateId = savedInstanceState.getLong(EXTRA_SELECT_TEMPLATE, -1)
            needConvertVideo = savedInstanceState.getBoolean(EXTRA_NEED_CONVERT_VIDEO, false)
        } else {
            IntentCompat.getParcelableArrayListExtra(
                intent,
                EXTRA_MEDIA_LIST,
                SimpleTemplateMedia::class.java
            )?.let {
                mediaList.addAll(it)
            }
            selectedTemplateId = intent.getLongExtra(EXTRA_SELECT_TEMPLATE, -1)
            needConvertVideo = intent.getBooleanExtra(EXTRA_NEED_CONVERT_VIDEO, false)
        }

        // With no media nothing else runs: no event collection starts and no fragment is shown.
        if (mediaList.isEmpty()) {
            return
        }

        lifecycleScope.launch {
            // Collection stays active while the lifecycle is at least CREATED and stops on
            // destroy. Events that arrive while the activity is stopped still update the dialog
            // and the list.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                pickerViewModel.events.collect(
                    StateCollector(this@SimpleTemplateActivity)
                )
            }
        }
        val hasVideo = mediaList.any { media ->
            media.mimeType.contains("video")
        }
        if (needConvertVideo && hasVideo) {
            // Each media becomes a picker item with id -1 and its own path and mime type, in list
            // order. Results come back through StateCollector, not as a return value.
            val list = mutableListOf<ResItemWrapper>()
            mediaList.forEach { media ->
                val item = if (media.mimeType.contains("video")) {
                    VideoItem().apply {
                        setId(-1)
                        setPath(media.path)
                        setMimeType(media.mimeType)
                    }
                } else {
                    ImageItem().apply {
                        setId(-1)
                        setPath(media.path)
                        setMimeType(media.mimeType)
                    }
                }
                list.add(ResItemWrapper(item))
            }
            pickerViewModel.prepareItems(list, 1080)
        } else {
            // Used when conversion is off or no item is a video: the fragment appears at once with
            // the original list.
            editViewModel.attachEngine()
            showFragment(
                this,
                SimpleTemplateFragment.newInstance(mediaList, selectedTemplateId),
                R.id.fragment_container,
                SimpleTemplateFragment::class.qualifiedName,
                false
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused each time the activity leaves the foreground.
        editViewModel.pausePlayback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current list, which may already hold converted items, together with the id
        // and the flag under the same keys onCreate reads.
        outState.putParcelableArrayList(EXTRA_MEDIA_LIST, mediaList)
        outState.putLong(EXTRA_SELECT_TEMPLATE, selectedTemplateId)
        outState.putBoolean(EXTRA_NEED_CONVERT_VIDEO, needConvertVideo)
    }

    companion object {

        const val EXTRA_MEDIA_LIST = "media_list"
        const val EXTRA_SELECT_TEMPLATE = "select_template"
        const val EXTRA_NEED_CONVERT_VIDEO = "need_convert_video"

        /**
         * Launches the activity with the three extras. The defaults of -1 and false match what
         * onCreate assumes when an extra is missing.
         */
        fun start(
            activity: Activity,
            mediaItems: ArrayList<SimpleTemplateMedia>,
            selectTemplate: Long = -1,
            needConvertVideo: Boolean = false
        ) {
            val intent = Intent(activity, SimpleTemplateActivity::class.java).apply {
                putParcelableArrayListExtra(EXTRA_MEDIA_LIST, mediaItems)
                putExtra(EXTRA_SELECT_TEMPLATE, selectTemplate)
                putExtra(EXTRA_NEED_CONVERT_VIDEO, needConvertVideo)
            }
            activity.startActivity(intent)
        }
    }
}
