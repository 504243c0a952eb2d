/*
 * Lets the user pick a font for one text clip in the video editor. The clip is looked up once in
 * onCreate, using a key passed in the fragment arguments. While the view is started, the font list
 * from the fragment-scoped view model fills the adapter. Picking a typeface writes its name into
 * the clip's font path and sends an update edit to the activity-scoped controller. Update commands
 * from the editor replace the held clip, so later picks act on the latest instance.
 */
package com.fenvaro.video.editor.common.ui.bottom.text

import app.adapter2.TypefaceAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.base.fragment.BaseFragment
import com.fenvaro.video.editor.common.ui.ClipIdFilter
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.viewmodels.FontViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import compat.ColorUtils
import app.ui.binding2.DualListBinding
import jalnetro.EditCommand
import app.video.key.HistoryKey
import app.layer.TextClip
import editor.EditorHost
import util.resolveAttrResourceId

class TextEditorFragment : BaseFragment {

    companion object {
        val TAG = TextEditorFragment::class.java.simpleName
    }

    private lateinit var binding: DualListBinding
    private val textViewModel by viewModels<FontViewModel>()
    private val editorViewModel by activityViewModels<AppVideoEditorController>()
    private var textItem: TextClip? = null
    constructor() : super()

    /**
     * The key goes into arguments rather than a field, so it survives when the system re-creates
     * the fragment through the no-argument constructor.
     */
    constructor(textKey: String) : super() {
        arguments = Bundle().apply {
            putString("text_params_key", textKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no key, textItem stays null and font picks are ignored by the
        // null-safe run below.
        textItem = arguments?.getString("text_params_key")?.let { key ->
            editorViewModel.editor.findTextClip(
                HistoryKey(key)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DualListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fontAdapter = TypefaceAdapter(view.context, view.context.assets)
        // Both colour parameters are resolved from the same theme attribute.
        fontAdapter.setStyle(
            EditorHost.BackgroundTheme.WHITE,
            ColorUtils.getColor(view.context, resolveAttrResourceId(view.context, ClipIdFilter.colorAttr)),
            ColorUtils.getColor(view.context, resolveAttrResourceId(view.context, ClipIdFilter.colorAttr))
        )
        fontAdapter.setOnTypefaceSelectedListener { typeFaceName ->
            textItem?.run {
                // The clip is changed in place before the edit is applied, so the controller
                // receives the already-updated object.
                textInfo.fontPath = typeFaceName
                editorViewModel.applyEdit(this, EditCommand.ActionType.UpdateAction)
            }
        }
        binding.primaryList.apply {
            setHasFixedSize(true)
            adapter = fontAdapter
        }
        launchWhenStarted {
            textViewModel.fonts.collect {
                fontAdapter.setFonts(it)
            }
        }
        // Keeps the edited text clip in sync with updates reported by the editor.
        launchWhenStarted {
            editorViewModel.editor
                .textCommands()
                .collect {
                    when (it.action) {
                        EditCommand.ActionType.UpdateAction -> {
                            // Any update command replaces the held clip without comparing keys,
                            // and a null payload leaves textItem null.
                            textItem = it.data as TextClip?
                        }

                        else -> {}
                    }
                }
        }
    }
}
