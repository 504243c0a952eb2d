/*
 * Launches GuideActivity for a result through the Activity Result API, carrying the given
 * Parcelable list and the contract's ViewConfig as extras.
 */
package app.resid

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.fenvaro.guide.pager.GuideActivity
import com.fenvaro.guide.pager.data.ViewConfig
import androidx.activity.result.contract.ActivityResultContract

class GuideIntentContract(val viewConfig: ViewConfig) : ActivityResultContract<ArrayList<Parcelable>, Int>() {

    override fun createIntent(context: Context, input: ArrayList<Parcelable>): Intent {
        return Intent(context, GuideActivity::class.java).apply {
            putParcelableArrayListExtra("guide_configs", input)
            putExtra("view_configs", viewConfig)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        // Only the activity's result code is returned, and any data in the returned intent is
        // ignored.
        return resultCode
    }
}
