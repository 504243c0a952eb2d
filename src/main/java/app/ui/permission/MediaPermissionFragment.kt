package app.ui.permission

/**
 * The media permission flow (app.permission.MediaPermissionFragment) under the names the gallery
 * home uses: [isPermissionRequestAllowed] true (denied before) shows the tip instead of asking.
 */
abstract class MediaPermissionFragment : app.permission.MediaPermissionFragment() {

    abstract fun isPermissionRequestAllowed(): Boolean

    abstract fun onPermissionGranted()

    abstract fun onPermissionDenied()

    abstract fun requestStorageOrSettings(isGotoSettings: Boolean)

    abstract fun updateTipsVisibility(isShowTips: Boolean)

    /** All photos and videos may be read. */
    fun hasFullMediaAccess(): Boolean = hasMediaPermissions()

    final override fun isPermissionCheckEnabled(): Boolean = isPermissionRequestAllowed()

    final override fun onMediaPermissionGranted() = onPermissionGranted()

    final override fun onMediaPermissionDenied() = onPermissionDenied()

    final override fun handlePermanentDenial(isGotoSettings: Boolean) = requestStorageOrSettings(isGotoSettings)

    final override fun showPermissionTips(isShowTips: Boolean) = updateTipsVisibility(isShowTips)
}
