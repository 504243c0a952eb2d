/*
 * Base activity for gallery screens that runs the media permission flow and sets up orientation
 * and full-screen windows. On creation it may start MediaRepository initialization if storage
 * permission is already held. It reads the full-screen flag from the launching intent, and while
 * resumed it collects viewModel.flow to show a permission dialog or ask for permissions. Results
 * come back through onRequestPermissionsResult and onActivityResult. The granted paths end in
 * onPermissionsReady, which subclasses may override and which by default clears the view model
 * cache; onStart then applies window flags from the orientation and isFullScreen.
 */
package com.fenvaro.photos.gallery.simple.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.preferences.AppPreferences
import app.ui.permission.PermissionDialogs
import util.ColorResolver
import app.utils.CommonUtils
import util.PermissionChecker
import app.viewer.DetailActivity
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseGalleryActivity : AppCompatActivity() {
    /**
     * Created lazily by the viewModels delegate and scoped to this activity, so the same instance
     * survives configuration changes.
     */
    val viewModel by viewModels<BaseGalleryViewModel>()
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    /**
     * Written only in onCreate from the launching intent's extras; outside code can read it but
     * not change it.
     */
    var isFullScreen = false
        private set

    /**
     * 在Android 8.0上, 对透明或浮动的Activity通过反射将屏幕方向设置为未指定.
     */
    private fun forceUnspecifiedOrientation() {
        // Reads Activity's private mActivityInfo field by reflection and sets its
        // screenOrientation to unspecified. Any reflection failure is printed and ignored, so
        // creation goes on with the declared orientation.
        try {
            val activityInfoField: java.lang.reflect.Field =
                Activity::class.java.getDeclaredField("mActivityInfo")
            activityInfoField.isAccessible = true
            val activityInfo: ActivityInfo =
                activityInfoField.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false unless the reflective lookup and call both succeed.
     */
    private fun isTranslucentOrFloating(): Boolean {
        var result = false
        var typedArray: TypedArray? = null
        try {
            val styleableClass =
                Class.forName("com.android.internal.R\$styleable")
            // Gets the internal Window styleable array by reflection, resolves the activity
            // theme's window attributes with it, and passes them to ActivityInfo's static
            // isTranslucentOrFloating.
            val windowStyle = styleableClass.getField("Window")
            val windowStyleable =
                windowStyle[null] as IntArray
            typedArray =
                obtainStyledAttributes(windowStyleable)
            val method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            method.isAccessible = true
            // The receiver is null because the reflected method is static.
            result = method.invoke(null, typedArray) as Boolean
            method.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycled in finally so the TypedArray is released even when a lookup above throws.
            typedArray?.recycle()
        }
        return result
    }

    fun setOrientationMode(mode: Int) {
        // On API 26 this leaves requestedOrientation alone, matching onCreate, which on that level
        // may force an unspecified orientation for translucent or floating windows.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = when (mode) {
                0 -> {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                2 -> {
                    ActivityInfo.SCREEN_ORIENTATION_USER
                }

                else -> {
                    // Any mode other than 0 or 2 keeps the current request; for example, mode 1
                    // changes nothing.
                    requestedOrientation
                }
            }
        }
    }

    /**
     * Returns whether access is already held and calls onPermissionsReady at once when it is. The
     * check and the request differ by platform level: on Android 14 or later it tests storage
     * permission and, if that is missing, asks under request code 21. On older levels it uses
     * canAccess and sends no request.
     */
    fun requestPermissionsIfNeeded(): Boolean {
        val hasPermission = if (CommonUtils.isAndroid14OrLater()) {
            PermissionChecker.hasStoragePermission(this)
        } else {
            PermissionChecker.canAccess(this)
        }
        if (hasPermission) {
            onPermissionsReady()
        } else {
            if (CommonUtils.isAndroid14OrLater()) {
                requestPermissions(
                    PermissionChecker.requiredPermissions(),
                    21
                )
            }
        }
        return hasPermission
    }

    fun readOrientation(): Int {
        // Keeps the value from resources.configuration.orientation, a Configuration orientation
        // constant, in the orientation field and returns it.
        orientation = resources.configuration.orientation
        return orientation
    }

    open fun onPermissionsReady() {
        viewModel.clearCache()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 20 triggers a fresh permission check. Media is refreshed only when
        // MediaDataHolder already has data loaded, so a first load is not started here.
        if (requestCode == 20) {
            if (requestPermissionsIfNeeded()) {
                if (MediaDataHolder.isMediaLoaded()) {
                    GalleryManager.getInstance().refreshMedia(this)
                }
                onPermissionsReady()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, and only on API 26 when the theme is translucent or
        // floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            forceUnspecifiedOrientation()
        }

        super.onCreate(savedInstanceState)

        // 如果有权限，立即初始化 MediaRepository
        if (PermissionChecker.hasStoragePermission(this)) {
            // Starts on the IO dispatcher inside lifecycleScope, so it is cancelled if the
            // activity is destroyed first.
            lifecycleScope.launch(Dispatchers.IO) {
                MediaRepository.initialize(applicationContext)
            }
        }

        // With no extras, isFullScreen stays false; a missing key also reads as false.
        intent?.extras?.let {
            isFullScreen = it.getBoolean("key-full-screen")
        }

        lifecycleScope.launch {
            // Collection starts on each resume and is cancelled on pause, so permission dialogs
            // and requests only start while the activity is in the foreground.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.flow.collect { isDenied ->
                    // 检查是否是永久拒绝（用户选择了"不再询问"）
                    if (isDenied &&
                        (!ActivityCompat.shouldShowRequestPermissionRationale(this@BaseGalleryActivity, Manifest.permission.READ_MEDIA_IMAGES) ||
                            !ActivityCompat.shouldShowRequestPermissionRationale(this@BaseGalleryActivity, Manifest.permission.READ_MEDIA_VIDEO))
                    ) {
                        val showRationale = PermissionChecker.shouldShowRationale(this@BaseGalleryActivity)
                        PermissionDialogs.showPermissionDialog(this@BaseGalleryActivity, showRationale) { openSettings ->
                            if (openSettings) {
                                PermissionChecker.openAppSettings(this@BaseGalleryActivity)
                            } else {
                                requestPermissions(
                                    PermissionChecker.requiredPermissions(),
                                    21
                                )
                            }
                        }
                    } else {
                        // This branch covers other emissions, including isDenied false. It shows
                        // the dialog in rationale mode when PermissionChecker says a rationale is
                        // needed; otherwise it asks directly.
                        if (PermissionChecker.shouldShowRationale(this@BaseGalleryActivity)) {
                            PermissionDialogs.showPermissionDialog(this@BaseGalleryActivity, true) { openSettings ->
                                if (openSettings) {
                                    PermissionChecker.openAppSettings(this@BaseGalleryActivity)
                                } else {
                                    requestPermissions(
                                        PermissionChecker.requiredPermissions(),
                                        21
                                    )
                                }
                            }
                        } else {
                            // 直接请求权限
                            requestPermissions(
                                PermissionChecker.requiredPermissions(),
                                21
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            18 -> {
                val rationaleNeededPermissions = ArrayList<String>()
                val deniedPermissions = ArrayList<String>()

                // 分析权限请求结果
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            rationaleNeededPermissions.add(permissions[i])
                        } else {
                            deniedPermissions.add(permissions[i])
                        }
                    }
                }

                when {
                    // 部分或全部权限被永久拒绝（用户选择了"不再询问"）
                    deniedPermissions.size > 0 -> {
                        PermissionChecker.requestWithFallback(
                            this,
                            onRequestAllFilesAccess = {
                                PermissionChecker.openAppSettings(this)
                            }
                        )
                    }
                    // 权限被拒绝但未永久拒绝，提供重试
                    rationaleNeededPermissions.size > 0 -> {
                        PermissionChecker.requestWithFallback(
                            this,
                            onRequestAllFilesAccess = {
                                requestPermissionsIfNeeded()
                            }
                        )
                    }
                    // 其他情况：检查所有文件访问权限
                    PermissionChecker.hasAllFilesAccess(this) -> {
                        if (MediaDataHolder.isMediaLoaded()) {
                            GalleryManager.getInstance().refreshMedia(this)
                        }
                        onPermissionsReady()
                    }
                }
            }
            21 -> {
                when {
                    // A grant of either images or videos counts as success, so the other may still
                    // be denied.
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) ==
                        PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) ==
                        PackageManager.PERMISSION_GRANTED -> {
                        onPermissionsReady()
                    }
                    // Android 14+ 且已授予 READ_MEDIA_VISUAL_USER_SELECTED，也视为成功
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ) == PackageManager.PERMISSION_GRANTED -> {
                        onPermissionsReady()
                    }
                    else -> {
                        var permissionDeniedCount = 0
                        for (i in grantResults.indices) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                            ) {
                                permissionDeniedCount++
                            }
                        }
                        // The denial is recorded only when every result was denied with a
                        // rationale still available. For example, two results both denied with
                        // rationale give 2 == 2 and set the flag, while one of two gives 1 != 2.
                        // An empty grantResults gives 0 and sets nothing.
                        if (permissionDeniedCount > 0 && permissionDeniedCount == grantResults.size) {
                            AppPreferences.obtain(this).setPermissionDenied(true)
                        }
                    }
                }
            }
            19 -> {
                if (MediaDataHolder.isMediaLoaded()) {
                    GalleryManager.getInstance().refreshMedia(this)
                }
                onPermissionsReady()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Landscape always gets the full-screen flag, and other orientations have it cleared.
        if (readOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Applied after the orientation step so that the isFullScreen request keeps the flag even
        // in portrait.
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Every activity except DetailActivity gets top padding equal to the status bar height
            // on the decor view.
            if (this !is DetailActivity) {
                val statusBarHeight = ColorResolver.statusBarHeight(this)
                window?.decorView?.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }
}
