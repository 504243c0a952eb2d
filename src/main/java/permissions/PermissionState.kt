package permissions

/**
 * The answer to one permission request: whether every permission asked for is granted, and
 * whether the system would show a rationale for one still refused (false after "don't ask again").
 */
class PermissionState(
    val permissions: Map<String, Boolean>,
    private val rationale: Boolean
) {
    fun isGranted(): Boolean = permissions.values.all { it }

    fun shouldShowRationale(): Boolean = rationale

    override fun toString(): String = "PermissionState(granted=${isGranted()}, rationale=$rationale, $permissions)"
}
