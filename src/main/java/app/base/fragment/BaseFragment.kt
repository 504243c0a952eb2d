package app.base.fragment

import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * The tool screens' base: while the fragment is started, the system back press goes to
 * [onBackPressed] (default: up in the navigation graph, else the activity finishes).
 * [getLogTag] names the screen in the log.
 */
abstract class BaseFragment : Fragment() {

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(getLogTag(), "onCreate")
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    open fun getLogTag(): String = javaClass.simpleName

    /** Whether the system back press goes to [onBackPressed] while the fragment is started. */
    fun setBackPressEnabled(enabled: Boolean) {
        backCallback.isEnabled = enabled
    }

    /** Runs once the screen's view is laid out (before its first draw): the postponed enter transition starts. */
    open fun onViewReady() {
        startPostponedEnterTransition()
    }

    /** Whether the user may leave this screen while its work runs (the transcode screen may not). */
    open fun isCancelable(): Boolean = true

    /** Back is this screen's own: [onBackPressed] answers it instead of the activity. */
    fun disableOnBackPressed() {
        backCallback.isEnabled = true
    }

    /** Back: up in the navigation graph when there is a previous screen, else finish. */
    open fun onBackPressed() {
        val navigated = runCatching { findNavController().navigateUp() }.getOrDefault(false)
        if (!navigated) activity?.finish()
    }
}
