/*
 * A bottom sheet that lets the user pick an audio or video file through the system content picker
 * and passes its file path to a callback. In onAttach, the callback is taken from the parent fragment only if
 * that object implements MusicSelectCallback; otherwise picks are dropped. A button click launches
 * pickLauncher with a MIME filter. onFilePicked then turns the returned Uri into a path with
 * UriPathUtils, calls the callback, and then dismisses the sheet.
 */
package com.fenvaro.template.editor.ui.simple.music

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.DialogMusicSelectBinding
import com.fenvaro.template.editor.utils.UriPathUtils
import resources.ResourceIds
import resources.StyleIds

class MusicSelectDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var binding: DialogMusicSelectBinding? = null

    private var callback: MusicSelectCallback? = null

    /**
     * The launcher is registered in a property initializer, so registration happens when the
     * fragment is constructed, as the Activity Result API requires before the fragment starts.
     */
    private val pickLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            onFilePicked(uri)
        }

    /**
     * uri is null when the picker is cancelled; a null path skips the callback, but the sheet is dismissed
     * either way.
     */
    private fun onFilePicked(uri: Uri?) {
        val path = UriPathUtils.getPathFromUri(requireContext(), uri)
        path?.let {
            callback?.onPathSelected(it)
        }
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().audioButton.setOnClickListener(this)
        getBinding().videoButton.setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
            requireContext(),
            StyleIds.bottomSheetTheme
        )
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is MusicSelectCallback) {
            callback = parent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogMusicSelectBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Throws if called before onCreateView has assigned binding.
     */
    fun getBinding(): DialogMusicSelectBinding = binding!!

    /**
     * Each button launches the same picker with its own MIME filter.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.audioButton -> {
                pickLauncher.launch("audio/*")
            }

            ResourceIds.videoButton -> {
                pickLauncher.launch("video/*")
            }
        }
    }

    interface MusicSelectCallback {
        fun onPathSelected(path: String)
    }
}
