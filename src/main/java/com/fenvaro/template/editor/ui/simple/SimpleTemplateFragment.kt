/*
 * Runs a template editor screen: a preview surface driven by TemplateEditorViewModel, a three-page
 * ViewPager2 (templates, music, cut) switched by custom tab views, and overlays for text input,
 * confirm buttons, export sharing and watermark removal. A template can be picked from a list
 * callback, from the selectedTemplate flow or from a finished download work. Each of these goes
 * through selectTemplate, which stops playback, shows a blurred cover with a loading layer, and
 * posts applyTemplate. applyTemplate loads templates with local files straight into the editor and
 * hands the rest to the simple template view model. Flows from both view models are collected
 * while the view exists and drive the seek bar, the time text, the add-text button, the export
 * dialog and the replay at the end of playback. The binding exists only between onCreateView and
 * onDestroyView, so the many binding!! calls must run inside that window.
 */
package com.fenvaro.template.editor.ui.simple

import analytics.AnalyticsTracker
import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Pair
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.work.WorkInfo
import ads.AdContainerHelper
import com.bumptech.glide.Glide
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.template.editor.ui.simple.TemplateEditorViewModel as SimpleTemplateViewModel
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import com.fenvaro.template.editor.ui.simple.ExportEvent.ExportSuccess
import com.fenvaro.template.editor.ui.simple.export.ExportVideoPlayerActivity
import com.fenvaro.template.editor.ui.simple.media.TemplateMediaFragment
import com.fenvaro.template.editor.ui.simple.media.TemplateTextFragment
import com.fenvaro.template.editor.ui.simple.music.MusicDownloadViewModel
import com.fenvaro.template.editor.ui.simple.music.MusicFragment
import com.fenvaro.template.editor.ui.simple.templates.TemplatesFragment
import com.fenvaro.template.editor.utils.ShareUtils
import com.fenvaro.template.editor.utils.SoftKeyboardHelper
import common.Logger
import common.TimeFormatter
import androidx.core.os.BundleCompat
import config.MediaConfig
import config.MediaRepository
import databinding.SimpleTemplateBinding
import dialogs.ExitConfirmDialog
import dialogs.RemoveMarkerDialog
import app.share.ShareDialog
import ui.ext.hideKeyboard
import ui.ext.showKeyboard
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import parser.TemplateParser
import transformations.CoverBlurTransformation

