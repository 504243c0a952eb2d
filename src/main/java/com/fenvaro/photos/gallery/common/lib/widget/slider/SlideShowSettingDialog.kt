/*
 * Shows a modal dialog for slideshow options: five switch rows and an interval field, filled from
 * the default SharedPreferences when the dialog is built and written back only when OK is tapped.
 * Construction inflates the layout, binds the rows with this class as their check callback, then
 * loads saved values. The check callback keeps image and video from both being off and keeps
 * random order apart from reverse playback and loop. A text watcher holds the interval within
 * 1..100 and disables OK while the field is empty. On OK the values go to preferences and to the
 * SlideShowSetting instance, which is then handed to the listener.
 */
package com.fenvaro.photos.gallery.common.lib.widget.slider

import commonlib.R
import util.DeviceConfig
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.slideshow.SlideShowSetting
import gallery.dialog.BaseDialog
import androidx.appcompat.view.ContextThemeWrapper

class SlideShowSettingDialog(private val context: Context) : View.OnClickListener, TextWatcher, SlideShowSettingView.CheckChangeCallback {

    private lateinit var slideShowSetting: SlideShowSetting
    private var listener: SettingConfirmListener? = null

    private lateinit var containImage: SlideShowSettingView
    private lateinit var containVideo: SlideShowSettingView
    private lateinit var randomOrder: SlideShowSettingView
    private lateinit var reversePlayback: SlideShowSettingView
    private lateinit var loop: SlideShowSettingView
    private lateinit var editText: AppCompatEditText
    private var intervalText: String? = null

    private lateinit var okButton: AppCompatTextView
    private lateinit var cancelButton: AppCompatTextView

    /**
     * When one of these flags is false, loadSettings forces that row off and onCheckChanged turns
     * it back off with a toast if it is checked.
     */
    private var imageEnabled = true
    private var videoEnabled = true
    private var intervalSeconds = 3

    private lateinit var dialog: BaseDialog
    private lateinit var preferences: SharedPreferences

    companion object {}

    /**
     * bindViews must run before loadSettings, and preferences must be set before it too, because
     * loadSettings writes into the bound rows and the field.
     */
    init {
        val theme = if (DeviceConfig.getInstance(context).isPad) R.style.slide_show_dialog_pad else R.style.slide_show_dialog
        val dialogContext = ContextThemeWrapper(context, theme)
        // The layout is inflated through a themed clone of the inflater, so the pad or phone style
        // reaches the content view while BaseDialog gets the plain context.
        val view = LayoutInflater.from(context).cloneInContext(dialogContext).inflate(R.layout.dialog_slide_show_setting, null, false)
        dialog = BaseDialog(context)
        dialog.setCanceledOnTouchOutside(false)
        bindViews(view)
        dialog.setContentView(view)
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        loadSettings()
    }

