/*
 * Supplies one shared no-op handler that accepts content values and leaves them untouched.
 */
package com.fenvaro.videotoolbase.transition

import android.content.ContentValues

internal class EmptyValuesAction {

    companion object {
        val EMPTY = EmptyValuesAction()
    }

    // Leaves the values unchanged.
    @Suppress("UNUSED_PARAMETER")
    fun ignoreValues(values: ContentValues) {

    }

}
