/*
 * Shows a full-window, bottom-anchored dialog for editing a media item's description and saves the
 * trimmed text through the shared GalleryViewModel. The item arrives as a Parcelable argument from
 * newInstance and is read in onCreate, before onViewCreated pre-fills the input with it. A
 * window-insets listener moves the panel so it stays visible when the keyboard opens. Saving
 * dismisses the dialog, updates the view model, then notifies the optional DescriptionListener.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.MediaItem
import resources.R

class DescriptionEditFragment : DialogFragment(), android.view.View.OnClickListener,
    TextWatcher {

    interface DescriptionListener {
        fun onDescriptionSaved(description: String)
    }

    /**
     * Scoped to the host activity, so the update reaches the same GalleryViewModel the calling
     * screen uses, even after this dialog is dismissed.
     */
    private val viewModel: GalleryViewModel by activityViewModels()
    var item: MediaItem? = null
    /**
     * Held only in this field, so it stays null unless the host calls setListener on this
     * instance.
     */
    private var listener: DescriptionListener? = null
    /**
     * Assigned in onCreateView; onViewCreated and onClick rely on that having run.
     */
    private lateinit var mInput: AppCompatEditText

    companion object {
        private const val KEY_ARGS_ITEMS = "args-items"

        fun newInstance(mediaItem: MediaItem): DescriptionEditFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_ARGS_ITEMS, mediaItem)
            return DescriptionEditFragment().apply {
                arguments = bundle
            }
        }
    }

    fun setListener(listener: DescriptionListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_edit_description, container, false)
        dialog?.window?.let { window ->
            // Lift the panel above the keyboard; otherwise keep it clear of the system bars
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val imeBottom = ime.bottom
                val systemBottom = systemBars.bottom
                // Example: with the keyboard 800 px tall, padding is cleared and the panel shifts
                // up by 800 px; when it hides, translation resets and bottom padding equals the
                // system-bar inset.
                if (insets.isVisible(WindowInsetsCompat.Type.ime()) && imeBottom > 0) {
                    view.setPadding(0, 0, 0, 0)
                    view.translationY = -imeBottom.toFloat()
                } else {
                    view.translationY = 0f
                    view.setPadding(0, 0, 0, systemBottom)
                }
                insets
            }
        }
        // The root fills the transparent window, so a tap that lands on it rather than on a
        // clickable child closes the dialog.
        view.setOnClickListener {
            dismiss()
        }
        mInput = view.findViewById(R.id.description_input)
        mInput.addTextChangedListener(this)
        view.findViewById<AppCompatImageView>(R.id.description_cancel).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.description_save).setOnClickListener(this)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            item = bundle.getParcelable(KEY_ARGS_ITEMS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mInput.requestFocus()
        dialog?.window?.let { window ->
            WindowCompat.getInsetsController(window, mInput)
                .show(WindowInsetsCompat.Type.ime())
        }
        // The non-empty check guarantees description is non-null for the `!!` below; the cursor is
        // placed after the last character.
        item?.takeIf { !TextUtils.isEmpty(it.description) }?.let {
            mInput.setText(it.description)
            mInput.setSelection(it.description!!.length)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWindow()
    }

    /**
     * Runs once the dialog exists; MATCH_PARENT width and height let the root view catch outside
     * taps, and BOTTOM gravity anchors the panel.
     */
    private fun configureWindow() {
        val window = dialog?.window
        window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes?.gravity = Gravity.BOTTOM
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.description_cancel) {
            dismiss()
        } else if (v?.id == R.id.description_save) {
            // The dialog closes before saving, but the activity-scoped view model and listener are
            // still used afterwards; nothing is saved if item is null.
            dismiss()
            item?.let {
                // Whitespace-only input trims to an empty string and is still saved.
                mInput.text?.toString()?.trim()?.let { text ->
                    viewModel.updateMediaLabel(it, text)
                    listener?.onDescriptionSaved(text)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val context = context ?: return
        s?.let {
            // Only warns and does not block input; each further edit while the text has 100 or
            // more characters shows the toast again.
            if (it.length >= 100) {
                Toast.makeText(
                    context,
                    R.string.description_length_limit,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