class SimpleTemplateFragment : Fragment(), TemplateSelector, View.OnClickListener, SimpleListener,
    TemplateListListener, TemplateTextFragment.TemplateTextCallback, ShareDialog.ShareActions,
    RemoveMarkerDialog.Callback {
    // Message 0 rewinds the preview, hides the loading cover and restarts playback.
    internal val handler: Handler =
        Handler(Looper.getMainLooper()) { msg: Message ->
            if (msg.what == 0) {
                // hideEditPanel dereferences binding!!, so it is skipped when the message arrives
                // after the view is gone; the remaining steps only touch the view models.
                if (binding != null) {
                    hideEditPanel()
                }
                editViewModel.seekTo(0L)
                // Divides by 1000 in the same way as the playProgress collector, so the label
                // shows the full length when playback rewinds.
                binding?.tvDuration?.text =
                    TimeFormatter.format(editViewModel.videoDuration / 1000)
                val component: AVComponent? = editViewModel.bgAudio
                // Resets the background audio window to span the whole video, from 0 to
                // videoDuration, so the replay plays music across its full length.
                if (component != null) {
                    component.engineStartTime = 0L
                    component.engineEndTime = editViewModel.videoDuration
                }
                editViewModel.startPlayback()
                // Clearing this flag ends the "applying" state that isTemplateApplying reports,
                // which unlocks the music and cut tabs in onClick.
                hasLocalPagFiles = false
            }
            true
        }
    /**
     * Non-null only between onCreateView and onDestroyView. The handler, postAdjustPreview and the
     * progress collector use binding? for this reason, and most other methods assume the view
     * exists.
     */
    var binding: SimpleTemplateBinding? = null
    fun requireBinding(): SimpleTemplateBinding = binding!!
    /**
     * Assigned first in applyTemplate. Reading it earlier (in setupPreviewLayout,
     * onTemplatesLoaded, trackTemplateExport or handleWorkInfos) throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mSelectTemplate: TemplateModel
    /**
     * Pager pages in fixed order: templates at 0, music at 1 and the media (cut) page at 2.
     * onClick's setCurrentItem indexes and handleBackPress's currentItem == 2 checks rely on this
     * order. The list is filled only once per fragment instance.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * True from showEditPanel until hideEditPanel, which is while a selected template is being
     * applied. In that state Back cancels the download instead of offering to exit.
     */
    var isEditPanelShown: Boolean = false
    private val templateViewModel: SimpleTemplateViewModel by activityViewModels()
    internal val editViewModel: TemplateEditorViewModel by activityViewModels()
    private val listViewModel: TemplateListViewModel by activityViewModels()
    private val musicViewModel by activityViewModels<MusicDownloadViewModel>()
    /**
     * Media picked for the template. The list is filled in onCreate from saved state or arguments,
     * written back in onSaveInstanceState, and refilled in place by onTemplatesLoaded and
     * onTemplatesUpdated.
     */
    internal val selectedMedias: ArrayList<SimpleTemplateMedia> = ArrayList()
    /**
     * Set in applyTemplate when the template has local files, and cleared by the handler's message
     * 0 once playback of that template completes.
     */
    internal var hasLocalPagFiles: Boolean = false
    lateinit var mFloatBtnUtil: SoftKeyboardHelper
    /**
     * Notified on the navigation bar's start, reset and stop buttons and when the confirm bar is
     * closed by Back. addNavigateBarEventListener keeps it free of duplicates.
     */
    private var navigateBarListeners: MutableList<NavigateBarEventListener> =
        ArrayList()
    /**
     * One transformation instance is reused for every cover load in selectTemplate.
     */
    private val coverBlurTransformation: CoverBlurTransformation = CoverBlurTransformation(25, 3)
    var mediaFragment: TemplateMediaFragment? = null
    private var exportDialog: ShareDialog? = null
    /**
     * Read once in onAttach. When it is null, no watermark is applied, the remove-marker button is
     * never shown, and isVip keeps its default of false.
     */
    private var waterMarkProvider: MediaConfig? = null
    /**
     * Set by onMarkerRemoved and checked in setupPreviewLayout, so a removed watermark is not
     * applied again.
     */
    private var isMarkerRemoved: Boolean = false
    /**
     * Read in onAttach and refreshed in onResume. While it is false, a banner is shown in
     * onViewCreated and an interstitial is shown with the export dialog.
     */
    var isVip: Boolean = false
    /**
     * Stays -1 when neither saved state nor arguments carry an id. The currentTemplateId flow
     * keeps it in sync, and onSaveInstanceState persists it.
     */
    private var selectedTemplateId: Long = -1L
    /**
     * Belongs to the fragment instance and is not reset when the view is recreated, so the
     * watermark setup in setupPreviewLayout runs on only the first layout after the first template
     * is applied.
     */
    private var isFirstLayout = true

    override val isTemplateApplying: Boolean
        get() = hasLocalPagFiles

    /**
     * Adding a listener that is already registered has no effect, so no listener is notified twice
     * for one click.
     */
    override fun addNavigateBarEventListener(navigateBarEventListener: NavigateBarEventListener) {
        if (!navigateBarListeners.contains(navigateBarEventListener)) {
            navigateBarListeners.add(navigateBarEventListener)
        }
    }

    override fun removeNavigateBarEventListener(navigateBarEventListener: NavigateBarEventListener) {
        navigateBarListeners.remove(navigateBarEventListener)
    }

    /**
     * The back callback is registered with viewLifecycleOwner, so it is removed together with the
     * view. setCurrentTemplates then passes the media and template id restored in onCreate to the
     * view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeFlows()
        initViews()
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            })
        templateViewModel.setCurrentTemplates(selectedMedias, selectedTemplateId)
        // Only non-VIP users get the banner. onResume removes it if the user becomes VIP, and
        // onDestroyView removes it before the binding is cleared.
        if (!isVip) {
            val activity = activity
            if (activity != null) {
                val adsHelper = AdsHelper.getInstance(activity.application)
                adsHelper.showBannerAd(activity, binding!!.cooAdContainer)
                AdContainerHelper.bind(context, binding!!.cooAdContainer)
            }
        }
    }

    /**
     * Unwinds one layer per press, in priority order: the confirm bar, the text input, the text
     * fragment on the cut page, the volume fragment on the cut page, and the loading panel. Only
     * when none of these is open does it stop playback and ask to exit. For example, with the text
     * input open on the cut page, the first press closes the input and a second press removes the
     * text fragment.
     */
    fun handleBackPress() {
        if (binding!!.layoutBtnConfirms.visibility == View.VISIBLE) {
            binding!!.layoutBtnConfirms.visibility = View.GONE
            binding!!.tabLayout.visibility = View.VISIBLE
            for (l in navigateBarListeners) {
                l.onVisibilityChanged(false)
            }
        } else if (binding!!.layoutInputText.visibility == View.VISIBLE) {
            // Detaches the keyboard helper that showTextEditor attached, before the input layout
            // is hidden.
            mFloatBtnUtil.detach()
            binding!!.layoutInputText.visibility = View.GONE
            binding!!.edtText.setText("")
        } else if (mediaFragment?.isTextFragmentAdded() == true &&
            binding!!.viewPager.currentItem == 2
        ) {
            mediaFragment?.removeTextFragment()
        } else if (mediaFragment?.isVolumeFragmentAdded() == true &&
            binding!!.viewPager.currentItem == 2
        ) {
            mediaFragment?.removeVolumeFragment()
        } else if (isEditPanelShown) {
            // Cancels the running template download, then fades out the cover and loading layer;
            // the current template selection is left as it was.
            listViewModel.cancelDownload()
            hideEditPanel()
        } else {
            editViewModel.stopPlayback()
            val activity = activity
            if (activity != null) {
                // The dialog's int argument is ignored. Confirming removes any pending replay
                // message and finishes the activity.
                ExitConfirmDialog.show(activity) { _: Int -> dismissAndFinish(this, activity) }
            }
        }
    }

    /**
     * Runs each time the templates flow emits a non-empty list. The page list is built on the
     * first call only. If the child fragment manager already holds a TemplateMediaFragment, for
     * example after the fragment is recreated, that instance is reused instead of creating a
     * second one.
     */
    internal fun initFragments() {
        if (fragments.isEmpty()) {
            mediaFragment = childFragmentManager.fragments
                .filterIsInstance<TemplateMediaFragment>().firstOrNull()
                ?: TemplateMediaFragment.newInstance()
            fragments.add(TemplatesFragment.newInstance())
            fragments.add(MusicFragment.newInstance())
            fragments.add(mediaFragment!!)
        }
        // Each new view's pager gets its adapter once; a later template list keeps the page shown.
        if (binding!!.viewPager.adapter == null) {
            // Swiping is disabled, so pages change only through the tab clicks in onClick. A limit
            // of 2 keeps all three pages alive off screen.
            binding!!.viewPager.isUserInputEnabled = false
            binding!!.viewPager.offscreenPageLimit = 2
            // The adapter hands back the stored instances rather than creating new ones, so
            // mediaFragment always refers to the page that is actually shown at index 2.
            binding!!.viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
        }
        binding!!.layoutContent.visibility = View.VISIBLE
        binding!!.tabLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the indicator matching the given view's id and hides the other two; any other id
     * leaves the indicators as they are. It then recomputes the add-text button, because that
     * button depends on which tab is selected.
     */
    fun selectTab(v: View) {
        val id = v.id
        if (id == R.id.tab_templates_selected) {
            binding!!.tabTemplatesSelected.visibility = View.VISIBLE
            binding!!.tabMusicSelected.visibility = View.GONE
            binding!!.tabCutSelected.visibility = View.GONE
        } else if (id == R.id.tab_music_selected) {
            binding!!.tabTemplatesSelected.visibility = View.GONE
            binding!!.tabMusicSelected.visibility = View.VISIBLE
            binding!!.tabCutSelected.visibility = View.GONE
        } else if (id == R.id.tab_cut_selected) {
            binding!!.tabTemplatesSelected.visibility = View.GONE
            binding!!.tabMusicSelected.visibility = View.GONE
            binding!!.tabCutSelected.visibility = View.VISIBLE
        }
        updateCutVisibility()
    }

    /**
     * Fades the cover from 0.5 to full opacity and the loading layer from 0 to full opacity, each
     * over 200 ms. Visibility is switched on at animation start, so each view appears as its fade
     * begins.
     */
    fun showEditPanel() {
        isEditPanelShown = true
        binding!!.ivCover.alpha = 0.5f
        binding!!.ivCover.animate().alpha(1f).setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding!!.ivCover.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        binding!!.layoutLoading.alpha = 0f
        binding!!.layoutLoading.animate().alpha(1f).setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding!!.layoutLoading.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * Reverses showEditPanel. Each view is set to GONE only when its fade-out ends, so the 200 ms
     * fade stays visible.
     */
    fun hideEditPanel() {
        isEditPanelShown = false
        binding!!.layoutLoading.alpha = 1f
        binding!!.layoutLoading.animate().alpha(0f).setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding!!.layoutLoading.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        binding!!.ivCover.alpha = 1f
        binding!!.ivCover.animate().alpha(0f).setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding!!.ivCover.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * Waits for the next global layout of the preview. The listener removes itself, so each call
     * acts once. It then resizes the preview, passes the template's width and height to the editor
     * surface, and on the first layout sets the watermark if needed.
     */
    fun setupPreviewLayout() {
        binding!!.layoutPreview.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除监听器
                binding!!.layoutPreview.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // 在这里获取视图的尺寸
                postAdjustPreview()
                editViewModel.setSurfaceSize(mSelectTemplate.width, mSelectTemplate.height)
                if (!isMarkerRemoved && isFirstLayout) {
                    isFirstLayout = false
                    val provider = waterMarkProvider
                    if (provider != null) {
                        // VIP status is read directly from the provider here, not from the isVip
                        // field. The watermark is added only for a non-VIP user with the marker
                        // enabled.
                        val isVip = provider.getConfigItem().isVip()
                        val isEnableMarker = provider.getConfigItem().isEnableMarker()
                        Logger.d(
                            "SimpleTemplateFragment",
                            "initEditorView: isVip=$isVip, isEnableMarker=$isEnableMarker"
                        )
                        if (!isVip && isEnableMarker) {
                            binding!!.btnRemoveMarker.visibility = View.VISIBLE
                            val context: Context? = activity
                            if (context != null) {
                                val item = provider.getConfigItem()
                                // The bitmap is built from the application context. When it comes
                                // back null, the remove button still stays visible and only a log
                                // line is written.
                                val bitmap = item.provideWaterMarker(context.applicationContext)
                                if (bitmap != null) {
                                    editViewModel.setWatermark(bitmap)
                                } else {
                                    Logger.d("SimpleTemplateFragment", "provideWaterMarker: null")
                                }
                            }
                        } else {
                            binding!!.btnRemoveMarker.visibility = View.GONE
                        }
                    }
                }
            }
        })
    }

    /**
     * The shared list is refilled in place, so onSaveInstanceState saves the new contents. The
     * current template's id goes along with the media, which requires mSelectTemplate to be set.
     */
    override fun onTemplatesLoaded(medias: List<SimpleTemplateMedia>) {
        selectedMedias.clear()
        selectedMedias.addAll(medias)
        templateViewModel.loadMedias(medias, mSelectTemplate.id)
    }

    override fun onTemplateSelected(templateModel: TemplateModel) {
        selectTemplate(templateModel)
    }

    /**
     * The add-text button is visible only while the cut tab is selected and cutItems is not empty.
     * With the cut tab selected and no cut items it is hidden; on the music tab it is hidden
     * regardless of the items.
     */
    fun updateCutVisibility() {
        if (binding!!.tabCutSelected.visibility == View.VISIBLE) {
            if (editViewModel.cutItems.isEmpty()) {
                binding!!.btnAddText.visibility = View.GONE
            } else {
                binding!!.btnAddText.visibility = View.VISIBLE
            }
        } else {
            binding!!.btnAddText.visibility = View.GONE
        }
    }

    /**
     * The order matters. Removing the pending message 0 stops a completion of the old template
     * from restarting playback. Playback stops and the blurred cover and loading layer appear.
     * Music progress and the text and volume overlays of the old template are cleared.
     * applyTemplate is posted to the surface view's queue, so it runs on a later main-thread turn,
     * after these changes.
     */
    fun selectTemplate(templateModel: TemplateModel) {
        handler.removeMessages(0)
        editViewModel.stopPlayback()
        Logger.d("SimpleTemplateFragment", "selectTemplate: $templateModel")
        // The cover image comes from a fixed base address plus templateModel.preview, cropped and
        // blurred before it is shown in ivCover.
        Glide.with(this)
            .load("https://photo.example/TemplateEditor/" + templateModel.preview)
            .centerCrop()
            .transform(coverBlurTransformation)
            .into(binding!!.ivCover)
        if (!isEditPanelShown) {
            showEditPanel()
        }
        musicViewModel.clearProgress()
        mediaFragment?.removeTextFragment()
        mediaFragment?.removeVolumeFragment()
        binding!!.surfaceView.post { applyTemplate(this@SimpleTemplateFragment, templateModel) }
    }

    /**
     * A false value hides the change-music button and a true value shows it.
     */
    override fun showChangeMusicButton(show: Boolean) {
        binding!!.btnChangeMusic.visibility = if (!show) View.GONE else View.VISIBLE
    }

    /**
     * The page indexes 0, 1 and 2 passed to setCurrentItem match the order of the fragments list
     * built in initFragments.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_back) {
            handleBackPress()
        } else if (id == R.id.layout_tab_templates) {
            selectTab(binding!!.tabTemplatesSelected)
            binding!!.viewPager.setCurrentItem(0, true)
        } else if (id == R.id.layout_tab_music || id == R.id.btn_change_music) {
            // Music and cut tabs (and the change-music button, which opens the music tab) are
            // refused while a template is still applying; the templates tab is always reachable.
            if (isTemplateApplying) {
                Toast.makeText(v!!.context, R.string.template_applying_tip, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            selectTab(binding!!.tabMusicSelected)
            binding!!.viewPager.setCurrentItem(1, true)
        } else if (id == R.id.layout_tab_cut) {
            if (isTemplateApplying) {
                Toast.makeText(v!!.context, R.string.template_applying_tip, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            selectTab(binding!!.tabCutSelected)
            binding!!.viewPager.setCurrentItem(2, true)
        } else if (id == R.id.btn_play || id == R.id.layout_preview) {
            if (editViewModel.isPlaying) {
                editViewModel.stopPlayback()
            } else {
                editViewModel.startPlayback()
            }
        } else if (id == R.id.btn_nav_start) {
            // Each navigation button is forwarded to every registered listener, in the order the
            // listeners were added.
            for (l in navigateBarListeners) {
                l.onStart()
            }
        } else if (id == R.id.btn_nav_reset) {
            for (l in navigateBarListeners) {
                l.onReset()
            }
        } else if (id == R.id.btn_nav_stop) {
            for (l in navigateBarListeners) {
                l.onStop()
            }
            // Done then closes the panel as Back does.
            handleBackPress()
        } else if (id == R.id.btn_add_text) {
            // The button is shown only on the cut tab when cut items exist (updateCutVisibility),
            // so this runs with the media page in front.
            mediaFragment?.addTextFragment()
        } else if (id == R.id.btn_text_confirm) {
            // confirm
            mediaFragment?.updateTextFragment(getEditedText())
            clearPendingEdit()
        } else if (id == R.id.btn_export) {
            // Export runs only when the canvas has a positive width and height. A 0×1080 canvas,
            // for example, shows export_size_error. The analytics event is logged only after
            // export has been requested.
            val size = editViewModel.canvasSize
            if (size.width > 0 && size.height > 0) {
                templateViewModel.export(size)
                trackTemplateExport()
                return
            }
            Toast.makeText(v!!.context, R.string.export_size_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The template name is the last folder of the cover URL: "a/b/tpl01/cover.jpg" gives folder
     * "a/b/tpl01" and name "tpl01". A coverUrl without '/' is taken whole.
     */
    private fun trackTemplateExport() {
        val coverUrl = mSelectTemplate.coverUrl
        val folder = coverUrl.substringBeforeLast("/")
        val templateName = folder.substring(folder.lastIndexOf("/") + 1)
        AnalyticsTracker.logEvent(
            requireActivity(),
            "template_export",
            Pair("template_name", templateName)
        )
    }

    /**
     * Hides the keyboard before clearing the text and hiding the input layout.
     */
    override fun clearPendingEdit() {
        hideKeyboard(binding!!.edtText)
        binding!!.edtText.setText("")
        binding!!.layoutInputText.visibility = View.GONE
    }

    override fun getEditedText(): String {
        return binding!!.edtText.text.toString()
    }

    /**
     * Attaches the keyboard helper to the root and input layout, which handleBackPress later
     * detaches. The cursor is placed at the end of the text: for "abc" the selection is 3.
     */
    override fun showTextEditor(text: String) {
        mFloatBtnUtil.attach(binding!!.root, binding!!.layoutInputText)
        binding!!.layoutInputText.visibility = View.VISIBLE
        binding!!.edtText.setText(text)
        binding!!.edtText.setSelection(text.length)
        showKeyboard(binding!!.edtText)
    }

    /**
     * Any edit counts as pending while the input layout is visible, whatever the text contains.
     */
    override fun hasPendingEdit(): Boolean {
        return binding!!.layoutInputText.visibility == View.VISIBLE
    }

    /**
     * Starts on the templates tab indicator. Every button except remove-marker routes to onClick,
     * so new buttons need a branch there.
     */
    fun initViews() {
        val b = binding!!
        selectTab(b.tabTemplatesSelected)
        b.btnBack.setOnClickListener(this)
        b.layoutTabTemplates.setOnClickListener(this)
        b.layoutTabMusic.setOnClickListener(this)
        b.layoutTabCut.setOnClickListener(this)
        b.btnPlay.setOnClickListener(this)
        b.btnNavStart.setOnClickListener(this)
        b.btnNavReset.setOnClickListener(this)
        b.btnChangeMusic.setOnClickListener(this)
        b.btnNavStop.setOnClickListener(this)
        b.btnTextConfirm.setOnClickListener(this)
        b.btnAddText.setOnClickListener(this)
        b.btnExport.setOnClickListener(this)
        b.layoutPreview.setOnClickListener(this)
        // Of the surface callbacks, only surfaceChanged does anything: it re-runs preview sizing
        // whenever the surface's format or size changes.
        editViewModel.bindSurface(b.surfaceView, object : SurfaceHolder.Callback2 {
            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                postAdjustPreview()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }

            override fun surfaceRedrawNeeded(holder: SurfaceHolder) {
            }
        })
        b.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so progress set from playback does not loop back into a
                // seek. With max 100, progress 25 and a duration of 8 s, the target is 2 s (in
                // microseconds, as the engine takes it).
                if (fromUser && seekBar != null) {
                    // The fraction is computed in float before scaling, so integer division cannot
                    // round it down to 0 for any progress below max.
                    val targetTime =
                        (progress.toFloat() / seekBar.max * editViewModel.videoDuration).toLong()
                    editViewModel.seekWhileDragging(targetTime)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // startSeek and stopSeek bracket a drag, and seekWhileDragging is only called
                // between them, because onProgressChanged filters on fromUser.
                editViewModel.startSeek()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                editViewModel.stopSeek()
            }
        })
        b.btnRemoveMarker.setOnClickListener {
            // The reward option is off when there is no provider or config item.
            val rewardEnabled = waterMarkProvider?.getConfigItem()?.isRewardEnabled() ?: false
            RemoveMarkerDialog.show(childFragmentManager, this, rewardEnabled)
        }
    }

    fun postAdjustPreview() {
        // Posting defers the sizing until the preview has been laid out, so layoutPreviewArea
        // reports measured dimensions. The call does nothing once the view is gone.
        binding?.layoutPreview?.post { adjustPreviewSize(this) }
    }

    fun showExportDialog() {
        val activity = activity
        if (activity != null) {
            // The dialog is kept in exportDialog so that later export events can update it.
            // Non-VIP users also get an interstitial after the dialog is shown.
            ShareDialog(activity, this, isVip).also { exportDialog = it }.show()
            if (!isVip) {
                AdsHelper.getInstance(activity.application).showInterstitialAd(activity)
            }
        }
    }

    fun hideExportProgress() {
        // Every export event other than success ends up here, so any failure or cancel lets the
        // dialog close itself.
        exportDialog?.scheduleAutoDismiss()
    }

    fun showExportResult(it: ExportSuccess) {
        exportDialog?.showPreview(it.path, it.uri, it.mime)
    }

    /**
     * Each flow runs in its own coroutine. repeatOnLifecycle(CREATED) on the view lifecycle
     * restarts collection for each new view and cancels it when the view is destroyed.
     */
    fun observeFlows() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                templateViewModel.templates.collect { templates ->
                    if (templates.isNotEmpty()) {
                        initFragments()
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                templateViewModel.selectedTemplate.collect { template ->
                    if (template != null) {
                        selectTemplate(template)
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                templateViewModel.currentTemplateId.collect { templateId ->
                    selectedTemplateId = templateId
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                templateViewModel.exportStarted.collect {
                    showExportDialog()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // ExportSuccess shows the result preview in the export dialog; any other event
                // schedules the dialog to dismiss itself.
                templateViewModel.exportEvent.collect { event ->
                    if (event is ExportSuccess) {
                        showExportResult(event)
                    } else {
                        hideExportProgress()
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.cutItemsChanged.collect {
                    updateCutVisibility()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.playProgress.collect { position ->
                    val duration = editViewModel.videoDuration
                    binding?.let {
                        // The guard avoids dividing by a zero duration, but the time text is still
                        // updated. At 2 s of 8 s (microseconds) with max 100, progress is 25.
                        if (duration > 0) {
                            it.seekBar.progress = (position.toFloat() / duration * it.seekBar.max).toInt()
                        }
                        // TimeFormatter takes milliseconds and truncates them to whole seconds,
                        // so 2999 ms shows as 00:02.
                        it.tvDuration.text = TimeFormatter.format(position / 1000)
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.playCompleted.collect {
                    // The completion is routed through the handler instead of running directly, so
                    // selectTemplate and onDestroyView can cancel it with removeMessages(0).
                    handler.sendEmptyMessage(0)
                }
            }
        }
        // The loaded template is filled with the picked media (InitStateCollector), and once the
        // media are in, playback restarts from the beginning (ReplaceStateCollector).
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.events.collect(InitStateCollector(this@SimpleTemplateFragment))
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.imageState.collect(ReplaceStateCollector(this@SimpleTemplateFragment))
            }
        }
        // The play button shows Play while paused and Pause while playing (ImageStateCollector).
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.playState.collect(ImageStateCollector(this@SimpleTemplateFragment))
            }
        }
        // The work info list is observed with the view lifecycle, so the observer is removed with
        // the view. Each change is passed to handleWorkInfos.
        templateViewModel.workInfos.observe(viewLifecycleOwner, createObserver())
    }

    override fun onSharePlatform(
        uri: Uri,
        packageName: String,
        mimeType: String,
        text: String?
    ) {
        // Hands the file's uri to ShareUtils for the chosen package. If that app is missing, the
        // callback shows a dialog that offers its store page.
        val pkt = packageName
        val action = text
        val activity = activity
        if (activity != null) {
            ShareUtils.shareToApp(
                activity,
                uri,
                pkt,
                mimeType,
                action
            ) { unInstallPkt: String -> showUninstallDialog(this, activity, unInstallPkt) }
        }
    }

    override fun onOpenFile(path: String, uri: Uri?) {
        // Only the path is passed to the player activity; the uri is not used here.
        ExportVideoPlayerActivity.start(requireActivity(), path)
    }

    override fun onClose() {
        activity?.finish()
    }

    /**
     * A true value swaps the tab bar for the confirm buttons and hides add-text. A false value
     * restores the tab bar and recomputes add-text, which onEnabledChanged(true) had forced off.
     */
    override fun onEnabledChanged(show: Boolean) {
        if (show) {
            binding!!.layoutBtnConfirms.visibility = View.VISIBLE
            binding!!.tabLayout.visibility = View.GONE
            binding!!.btnAddText.visibility = View.GONE
        } else {
            binding!!.layoutBtnConfirms.visibility = View.GONE
            binding!!.tabLayout.visibility = View.VISIBLE
            updateCutVisibility()
        }
    }

    override fun onConfirm() {
        // Confirmation from the share dialog is forwarded to the view model, which decides what
        // happens next with the export.
        templateViewModel.confirmExport()
    }

    /**
     * Unlike onTemplatesLoaded, this replaces the media within the current template through
     * replaceMedias and does not pass a template id.
     */
    override fun onTemplatesUpdated(medias: List<SimpleTemplateMedia>) {
        selectedMedias.clear()
        selectedMedias.addAll(medias)
        templateViewModel.replaceMedias(medias)
    }

    override fun onMarkerRemoved() {
        // The flag is also checked in setupPreviewLayout, so the watermark stays off after the
        // view model removes it.
        isMarkerRemoved = true
        editViewModel.removeWatermark()
        binding!!.btnRemoveMarker.visibility = View.GONE
    }

    override fun onPurchaseRequested() {
        // The purchase is started with the current activity and does nothing when there is no
        // activity, provider or config item.
        activity?.let {
            waterMarkProvider?.getConfigItem()?.purchase(it)
        }
    }

    /**
     * A new keyboard helper is created for the attaching activity. The provider is read here, and
     * a null config item leaves isVip unchanged.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mFloatBtnUtil = SoftKeyboardHelper(requireActivity())
        waterMarkProvider = MediaRepository.getMediaConfig()
        if (waterMarkProvider != null) {
            val item = waterMarkProvider!!.getConfigItem()
            if (item != null) {
                isVip = item.isVip()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the arguments, and both use the keys written by
        // newInstance and onSaveInstanceState. Media are appended to the existing list, and a
        // missing id falls back to -1.
        if (savedInstanceState != null) {
            val restored = BundleCompat.getParcelableArrayList(
                savedInstanceState, "select_medias", SimpleTemplateMedia::class.java
            )
            if (restored != null) {
                selectedMedias.addAll(restored)
            }
            selectedTemplateId = savedInstanceState.getLong("selected_template", -1L)
        } else {
            val args = arguments
            if (args != null) {
                val restored = BundleCompat.getParcelableArrayList(
                    args, "select_medias", SimpleTemplateMedia::class.java
                )
                if (restored != null) {
                    selectedMedias.addAll(restored)
                }
                selectedTemplateId = args.getLong("selected_template", -1L)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current media list and template id so that onCreate can restore them after
        // recreation.
        outState.putParcelableArrayList("select_medias", selectedMedias)
        outState.putLong("selected_template", selectedTemplateId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToParent false, because the fragment manager attaches the returned
        // root itself.
        val inflated = SimpleTemplateBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    /**
     * Refreshes isVip. The banner is removed only on a change from non-VIP to VIP while the
     * fragment was away; a change to non-VIP does not add a banner back.
     */
    override fun onResume() {
        super.onResume()
        val item = waterMarkProvider?.getConfigItem()
        if (item != null) {
            val wasVip = isVip
            val nowVip = item.isVip()
            isVip = nowVip
            if (nowVip != wasVip && nowVip) {
                val activity = activity
                if (activity != null) {
                    AdsHelper.getInstance(activity.application)
                        .removeBannerAd(binding!!.cooAdContainer)
                }
            }
        }
    }

    /**
     * The banner is removed through binding!! and the pending replay is cancelled before binding
     * is cleared. Nulling binding last keeps the container reachable for those steps.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!isVip) {
            val activity = activity
            if (activity != null) {
                AdsHelper.getInstance(activity.application)
                    .removeBannerAd(binding!!.cooAdContainer)
            }
        }
        handler.removeMessages(0)
        binding = null
    }

    companion object {
        /**
         * The argument keys must match the ones read in onCreate.
         */
        fun newInstance(
            mediaItems: ArrayList<SimpleTemplateMedia>,
            selectedTemplate: Long
        ): SimpleTemplateFragment {
            val fragment = SimpleTemplateFragment()
            val args = Bundle()
            args.putParcelableArrayList("select_medias", mediaItems)
            args.putLong("selected_template", selectedTemplate)
            fragment.arguments = args
            return fragment
        }

        private fun dismissAndFinish(fragment: SimpleTemplateFragment, activity: FragmentActivity) {
            // Removes any pending replay before finishing, so the handler does not restart
            // playback on a closing screen.
            fragment.handler.removeMessages(0)
            activity.finish()
        }

        /**
         * The title, message and button text are each formatted with the missing app's name. The
         * positive button opens the app's store page, and cancel only closes the dialog.
         */
        private fun showUninstallDialog(
            fragment: SimpleTemplateFragment,
            activity: FragmentActivity,
            unInstallPkt: String
        ) {
            val title = String.format(
                fragment.getString(R.string.app_not_installed_title),
                ShareUtils.getAppName(unInstallPkt)
            )
            val message = String.format(
                fragment.getString(R.string.app_not_installed_message),
                ShareUtils.getAppName(unInstallPkt)
            )
            val positive = String.format(
                fragment.getString(R.string.app_not_installed_download),
                ShareUtils.getAppName(unInstallPkt)
            )
            // Builds the store details address from the missing package's id.
            val url = "https://play.google.com/store/apps/details?id=$unInstallPkt"

            AlertDialog.Builder(activity, R.style.TemplateEditorAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive) { dialog: DialogInterface, which: Int ->
                    openPlayStore(
                        fragment,
                        url,
                        dialog,
                        which
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
        }

        /**
         * Dismisses the dialog, then opens the address in an intent limited to the
         * com.android.vending package; the which argument is not used.
         */
        private fun openPlayStore(
            fragment: SimpleTemplateFragment,
            url: String,
            dialog: DialogInterface,
            which: Int
        ) {
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            intent.setPackage("com.android.vending")
            fragment.startActivity(intent)
        }

        /**
         * Stores the template and arms the one-shot layout listener, then takes one of two paths.
         * A template whose local holder and localPagFiles are both non-null marks itself as
         * applying and loads straight into the editor. Any other template goes to
         * templateViewModel.selectTemplate, and a finished work whose parsed model has the same id
         * comes back through handleWorkInfos into selectTemplate.
         */
        private fun applyTemplate(
            fragment: SimpleTemplateFragment,
            templateModel: TemplateModel
        ) {
            fragment.mSelectTemplate = templateModel
            fragment.setupPreviewLayout()
            if (templateModel.local != null && templateModel.local?.localPagFiles != null) {
                fragment.hasLocalPagFiles = true
                fragment.editViewModel.loadTemplate(fragment.mSelectTemplate)
                return
            }
            fragment.templateViewModel.selectTemplate(templateModel)
        }

        /**
         * Fits the template's aspect ratio into the preview area. For a landscape or square
         * template the preview takes the full width: a 1920×1080 template in a 1080-wide area
         * gives height 1080 × 0.5625 = 607.5, which rounds to 608. For a portrait template it
         * takes the full height: a 1080×1920 template in a 1600-tall area gives width 900.
         */
        private fun adjustPreviewSize(fragment: SimpleTemplateFragment) {
            // 在这里获取视图的尺寸
            val view = fragment.binding?.layoutPreview ?: return
            val layoutParams = view.layoutParams
                ?: throw NullPointerException(
                    "null cannot be cast to non-null type android.view.ViewGroup.LayoutParams"
                )
            try {
                if (fragment.binding != null) {
                    if (fragment.mSelectTemplate.width >= fragment.mSelectTemplate.height) {
                        val ratio =
                            fragment.mSelectTemplate.height.toFloat() / fragment.mSelectTemplate.width
                        val area = fragment.binding?.layoutPreviewArea
                        if (area != null) {
                            layoutParams.width = area.width
                            layoutParams.height = (area.width * ratio).roundToInt()
                        }
                    } else {
                        val area = fragment.binding?.layoutPreviewArea
                        if (area != null) {
                            val ratio =
                                fragment.mSelectTemplate.width.toFloat() / fragment.mSelectTemplate.height
                            layoutParams.width = (area.height * ratio).roundToInt()
                            layoutParams.height = area.height
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Assigning the layout params back makes the view request a new layout with the new
            // size.
            view.layoutParams = layoutParams
        }

        /**
         * Only the first work info is used, and only finished states act on it. On success, the
         * JSON output is parsed and the template is reselected only if its id still matches the
         * current one. If the user picked A and then B, a finished download of A is ignored. On
         * any other finished state, the value under the same key is logged.
         */
        private fun handleWorkInfos(
            fragment: SimpleTemplateFragment,
            listOfWorkInfo: List<WorkInfo>
        ) {
            if (listOfWorkInfo.isEmpty()) {
                return
            }

            // We only care about the first output status.
            val workInfo = listOfWorkInfo[0]

            if (workInfo.state.isFinished) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    Logger.d("SimpleTemplateFragment", "workInfosObserver: download success")
                    val json =
                        workInfo.outputData.getString("KEY_TEMPLATE_MODEL_JSON")

                    if (json != null) {
                        val model = TemplateParser.parse(json)
                        if (model != null) {
                            //下载完成的是不是要显示的模版
                            try {
                                // The Throwable catch also covers mSelectTemplate not yet being
                                // assigned, in which case the parsed model is dropped.
                                if (fragment.mSelectTemplate.id == model.id) {
                                    fragment.selectTemplate(model)
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }

                } else {
                    val errorMessage =
                        workInfo.outputData.getString("KEY_TEMPLATE_MODEL_JSON")
                    Logger.d(
                        "SimpleTemplateFragment",
                        "workInfosObserver: download failed:$errorMessage"
                    )
                }
            }
        }
    }

    /**
     * 创建 LiveData 的观察者
     */
    fun createObserver(): Observer<List<WorkInfo>> {
        // Wraps handleWorkInfos so that it is bound to this fragment instance.
        return Observer { listOfWorkInfo: List<WorkInfo> -> handleWorkInfos(this@SimpleTemplateFragment, listOfWorkInfo) }
    }
}
