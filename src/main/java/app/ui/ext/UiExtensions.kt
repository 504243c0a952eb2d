/*
 * Extension functions on Activity and Context that set up an edge-to-edge window, build an intent
 * for this app's system settings page, pass selected media to the image, video and tool editors,
 * and show confirm and permission dialogs. The media launchers take lists of ResItemWrapper. They
 * either cast each item's data to MediaItem to get its path, or ask each item for its URI and
 * type. The permission dialog reuses createAppSettingsIntent for its positive button, and the
 * functions share no state.
 */
package app.ui.ext

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import app.R
import com.fenvaro.lib.photos.editor.SaveSettings
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.common.ui.VideoEditorLauncher
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.videotoolui.VideoToolLauncher
import fenvaro.iab.lib.vip.VipPreferences
import dialog.AppDialogBuilder

/**
 * lightStatusBar decides whether content lays out under the status bar and, from P, into the
 * cutout, while drawOverlay decides whether the bar icons are drawn dark.
 */
fun Activity.setImmersiveWindow(
    lightStatusBar: Boolean = false,
    drawOverlay: Boolean = true,
) {
    val sdk = Build.VERSION.SDK_INT

    window.apply {
        // 由窗口绘制系统栏背景
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 设置布局是否延伸到状态栏区域
        fun resetSystemBarStyle() {
            if (lightStatusBar) {
                decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
            } else {
                decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        )
            }
        }
        val defaultNavigationBarColor = Color.argb(0x21, 0x00, 0x00, 0x00)
        // resetSystemBarStyle assigns systemUiVisibility outright, so it must run before the
        // light-icon flags are ORed in below, or it would clear them.
        resetSystemBarStyle()
        // 设置亮色状态栏元素（比如：状态栏时间、电量元素取深色）
        if (drawOverlay) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // 设置亮色导航栏元素（比如：导航栏返回图标等元素取深色）
        if (drawOverlay && sdk >= Build.VERSION_CODES.O) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // 状态栏为透明色
        statusBarColor = Color.TRANSPARENT
        // 导航栏为透明色
        navigationBarColor = Color.TRANSPARENT

        // 设置刘海屏覆盖区域可用
        if (sdk >= Build.VERSION_CODES.P && lightStatusBar) { // 沉浸式设置刘海区域可用
            attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // 关闭状态栏、导航栏内容颜色强制设定为适配系统主题的颜色
        if (sdk >= Build.VERSION_CODES.Q) {
            isStatusBarContrastEnforced = false
            isNavigationBarContrastEnforced = false
        }
    }

}

/**
 * Opens this app's details page in system settings; NEW_TASK lets it start from a Context that is
 * not an Activity.
 */
fun Context.createAppSettingsIntent(): Intent = Intent(
    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
    Uri.fromParts("package", packageName, null)
).apply {
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

fun Activity.launchImageEditor(data: List<ResItemWrapper>) {
    // Every item's data must be a MediaItem, or the cast throws ClassCastException.
    val imgList = data.map { (it.getData() as MediaItem).getPath() }
    SaveSettings.Builder(this).apply {
        setImageList(imgList)
        setEditEnabled(true)
        setStyle("default")
        // One image gives "poster"; two or more, and also an empty list, give "collage".
        setEditorType(if (imgList.size == 1) "poster" else "collage")
    }.build().start()
}

fun Activity.pickMedia(
    data: List<ResItemWrapper>,
    maxCount: Int = -1,
    supportVideoExtension: String? = null,
) {
    // An empty selection returns without starting the editor.
    if (data.isEmpty()) return
    VideoEditorLauncher.startEditorWithMedia(
        activity = this,
        arrayResUri = data.map { it.getUri(this) },
        arrayType = data.map {
            // Types are mapped in the same order as the URIs, so the nth type describes the nth
            // URI. Any other type throws before the editor starts.
            when(it.getType()) {
                ResItemWrapper.Type.Image -> {
                    "image/*"
                }
                ResItemWrapper.Type.Material -> {
                    "pag/*"
                }
                ResItemWrapper.Type.Video -> {
                    "video/*"
                }
                else -> throw IllegalArgumentException("Unsupported type!")
            }
        },
        maxImageSelectableCount = maxCount,
        supportVideoExtension = supportVideoExtension,
    )
}

fun Activity.openVideoTool(data: List<ResItemWrapper>, maxCount: Int) {
    // Only the first item's path is passed on, and any further items are ignored. Ads are shown
    // only when the user is not VIP now.
    if (data.isEmpty()) return
    VideoToolLauncher.launch(
        this,
        (data[0].getData() as MediaItem).getPath(),
        maxCount,
        showAd = !VipPreferences.getInstance().isVipNow()
    )
}

fun Context.showConfirmDialog(confirm: () -> Unit) {
    AppDialogBuilder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
        .setTitleRes(R.string.confirm_dialog_title)
        .setMessageRes(R.string.confirm_dialog_message)
        .setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog?.run { dismiss() }
            // The dialog is dismissed before confirm runs, while cancel only dismisses it.
            confirm()
        }
        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog?.run { dismiss() }
        }.create().show()
}

fun Context.showPermissionDialog() {
    AppDialogBuilder(this, R.style.ThemeOverlay_App_MaterialAlertDialog_Permission)
        .setTitleRes(R.string.permission_dialog_title)
        .setMessageRes(R.string.permission_dialog_message)
        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
            // Declining shows a short permission-denied toast after the dialog closes.
            Toast.makeText(
                this,
                R.string.permission_denied,
                Toast.LENGTH_SHORT
            ).show()
        }
        .setPositiveButton(R.string.go_to_settings) { dialog: DialogInterface, which: Int ->
            startActivity(createAppSettingsIntent())
            // Settings is opened first, then the dialog is dismissed.
            dialog.dismiss()
        }
        .showDialog()
}
