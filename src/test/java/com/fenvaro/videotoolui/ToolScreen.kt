package com.fenvaro.videotoolui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import org.junit.Assert.assertTrue
import testsupport.waitFor

/** A video tool's screen as the tests drive it: its pages' nav host and its VideoToolViewModel. */
class ToolScreen(val activity: FragmentActivity) {
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val viewModel = ViewModelProvider(activity)[VideoToolViewModel::class.java]

    /** The page the tool shows, once it is an [F] and [ready] holds (at most 60 s); fails naming [what]. */
    inline fun <reified F : Fragment> page(what: String, crossinline ready: (F) -> Boolean): F {
        var page: F? = null
        assertTrue(what, waitFor(60) {
            page = host.childFragmentManager.primaryNavigationFragment as? F
            page?.let(ready) == true
        })
        return page!!
    }

    /** Waits (at most 60 s) for the saved screen to list the tool's result; fails naming [what] and where the tool is. */
    fun awaitSaved(what: String) {
        val listed = waitFor(60) {
            host.navController.currentDestination?.id == R.id.media_saved_fragment && viewModel.snapshotItems.isNotEmpty()
        }
        assertTrue("$what (at ${host.navController.currentDestination?.label}, ${viewModel.liveItems.value?.size} saved)", listed)
    }
}