    /**
     * setCheck calls made here change the switch and so re-enter this method. Those calls either
     * set a row to false or set a row back to true after its own uncheck, so the re-entry stops.
     * The same happens during loadSettings: saved random=true followed by reverse=true ends with
     * random off.
     */
    override fun onCheckChanged(view: View?, isChecked: Boolean) {
        when (view!!.id) {
            R.id.contain_image -> {
                // Image and video cannot both be unchecked
                if (!isChecked) {
                    // Example: video is off and the user unchecks image, so image is set back on
                    // and the user sees a toast.
                    if (!containVideo.isChecked() && imageEnabled) {
                        containImage.setCheck(true)
                        Toast.makeText(view.context, R.string.slide_show_keep_one_type, Toast.LENGTH_SHORT).show()
                    }
                }
                if (!imageEnabled && isChecked) {
                    containImage.setCheck(false)
                    Toast.makeText(view.context, R.string.slide_show_image_not_allowed, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.contain_video -> {
                if (!isChecked) {
                    if (!containImage.isChecked() && videoEnabled) {
                        containVideo.setCheck(true)
                        Toast.makeText(view.context, R.string.slide_show_keep_one_type, Toast.LENGTH_SHORT).show()
                    }
                }
                if (!videoEnabled && isChecked) {
                    containVideo.setCheck(false)
                    Toast.makeText(view.context, R.string.slide_show_video_not_allowed, Toast.LENGTH_SHORT).show()
                }
            }
            // Checking random clears reverse and loop. The nested calls pass false, which this
            // branch ignores.
            R.id.random_order -> {
                // Random order excludes reverse playback and loop
                if (isChecked) {
                    reversePlayback.setCheck(false)
                    loop.setCheck(false)
                }
            }
            R.id.reverse_playback -> {
                if (isChecked) {
                    randomOrder.setCheck(false)
                }
            }
            R.id.loop -> {
                if (isChecked) {
                    randomOrder.setCheck(false)
                }
            }
        }
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun hide() {
        if (dialog.isShowing) dialog.cancel()
    }

    /**
     * Keeps the last non-empty text so onTextChanged can put it back when a value over 100 is
     * typed.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (s.isNotEmpty()) {
            intervalText = s.toString()
        }
    }

    private fun loadSettings() {

        slideShowSetting = SlideShowSetting.getInstance(context)

        // Falls back to 3 seconds when no interval has been saved. Setting the text fires
        // onTextChanged, which enables OK.
        intervalSeconds = preferences.getInt("key-interval-time", 3)
        intervalText = intervalSeconds.toString()
        editText.setText(intervalText)
        // Places the cursor at the end of the loaded number.
        editText.setSelection(intervalText!!.length)

        containImage.setCheck(if (!imageEnabled) false else preferences.getBoolean("key-contain-image", true))

        containVideo.setCheck(if (!videoEnabled) false else preferences.getBoolean("key-contain-video", true))

        randomOrder.setCheck(preferences.getBoolean("key-random-order", false))

        reversePlayback.setCheck(preferences.getBoolean("key-reverse-playback", false))

        loop.setCheck(preferences.getBoolean("key_loop", false))
    }

    private fun bindViews(view: View) {

        containImage = view.findViewById(R.id.contain_image)
        containImage.setTxtId(R.string.slide_show_contain_image)
        containImage.setCheckChangeCallback(this)

        containVideo = view.findViewById(R.id.contain_video)
        containVideo.setTxtId(R.string.slide_show_contain_video)
        containVideo.setCheckChangeCallback(this)

        randomOrder = view.findViewById(R.id.random_order)
        randomOrder.setTxtId(R.string.slide_show_random_order)
        randomOrder.setCheckChangeCallback(this)

        reversePlayback = view.findViewById(R.id.reverse_playback)
        reversePlayback.setTxtId(R.string.slide_show_reverse_playback)
        reversePlayback.setCheckChangeCallback(this)

        loop = view.findViewById(R.id.loop)
        loop.setTxtId(R.string.slide_show_loop)
        loop.setCheckChangeCallback(this)

        editText = view.findViewById(R.id.interval_edit)
        editText.requestFocus()
        editText.addTextChangedListener(this)

        okButton = view.findViewById(R.id.btn_ok)
        okButton.setOnClickListener(this)

        cancelButton = view.findViewById(R.id.btn_cancel)
        cancelButton.setOnClickListener(this)
    }

    private fun saveSettings() {
        val editor = preferences.edit()

        // Parses the field as it stands. onTextChanged keeps OK disabled while the field is empty
        // and clears values below 1.
        intervalSeconds = editText.text.toString().toInt()

        val isContainImage = containImage.isChecked()
        val isContainVideo = containVideo.isChecked()
        val isRandom = randomOrder.isChecked()
        val isReverse = reversePlayback.isChecked()
        val isLoop = loop.isChecked()

        editor.putInt("key-interval-time", intervalSeconds)
        editor.putBoolean("key-contain-image", isContainImage)
        editor.putBoolean("key-contain-video", isContainVideo)
        editor.putBoolean("key-random-order", isRandom)
        editor.putBoolean("key-reverse-playback", isReverse)
        editor.putBoolean("key_loop", isLoop)
        // apply queues the write in the background. The SlideShowSetting instance is updated right
        // away below, so onConfirm sees the new values.
        editor.apply()
        slideShowSetting.apply {
            setInterval(intervalSeconds)
            setContainImage(isContainImage)
            setContainVideo(isContainVideo)
            setRandomOrder(isRandom)
            setReversePlayback(isReverse)
            setLoop(isLoop)
        }
    }

    fun setListener(listener: SettingConfirmListener) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel saves nothing. show does not reload preferences, so the rows keep any edits
            // if this same dialog is shown again.
            R.id.btn_cancel -> hide()
            R.id.btn_ok -> {
                saveSettings()
                hide()
                // Saving runs before the listener is called, so the setting it receives already
                // holds the confirmed values.
                listener?.onConfirm(slideShowSetting)
            }
        }
    }

    /**
     * setTextKeepState re-enters this watcher. Example: the field holds 50 and the user types 0,
     * giving 500; 500 is over 100, so the text is reset to 50. Typing 0 clears the field, and the
     * re-entry with empty text then disables OK.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Interval must stay within 1..100
        if (s.isNotEmpty()) {
            val intervalSeconds = s.toString().toInt()
            if (intervalSeconds > 100) {
                editText.setTextKeepState(intervalText)
            } else if (intervalSeconds < 1) {
                editText.setTextKeepState("")
            } else {
                okButton.isEnabled = true
            }
        } else {
            okButton.isEnabled = false
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    /**
     * Receives the shared SlideShowSetting after OK, once it has been saved and the dialog closed.
     */
    interface SettingConfirmListener {
        fun onConfirm(setting: SlideShowSetting)
    }

}
