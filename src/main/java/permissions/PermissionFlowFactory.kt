package permissions

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

/** Makes the [PermissionFlow] of an activity or of a fragment (which asks through its activity). */
object PermissionFlowFactory {
    @JvmStatic
    fun create(activity: ComponentActivity): PermissionFlow = PermissionFlow({ activity }, activity)

    @JvmStatic
    fun create(fragment: Fragment): PermissionFlow = PermissionFlow({ fragment.requireActivity() }, fragment)
}

fun createPermissionFlow(fragment: Fragment): PermissionFlow = PermissionFlowFactory.create(fragment)

fun createPermissionFlow(activity: ComponentActivity): PermissionFlow = PermissionFlowFactory.create(activity)
