/*
 * Launches one of two picker activities, chosen by the single-photo flag and addressed by class
 * name string, and turns the returned selection into a pair of the maximum selection count and the
 * chosen items. createIntent records the maximum in a field that parseResult reads later, so the
 * same instance must build the intent before it parses the result.
 */
package media.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import util.NameValuePair

class MediaPickerContract : ActivityResultContract<PickerParameters, NameValuePair<Int, List<ResItemWrapper>>>() {
    /**
     * Stays at Integer.MIN_VALUE if parseResult runs before createIntent on this instance.
     */
    var maxSelection = Integer.MIN_VALUE

    override fun createIntent(context: Context, input: PickerParameters): Intent {
        maxSelection = input.maxSelection
        val intent: Intent = if (input.isSinglePhotoMode) {
            // Named by class name (as GalleryLauncher does), so that the contract builds while the
            // picker screens (com.fenvaro.video.editor.res.picker.ui) are still out of the build.
            Intent().setClassName(context, "com.fenvaro.video.editor.res.picker.ui.SinglePhotoPickerActivity")
        } else {
            Intent().setClassName(context, "com.fenvaro.video.editor.res.picker.ui.ResPickerActivity")
        }
        intent.putExtra("fragment_args", input)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): NameValuePair<Int, List<ResItemWrapper>> {
        val resultList: MutableList<ResItemWrapper> = mutableListOf()
        // A cancelled result, a null intent or an absent item list all yield an empty list, still
        // paired with the recorded maximum.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val selectedItems: ArrayList<ResItemWrapper>? = IntentCompat.getParcelableArrayListExtra(
                intent,
                "key_selected_res_items",
                ResItemWrapper::class.java
            )
            if (selectedItems != null) {
                resultList.addAll(selectedItems)
            }
        }

        return NameValuePair(maxSelection, resultList)
    }
}
