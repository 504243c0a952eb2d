/*
 * Hosts a template editing screen that reads a TemplateModel, asks the view model to attach its
 * engine and load the template, then reacts to two flows from that view model. When the template
 * has loaded, it works out picker limits from the template type and launches a media picker, and
 * the picked paths and mime types go back to the view model as replacements. The image state flow
 * shows or hides a loading dialog and adds EditFragment on the first success. Gallery results with
 * request code 1000 also feed replaceImages, other OK results go to the hosted fragment, and a
 * non-OK result before the fragment exists closes the screen.
 */
package com.fenvaro.template.editor.ui.edit

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel.ImageListState
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel.TemplateLoadState
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import editor.audio.LoadingDialog
import kotlinx.coroutines.launch
import media.picker.MediaPickerContract
import resources.ColorResourceIds
import resources.LayoutResourceIds
import resources.ResourceIds
import ext.addFragment
import compat.ColorUtils

class TemplateEditorActivity : AppCompatActivity() {

    private lateinit var mTemplateModel: TemplateModel

    private val viewModel: TemplateEditorViewModel by viewModels()

    private lateinit var loadingDialog: LoadingDialog

    private lateinit var resPicker: ActivityResultLauncher<PickerParameters>

    /**
     * Set only on the first SuccessState, so the fragment is added once; it also decides whether a
     * non-OK result in onActivityResult finishes the activity.
     */
    private var isReady: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        window.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        actionBar?.hide()
        window?.navigationBarColor = ColorUtils.getColor(this, ColorResourceIds.navigationBarBackground)
        setContentView(LayoutResourceIds.activityTemplateEditor)

        loadingDialog = LoadingDialog(this)

        // Saved state is checked before the intent extra, so a recreated activity reuses the model
        // written in onSaveInstanceState.
        val model = savedInstanceState?.getParcelable<TemplateModel>(PARAM_TEMPLATE_MODEL)
            ?: intent.getParcelableExtra(PARAM_TEMPLATE_MODEL)
        // With no model, onCreate returns here: no picker is registered, no flow is collected, no
        // template is loaded and mTemplateModel stays uninitialized.
        if (model != null) {
            this.mTemplateModel = model
        } else
            return

        // Registration happens in onCreate because the Activity Result API requires launchers to
        // be registered before the activity is started.
        resPicker = registerForActivityResult(MediaPickerContract()) {
            handleSelection(it)
        }

        lifecycleScope.launch {
            // CREATED keeps this collector running from creation until the activity is destroyed,
            // including while stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.events.collect { initState ->
                    if (initState is TemplateLoadState.LoadedState) {
                        val supportVideo: Boolean
                        val maximum: Int
                        val minimum: Int
                        // Example: type 0 with replaceCount 3 gives min = max = 3; type 1 with
                        // minSection 2 and replaceCount 5 gives 2 to 5; any other type gives -1
                        // and -1 with video allowed.
                        when (mTemplateModel.templateType) {
                            0 -> {
                                minimum = mTemplateModel.replaceCount
                                maximum = mTemplateModel.replaceCount
                                // Types 0 and 1 require the first loaded template to be an
                                // AVTemplate, or this cast throws.
                                supportVideo = (initState.templates[0] as AVTemplate).mSupportVideo
                            }

                            1 -> {
                                supportVideo = (initState.templates[0] as AVTemplate).mSupportVideo
                                minimum = mTemplateModel.minSection
                                maximum = mTemplateModel.replaceCount
                            }

                            else -> {
                                minimum = -1
                                maximum = -1
                                supportVideo = true
                            }
                        }

                        AdsHelper.getInstance(application).preload()
                        launchResPicker(supportVideo, minimum, maximum)

                    } else if (initState is TemplateLoadState.ResetState) {
                        Log.e("TemplateEditorActivity", "onCreate: TemplateInitState.FAILED")
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.imageState.collect {
                    when (it) {
                        is ImageListState.LoadingState -> {
                            loadingDialog.show()
                        }

                        is ImageListState.SuccessState -> {
                            loadingDialog.dismiss()
                            // Later successes, such as after another replaceImages call, only
                            // dismiss the dialog and do not add a second fragment.
                            if (!isReady) {
                                isReady = true
                                showPickerFragment()
                            }
                        }

                        is ImageListState.FailedState -> {
                            loadingDialog.dismiss()
                        }

                        is ImageListState.DynamicState -> loadingDialog.dismiss()
                    }
                }
            }
        }

        viewModel.attachEngine()
        viewModel.loadTemplate(mTemplateModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request code 1000 with data is read through GalleryManager and applied directly;
            // every other OK result is passed on to the fragment in fragmentContainer.
            if (requestCode == 1000 && data != null) {
                val paths = GalleryManager.getSelectedPaths(data)
                val mimeTypes = GalleryManager.getSelectedMimeTypes(data)
                viewModel.replaceImages(paths, mimeTypes)
            } else {
                val fragment = supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            // Before the fragment is shown, a cancelled or failed result leaves nothing to edit,
            // so the screen closes.
            if (!isReady) finish()
        }
    }

    override fun finish() {
        // Every finish path releases the template before the activity finishes.
        viewModel.releaseTemplate()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it does not outlive the destroyed window.
        loadingDialog.dismiss()
    }

    /**
     * This persistable variant writes the model into outState as well.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putParcelable(PARAM_TEMPLATE_MODEL, mTemplateModel)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized check covers the case where onCreate returned early without a model.
        if (::mTemplateModel.isInitialized) outState.putParcelable(PARAM_TEMPLATE_MODEL, mTemplateModel)
    }

    /**
     * Handles only results whose first value is 2, the same value passed first to PickerParameters
     * in launchResPicker, and ignores empty selections.
     */
    private fun handleSelection(item: util.NameValuePair<Int, List<ResItemWrapper>>) {
        if (item.first != 2) return
        if (item.second.isEmpty()) return
        val medias = mutableListOf<SimpleTemplateMedia>()
        val wrappers = item.second
        wrappers.forEach {
            val mimeType = when (it.getItemType()) {
                ResItemWrapper.ItemType.Image -> "image/*"
                ResItemWrapper.ItemType.Video -> "video/*"
                else -> "unKnow"
            }
            // Items that are neither Image nor Video are dropped. For example, an image, a video
            // and another item give two paths and two mime types, in selection order.
            if (mimeType != "unKnow") {
                val path = it.getPath(this)
                val simpleTemplateMedia = SimpleTemplateMedia(mimeType, path)
                medias.add(simpleTemplateMedia)
            }

        }
        // Both lists are filled in one pass, so allPaths[i] always pairs with allMimeTypes[i] for
        // replaceImages.
        val allPaths = mutableListOf<String>()
        val allMimeTypes = mutableListOf<String>()
        medias.forEach {
            allPaths.add(it.path)
            allMimeTypes.add(it.mimeType)
        }
        viewModel.replaceImages(allPaths, allMimeTypes)
    }

    private fun showPickerFragment() {
        addFragment(
            this,
            EditFragment.getInstance(),
            ResourceIds.fragmentContainer,
            "javaClass",
            false
        )
    }

    private fun launchResPicker(supportVideo: Boolean, min: Int, max: Int) {
        // Templates that do not support video limit the picker to images, and min and max are
        // passed through unchanged.
        val strType = if (supportVideo) "all" else "image"
        resPicker.launch(
            PickerParameters(2, false, min, max, false, strType, true, null, 1080, null, 640, null)
        )
    }


    companion object {
        /**
         * The same key is used for the intent extra and for saved instance state.
         */
        const val PARAM_TEMPLATE_MODEL: String = "template_model"
    }
}
