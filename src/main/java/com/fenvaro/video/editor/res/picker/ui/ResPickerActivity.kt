/*
 * Hosts the resource picker screen and returns the chosen items to the caller as an activity
 * result. The theme and the selector's mode and limit are set from the launch parameters before
 * the picker fragment is added. While the screen is started, it collects actions from the media
 * view model: one opens a photo detail screen with a shared-element transition, and another
 * finishes the selection. If transcoding is enabled, finishing hands the items to the result view
 * model, whose events drive a loading dialog and deliver the result. Otherwise the items are
 * returned at once.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import androidx.core.util.Pair
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ui.binding.FramePairBinding
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.PickerEvent
import com.fenvaro.video.editor.res.picker.viewmodels.PickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel
import dialog.LoadingDialog
import ui.ext.addFragment
import kotlinx.coroutines.launch
import resources.R

/**
 * @ClassName ResPickerActivity
 */
class ResPickerActivity : ResPickerActivityBase() {
    /**
     * Created on the first StartEvent and reused for later runs. It is dismissed on completion, on
     * cancel and in onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null
    private lateinit var viewBinding: FramePairBinding
    private lateinit var pickerFragment: ResPickerFragment

    val dataProxyViewModel: PhotoPickerViewModel by viewModels()
    val pickerViewModel: SelectorViewModel by viewModels()
    private val mediaViewModel: MediaPickerViewModel by viewModels()

    private val resultViewModel: PickerViewModel by viewModels()

    /**
     * When the user returns from the detail screen, the item and media type it sent back are used
     * to scroll the media list. This lets the return transition find the matching view. Only a
     * RESULT_OK reply with data is used.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below API 26 the extras' class loader is set before the MediaItem parcelable is
                // read from them.
                data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            }
            val sharedElementMediaItem = IntentCompat.getParcelableExtra(
                data,
                "arg_shared_media_item",
                MediaItem::class.java
            )
            // If the detail screen sent no type, 1 is used.
            val mediaType = data.getIntExtra("arg_media_type", 1)
            sharedElementMediaItem?.let {
                mediaViewModel.scrollToPositionForTransition(mediaType, it)
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the parameters are missing from the intent, default PickerParameters are used.
        // Nothing else here checks for their absence.
        val args = IntentCompat.getParcelableExtra(
            intent,
            "fragment_args",
            PickerParameters::class.java
        ) ?: PickerParameters()
        // This must run before super.onCreate so the local night mode applies as the activity is
        // created. Any theme mode other than these two leaves the delegate's mode unchanged.
        if (args.themeMode == PickerParameters.ThemeMode.MODE_NIGHT) {
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        } else if (args.themeMode == PickerParameters.ThemeMode.MODE_DAYTIME) {
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        }
        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            show(WindowInsetsCompat.Type.navigationBars())
        }
        viewBinding = FramePairBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The select mode and the request's limit are applied before the fragment is added, so the
        // fragment starts with the right mode. A limit of -1 (a type-2 template's request) is none.
        pickerViewModel.selector.applySelectMode(args.selectMode)
        pickerViewModel.selector.maxSelection = if (args.maxCount < 0) Int.MAX_VALUE else args.maxCount
        pickerFragment = ResPickerFragment(args)
        // The fragment is only added on a fresh start. After recreation, the fragment manager
        // restores the one it already holds.
        if (savedInstanceState == null) {
            addFragment(
                pickerFragment, R.id.fragment_container, ResPickerFragment::class.simpleName, false
            )
        }
        dataProxyViewModel.apply {
            pickerViewModel.releaseOnCleared = true
        }

        // Actions are only collected while the activity is at least STARTED. Navigation and result
        // delivery therefore happen only in the foreground, and collection restarts on each start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mediaViewModel.actionFlow.collect { action ->
                    when (action) {
                        is MediaPickerViewModel.PickerAction.ShowMediaItemDetail -> {
                            val intent = Intent(
                                this@ResPickerActivity,
                                PhotoDetailActivity::class.java
                            )
                            // These extra keys match the ones onActivityReenter reads back. The
                            // detail screen also gets the same picker parameters.
                            intent.putExtra("fragment_args", args)
                            intent.putExtra("arg_media_type", action.mediaType)
                            intent.putExtra("arg_shared_media_item", action.mediaItem)
                            // The shared view is paired with its own transition name, so the
                            // detail screen's view with that name animates from it.
                            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                this@ResPickerActivity,
                                Pair.create(action.sharedView, action.sharedView.transitionName))
                            startActivity(intent, options.toBundle())
                        }

                        is MediaPickerViewModel.PickerAction.NextStep -> {
                            // The selection is copied at this moment into an ArrayList, because
                            // putParcelableArrayListExtra takes an ArrayList.
                            val items = pickerViewModel.selector.selectedItems
                            val selectedItems = ArrayList<ResItemWrapper>()
                            for (item in items) {
                                selectedItems.add(item)
                            }
                            // With transcoding, the result is sent later by the CompletedEvent
                            // handler below. Without it, the selection is returned right away.
                            if (args.isTranscodeEnabled) {
                                resultViewModel.prepareItems(selectedItems, args.transcodeOptions)
                            } else {
                                val resultIntent = Intent()
                                resultIntent.putParcelableArrayListExtra(
                                    "key_selected_res_items",
                                    selectedItems
                                )
                                // The result is set before the screen closes, so the caller
                                // receives it.
                                setResult(RESULT_OK, resultIntent)
                                onBackPressed()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Events are collected from CREATED rather than STARTED. Progress and completion are
            // therefore still handled while the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                resultViewModel.events.collect { event ->
                    when (event) {
                        is PickerEvent.StartEvent -> {
                            if (loadingDialog == null) {
                                loadingDialog = LoadingDialog(
                                    this@ResPickerActivity,
                                    object : LoadingDialog.OnCancelListener {
                                        // Cancelling from the dialog only asks the result view
                                        // model to stop. The dialog itself is dismissed when a
                                        // CancelEvent arrives.
                                        override fun onCancel() {
                                            resultViewModel.cancelTranscoding()
                                        }
                                    }
                                )
                            }
                            loadingDialog?.show()
                        }

                        is PickerEvent.ProgressEvent -> {
                            // Shows the progress along with the current item number out of the
                            // total, and the path of the item being processed.
                            loadingDialog?.updateProgress(
                                event.progress,
                                event.currentItem,
                                event.totalItem,
                                event.item.path
                            )
                        }

                        is PickerEvent.CompletedEvent -> {
                            loadingDialog?.dismiss()
                            // The result is set and the screen closed 200 ms after the dialog is
                            // dismissed, with the transcoded items carried by the event.
                            viewBinding.root.postDelayed({
                                val resultIntent = Intent()
                                resultIntent.putParcelableArrayListExtra("key_selected_res_items", event.selectedItems)
                                setResult(RESULT_OK, resultIntent)
                                onBackPressed()
                            }, 200)
                        }

                        is PickerEvent.CancelEvent -> {
                            loadingDialog?.dismiss()
                        }
                    }
                }
            }
        }

    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive its window. The result
     * view model is released after super.onDestroy.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
        resultViewModel.release()
    }
}
