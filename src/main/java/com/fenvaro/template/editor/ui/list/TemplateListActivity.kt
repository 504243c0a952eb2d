/*
 * Shows the template list screen. onCreate drops the title bar, inflates the container layout and
 * paints both the status and navigation bars in the background color. It then places a
 * TemplateListFragment2 in the fragment container.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fenvaro.template.editor.R
import ui.ext.replaceFragment

/**
 * TemplateListActivity
 *
 * Activity that hosts the template list screen.
 */
class TemplateListActivity : AppCompatActivity() {

    /**
     * Initializes the activity, colors the system bars and shows the template list fragment.
     *
     * @param savedInstanceState If the activity is being re-initialized, this contains the previous saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before the content view is set, because requesting
        // one afterwards throws, so this must stay ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_list)

        window?.statusBarColor = ContextCompat.getColor(this, R.color.colorBackground)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorBackground)

        // Theme mode 0, with the top space kept visible.
        replaceFragment(
            TemplateListFragment2.newInstance(0, showBackButton = true),
            R.id.fragment_container,
            "javaClass",
            false
        )
    }
}
