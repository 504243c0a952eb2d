/*
 * Hosts the materials screen: it sets up an untitled window drawn under a light status bar,
 * inflates the activity layout and places a MaterialTabFragment into R.id.content, tagged with
 * that fragment's qualified class name.
 */
package com.fenvaro.video.materials.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.materials.R
import com.fenvaro.video.materials.ui.material.MaterialTabFragment
import fragment.addFragmentWithDefaults

class MaterialHomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // 实现沉浸式状态栏
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_home)

        addFragmentWithDefaults(
            this@MaterialHomeActivity,
            MaterialTabFragment.newInstance(),
            R.id.content,
            tag = MaterialTabFragment::class.qualifiedName,
            allowStateLoss = false
        )
    }
}
