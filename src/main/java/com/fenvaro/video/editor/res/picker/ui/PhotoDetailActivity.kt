/*
 * Hosts PhotoDetailFragment in full screen for one media item and hands the last item shown back
 * to the caller when it closes. onCreate reads the picker parameters, media type and shared item,
 * places the fragment in fl1, and collects the view model's app bar actions while started, showing
 * or hiding the system bars. Back presses go through supportFinishAfterTransition. That reaches
 * finishAfterTransition, which sets RESULT_OK with the media type and the fragment's current media
 * before the exit transition.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import ui.binding.TwoFrameBinding
import java.lang.reflect.Field
import kotlinx.coroutines.launch
import res.R

class PhotoDetailActivity : PhotoDetailActivityBase() {

    private val viewModel: MediaPickerViewModel by viewModels()

    private var binding: TwoFrameBinding? = null
    private lateinit var detailFragment: PhotoDetailFragment
    /**
     * Defaults to 1 when the intent has no ARG_MEDIA_TYPE, and is sent back unchanged in the
     * result.
     */
    private var mediaType = 1
    private var sharedMediaItem: MediaItem? = null
    private lateinit var windowInsetsController: WindowInsetsControllerCompat

    companion object {
        const val ARG_MEDIA_TYPE = "arg_media_type"
        const val ARG_SHARED_MEDIA_ITEM = "arg_shared_media_item"
    }

    /**
     * 解除屏幕方向的锁定状态，使其可以根据重力感应改变横竖屏状态
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun unlockScreenOrientation() {
        // Reaches Activity's private mActivityInfo by reflection and sets its orientation to
        // unspecified. Any failure is only printed, and the declared orientation stays in place.
        val activityClass = Activity::class.java
        try {
            val mActivityInfoField: Field = activityClass.getDeclaredField("mActivityInfo")
            mActivityInfoField.isAccessible = true
            val mActivityInfo = mActivityInfoField.get(this)
            (mActivityInfo as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            mActivityInfoField.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 当前Activity的窗口是否是带半透明的（防止Activity的样式为Theme.Translucent.*）
     *
     * @return true为是带半透明的，false为不带半透明的
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun isTranslucentWindow(): Boolean {
        // Resolves the internal Window styleable array against this activity's theme and asks
        // ActivityInfo.isTranslucentOrFloating through reflection. Any reflection failure leaves
        // the result false.
        var isTranslucent = false
        var typedArray: TypedArray? = null
        try {
            // 获取系统资源文件中属性为Window的属性列表
            val ar = Class.forName("com.android.internal.R\$styleable")
                .getField("Window").get(null) as IntArray
            typedArray = obtainStyledAttributes(ar)
            val method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            method.isAccessible = true
            isTranslucent = method.invoke(null, typedArray) as Boolean
            method.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Done in finally so the TypedArray is recycled even when the lookup or the invoke
            // call throws.
            typedArray?.recycle()
        }
        return isTranslucent
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked only on API level 26, before super.onCreate. On every other level the declared
        // orientation is left alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            //android 8.0特殊适配主要是半透明主题的屏幕方向锁定问题
            unlockScreenOrientation()
        }
        super.onCreate(savedInstanceState)
        windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // Hidden system bars reappear for a short time after a swipe from the screen edge.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // A missing extra falls back to a default PickerParameters.
        val parameters = IntentCompat.getParcelableExtra(
            intent,
            "fragment_args",
            PickerParameters::class.java
        ) ?: PickerParameters()
        binding = TwoFrameBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        mediaType = intent.getIntExtra(ARG_MEDIA_TYPE, 1)
        // After recreation, the fragment restored in fl1 still carries its "mediaItem" argument,
        // and that item takes priority. On first launch fl1 is empty, so the ARG_SHARED_MEDIA_ITEM
        // extra from the intent is used.
        sharedMediaItem =
            supportFragmentManager.findFragmentById(R.id.fl1)?.arguments?.let {
                BundleCompat.getParcelable(it, "mediaItem", MediaItem::class.java)
            } ?: IntentCompat.getParcelableExtra(
                intent,
                ARG_SHARED_MEDIA_ITEM,
                MediaItem::class.java
            )
        detailFragment =
            PhotoDetailFragment(parameters, mediaType, sharedMediaItem)
        // The replace runs on every onCreate, so a restored fragment is swapped for a new one
        // built from the same item.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl1, detailFragment)
            .commit()
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Finishes with the shared-element return transition, which goes through the
                // finishAfterTransition override below.
                supportFinishAfterTransition()
            }
        })

        lifecycleScope.launch {
            // Collection pauses when the activity drops below STARTED and resumes when it starts
            // again. Bars change only when isWithSystemBars is set, and every other action is
            // ignored.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.appBarStateFlow.collect {
                    when (it) {
                        is MediaPickerViewModel.PickerAction.AppBarAction.ShowAppBars -> {
                            if (it.isWithSystemBars) {
                                windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
                            }
                        }

                        is MediaPickerViewModel.PickerAction.AppBarAction.HideAppBars -> {
                            if (it.isWithSystemBars) {
                                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                            }
                        }

                        else -> {
                            // no-op
                        }
                    }
                }
            }
        }
    }
    override fun finishAfterTransition() {
        val data = Intent().apply {
            putExtra(ARG_MEDIA_TYPE, mediaType)
            // currentMedia is read from the fragment at finish time, so the caller gets the item
            // shown last, which may differ from the one it opened with.
            putExtra(ARG_SHARED_MEDIA_ITEM, detailFragment.currentMedia)
        }
        // The result is RESULT_OK on every exit through this path, including a plain back press.
        setResult(Activity.RESULT_OK, data)
        super.finishAfterTransition()
    }
}
