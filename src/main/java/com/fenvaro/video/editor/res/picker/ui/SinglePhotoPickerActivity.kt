/*
 * Hosts a picker fragment where the user picks one resource, which is returned to the caller as a
 * parcelable list under "key_selected_res_items". onCreate reads PickerParameters from the
 * launching intent, applies the requested night mode, adds the fragment once, and then wires three
 * paths: a selection observer, the media action flow and the resource event flow. A selection is
 * returned at once, or, when processing is required, it goes to the resource view model. That
 * model's Start, Progress, Completed and Cancel events drive a progress dialog and finally the
 * result. Item details open with a shared-element transition, and onActivityReenter scrolls the
 * list to the item handed back from that screen.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.PickerParameters.ThemeMode
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.PickerEvent
import com.fenvaro.video.editor.res.picker.viewmodels.PickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel
import gallery.adapters.SelectionTracker
import kotlinx.coroutines.launch
import dialogs.ResDialog
import media.picker.PickerFragmentBinding
import ui.binding.FrameTwinBinding

class SinglePhotoPickerActivity : SinglePhotoPickerActivityBase() {

    private val resViewModel by viewModels<PickerViewModel>()

    private val dataProxyViewModel by viewModels<PhotoPickerViewModel>()

    private val pickerViewModel by viewModels<SelectorViewModel>()

    private val mediaViewModel by viewModels<MediaPickerViewModel>()

    private var dialog: ResDialog? = null

    private lateinit var viewBinding: FrameTwinBinding

    /**
     * The same tag is used when adding the fragment and when finding it again for
     * AddMoreMediaItem, so the two uses must stay equal.
     */
    private var fragmentTag = "single_photo_picker_fragment_tag"

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // Only a successful return that carries data can scroll the list. If the item extra is
        // missing, nothing scrolls, but super still runs.
        if (resultCode == RESULT_OK && data != null) {
            // Older releases need the app class loader to unparcel the shared item
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            }
            val mediaItem = IntentCompat.getParcelableExtra(data, "arg_shared_media_item", MediaItem::class.java)
            // The media type falls back to 1 when the extra is absent.
            val mediaType = data.getIntExtra("arg_media_type", 1)
            if (mediaItem != null) {
                mediaViewModel.scrollToPositionForTransition(mediaType, mediaItem)
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // A missing or unreadable extra falls back to default PickerParameters, so the rest of
        // onCreate always has arguments.
        val fragmentArgs: PickerParameters =
            IntentCompat.getParcelableExtra(intent, "fragment_args", PickerParameters::class.java)
                ?: PickerParameters()
        // The night mode is set before super.onCreate so the delegate applies it when the activity
        // is created. Any other theme mode leaves the app default in place.
        if (fragmentArgs.themeMode == ThemeMode.MODE_NIGHT) {
            delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (fragmentArgs.themeMode == ThemeMode.MODE_DAYTIME) {
            delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        super.onCreate(savedInstanceState)
        viewBinding = FrameTwinBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // The result is discarded; reading the lazy property only forces the view model to be
        // created now.
        obtainDataProxy()
        obtainPickerViewModel().releaseOnCleared = true
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores it under the same tag, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = PickerFragment(fragmentArgs)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(PickerFragmentBinding.fragmentContainer, fragment, fragmentTag)
            transaction.commit()
        }

        val selector = obtainPickerViewModel().selector
        selector.observe(lifecycle, SelectionListener(fragmentArgs, this))
        lifecycleScope.launch {
            // Media actions are collected only while the activity is at least STARTED, and
            // collection restarts on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mediaViewModel.actionFlow.collect {
                    handleMediaEvent(it, fragmentArgs)
                }
            }
        }
        lifecycleScope.launch {
            // Resource events are collected from CREATED, so progress keeps arriving while the
            // activity is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                obtainResViewModel().events.collect {
                    handleDialogState(it)
                }
            }
        }

    }

    private fun handleMediaEvent(action: MediaPickerViewModel.PickerAction, fragmentArgs: PickerParameters) {
        when (action) {
            is MediaPickerViewModel.PickerAction.ShowMediaItemDetail -> {
                val pickedItem = action.mediaItem
                val intent = Intent(this, PhotoDetailActivity::class.java)
                // These keys match those read back in onActivityReenter.
                intent.putExtra("fragment_args", fragmentArgs)
                intent.putExtra("arg_media_type", action.mediaType)
                intent.putExtra("arg_shared_media_item", pickedItem)
                // The shared view is paired with its own transitionName, so the detail screen must
                // use the same name for the animation to match.
                val optionsCompat: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    Pair.create(action.sharedView, action.sharedView.transitionName),
                )
                startActivity(intent, optionsCompat.toBundle())
            }

            is MediaPickerViewModel.PickerAction.AddMoreMediaItem -> {
                // If no fragment has this tag, nothing happens. The cast assumes the tagged
                // fragment is a PickerFragment.
                val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                fragment?.let {
                    (it as PickerFragment).resetPermissionState()
                }
            }

            else -> {}
        }
    }

    private fun handleDialogState(event: PickerEvent) {
        when (event) {
            is PickerEvent.StartEvent -> {
                // The dialog is built once and reused for later StartEvents, and cancelling it
                // asks the view model to stop transcoding.
                if (dialog == null) {
                    dialog = ResDialog(this, object : ResDialog.CancelListener {
                        override fun onCancel() {
                            obtainResViewModel().cancelTranscoding()
                        }
                    })
                }
                dialog?.show()
            }

            is PickerEvent.ProgressEvent -> {
                // If no StartEvent has created the dialog yet, progress updates are dropped.
                dialog?.update(event.progress, event.currentItem, event.totalItem, event.item.title)
            }

            is PickerEvent.CompletedEvent -> {
                dialog?.dismiss()
                // The result is delivered 200 ms after the dialog is dismissed, posted on the root
                // view.
                viewBinding.root.postDelayed(
                    { finishWithResult(event) },
                    200L
                )
            }

            is PickerEvent.CancelEvent -> dialog?.dismiss()
        }
    }

    private fun finishWithResult(event: PickerEvent.CompletedEvent) {
        val intent = Intent()
        // The key is the same as in the direct-return path of SelectionListener, so callers read
        // one extra either way.
        intent.putParcelableArrayListExtra("key_selected_res_items", event.selectedItems)
        setResult(Activity.RESULT_OK, intent)
        // The result is already set, so closing through back press hands it to the caller.
        onBackPressed()
    }

    private fun obtainResViewModel(): PickerViewModel = resViewModel

    private fun obtainDataProxy(): PhotoPickerViewModel = dataProxyViewModel

    private fun obtainPickerViewModel(): SelectorViewModel = pickerViewModel

    /**
     * The dialog is dismissed and cleared before super, and the resource view model is released
     * after it.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
        obtainResViewModel().release()
    }

    /**
     * Only the Selected state acts; deselection is ignored. With processing, the single item is
     * sent as a one-element list together with maxCount; otherwise it is returned at once and the
     * activity closes.
     */
    class SelectionListener(
        private val fragmentArgs: PickerParameters,
        private val activity: SinglePhotoPickerActivity,
    ) : SelectionTracker.SelectionObserver<ResItemWrapper> {
        override fun onResSelected(
            key: ResItemWrapper,
            state: SelectionTracker.SelectionState
        ) {
            if (state == SelectionTracker.SelectionState.Selected) {
                if (fragmentArgs.requiresProcessing){
                    activity.obtainResViewModel()
                        .prepareItems(arrayListOf(key), fragmentArgs.maxCount)
                } else {
                    val intent = Intent()
                    intent.putParcelableArrayListExtra("key_selected_res_items", arrayListOf(key))
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.onBackPressed()
                }
            }

        }
    }
}
