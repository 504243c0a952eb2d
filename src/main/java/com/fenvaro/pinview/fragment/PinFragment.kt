package com.fenvaro.pinview.fragment

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.simple.R
import pin.PinCallback
import java.security.MessageDigest

/**
 * The PIN screen in front of the private album. Without a stored PIN the user sets one (entered
 * twice, 4 to 8 digits), it is stored (as a SHA-256 digest) and the callback hears onPinVerified.
 * With a stored PIN the entry must match it: then onPinSuccess; a wrong PIN shows an error and
 * nothing passes. On either result the screen closes itself.
 */
class PinFragment : Fragment() {
    private var callback: PinCallback? = null
    private var firstEntry: String? = null
    private lateinit var titleView: TextView
    private lateinit var pinView: EditText
    private lateinit var errorView: TextView

    fun setPinCallback(callback: PinCallback?) {
        this.callback = callback
    }

    fun setCallback(callback: PinCallback?) = setPinCallback(callback)

    /** What shows in this screen's place once the PIN is set or entered (the private album). */
    private var listener: pin.PinFragmentListener? = null

    fun setListener(listener: pin.PinFragmentListener?) {
        this.listener = listener
    }

    private val preferences get() = AppPreferences.obtain(requireContext().applicationContext)

    private val isSettingPin get() = preferences.getPrivatePassword() == null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        titleView = TextView(context).apply { id = R.id.pin_title }
        pinView = EditText(context).apply {
            id = R.id.pin_input
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        errorView = TextView(context).apply { id = R.id.pin_error; visibility = View.GONE }
        val okView = Button(context).apply {
            id = R.id.pin_ok
            setText(android.R.string.ok)
            setOnClickListener { onEntered(pinView.text.toString()) }
        }
        updateTitle()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true // the screen covers the grid beneath it
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(titleView); addView(pinView); addView(errorView); addView(okView)
        }
    }

    private fun updateTitle() {
        titleView.setText(
            when {
                !isSettingPin -> R.string.pin_enter
                firstEntry == null -> R.string.pin_set
                else -> R.string.pin_confirm
            }
        )
    }

    private fun showError(message: Int) {
        errorView.setText(message)
        errorView.visibility = View.VISIBLE
        pinView.setText("")
    }

    private fun onEntered(pin: String) {
        if (!isSettingPin) {
            if (digest(pin) == preferences.getPrivatePassword()) {
                close()
                callback?.onPinSuccess()
            } else {
                showError(R.string.pin_wrong)
            }
            return
        }
        if (pin.length !in 4..8 || !pin.all { it.isDigit() }) {
            showError(R.string.pin_invalid)
            return
        }
        val first = firstEntry
        if (first == null) {
            firstEntry = pin
            errorView.visibility = View.GONE
            pinView.setText("")
            updateTitle()
        } else if (first != pin) {
            firstEntry = null
            updateTitle()
            showError(R.string.pin_mismatch)
        } else {
            preferences.setPrivatePassword(digest(pin))
            close()
            callback?.onPinVerified()
        }
    }

    private fun close() {
        if (isStateSaved) return
        val next = listener
        if (next != null) {
            // The PIN screen's back stack entry gives way to one of the listener's page, so Back leaves that page.
            parentFragmentManager.popBackStack()
            parentFragmentManager.beginTransaction().replace(id, next.onCreateFragment()).addToBackStack(null).commit()
        } else {
            parentFragmentManager.beginTransaction().remove(this).commitNow()
        }
    }

    companion object {
        private const val ARG_CREATE = "args-create-pin"

        /** [createIfMissing]: a missing PIN is set here (the callers' only use). */
        @JvmStatic
        fun newInstance(createIfMissing: Boolean): PinFragment = PinFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_CREATE, createIfMissing) }
        }

        /** The stored form of a PIN. */
        @JvmStatic
        fun digest(pin: String): String =
            MessageDigest.getInstance("SHA-256").digest(pin.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
