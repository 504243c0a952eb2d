/*
 * A plain dialog that shows a percentage and a tip line over a transparent window and ignores taps
 * outside it. Its text views are looked up in onCreate, so setProgress and setTips work only after
 * the dialog has been created, usually by show. Calling either one earlier throws, because the
 * lateinit fields are still unset.
 */
package editor.audio

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import resources.R

class LoadingDialog(context: Context) : Dialog(context) {

    private lateinit var mTvProgress: AppCompatTextView

    private lateinit var mTvTips: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        mTvProgress = findViewById(R.id.progress_text)
        mTvTips = findViewById(R.id.tips_text)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    fun setProgress(progress: Int) {
        // For example, 42 becomes "42%". The format call returns the string unchanged.
        val str = String.format("%s", "${progress}%")
        mTvProgress.setText(str)
    }

    fun setTips(tips: String) {
        mTvTips.setText(tips)
    }

}
