package app.resid

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.fenvaro.guide.pager.GuideActivity
import com.fenvaro.guide.pager.data.ViewConfig
import e.a_2

/**
 * Takes a list of Parcelable guide configs as input and gives back the plain result code as
 * output.
 */
class GuideIntentContract(val viewConfig: ViewConfig) : a_2<ArrayList<Parcelable>, Int>() {

    override fun a(context: Context, input: ArrayList<Parcelable>): Intent {
        return createIntent(context, input)
    }

    /**
     * Both extras go under fixed keys, and the activity that receives them has to read the same
     * strings.
     */
    fun createIntent(context: Context, input: ArrayList<Parcelable>): Intent {
        return Intent(context, GuideActivity::class.java).apply {
            putParcelableArrayListExtra("guide_configs", input)
            putExtra("view_configs", viewConfig)
        }
    }

    /**
     * The returned intent is ignored, so only the result code reaches the caller.
     */
    override fun c(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
