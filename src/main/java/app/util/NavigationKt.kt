/*
 * Fragment navigation helpers that never throw. A missing NavController is logged and turned into
 * null, and a direction is followed only when the current destination declares its action.
 */
package app.util

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.fenvaro.covideoeditor.common.util.utils.LogUtils

internal fun Fragment.findNavControllerOrNull(): NavController? {
    return try {
        findNavController()
    } catch (e: Exception) {
        LogUtils.debugWithThrowable("Fragment", " findNavController failed ", e)
        null
    }
}

internal fun Fragment.navigateWithDirections(directions: NavDirections): Unit? {
    return findNavControllerOrNull()?.let { navController ->
        navController.navigateSafely(directions)
    }
}

internal fun NavController.navigateSafely(directions: NavDirections) {
    val currentNode = currentDestination
    // A null current destination, or one without this action id, is logged instead; this happens,
    // for example, after an earlier navigation has already left the screen.
    if (currentNode?.getAction(directions.actionId) != null) {
        navigate(directions)
    } else {
        val tag = "NavController"
        val message = " navigate failed $directions"
        LogUtils.debug(tag, message)
    }
}
