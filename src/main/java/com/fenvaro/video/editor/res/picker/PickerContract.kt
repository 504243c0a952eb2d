/*
 * Defines the activity-result contract that opens the resource picker and returns the user's
 * picks. createIntent copies the caller's PickerParameters field by field into the picker
 * package's own PickerParameters and sends it to ResPickerActivity under "fragment_args".
 * parseResult reads the chosen items back as a parcelable list stored under
 * "key_selected_res_items".
 */
package com.fenvaro.video.editor.res.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.editor.res.picker.ui.ResPickerActivity

class PickerContract :
    ActivityResultContract<PickerContract.PickerParameters, List<ResItemWrapper>>() {
    /**
     * The defaults allow every type under "all" and at least one pick. Int.MAX_VALUE as the
     * maximum count sets no practical upper limit, and 2160 is the resolution cap.
     */
    data class PickerParameters(
        val showMaterial: Boolean = true,
        val showMimeType: String = "all",
        val maxResolution4k: Boolean = true,
        val pickMinCount: Int = 1,
        val pickMaxCount: Int = Int.MAX_VALUE,
        val maxResolution: Int = 2160,
    )

    override fun createIntent(context: Context, input: PickerParameters): Intent {
        val parameters = com.fenvaro.video.editor.res.picker.PickerParameters(
            pickMinCount = input.pickMinCount,
            pickMaxCount = input.pickMaxCount,
            showMaterial = input.showMaterial,
            maxResolution4K = input.maxResolution4k,
            maxResolution = input.maxResolution,
            showMimeType = input.showMimeType
        )
        val intent = Intent(context, ResPickerActivity::class.java)
        /**
         * The picker screen must read this same "fragment_args" key for these settings to reach
         * it.
         */
        intent.putExtra("fragment_args", parameters)
        return intent
    }

    /**
     * Returns an empty list, never null, when the result is not RESULT_OK, when the intent is
     * null, or when the list extra is missing.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<ResItemWrapper> {
        val result = mutableListOf<ResItemWrapper>()
        if (resultCode == Activity.RESULT_OK && intent != null) {
            IntentCompat.getParcelableArrayListExtra(
                intent,
                "key_selected_res_items",
                ResItemWrapper::class.java
            )?.let {
                result.addAll(it)
            }

        }
        return result
    }


}
