package com.fenvaro.video.editor.common.ui.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

/**
 * Runs in the view scope but repeats on the fragment lifecycle. It is cancelled below RESUMED and
 * restarted on each resume.
 */
fun Fragment.observeOnResumed(block: suspend () -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch {
        this@observeOnResumed.repeatOnLifecycle(Lifecycle.State.RESUMED) { block() }
    }

/**
 * Same as observeOnResumed, keyed on STARTED.
 */
fun Fragment.observeOnStarted(block: suspend () -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch {
        this@observeOnStarted.repeatOnLifecycle(Lifecycle.State.STARTED) { block() }
    }

/**
 * Runs block in the view's scope each time the fragment is started (cancelled when it stops), as
 * the panels collect the editor's flows.
 */
fun Fragment.launchWhenStarted(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }

/** Same as launchWhenStarted, while the fragment is resumed. */
fun Fragment.launchWhenResumed(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, block)
    }

/** launchWhenStarted on fragment, as the panels that pass themselves call it. */
@JvmName("launchWhenStartedOf")
fun launchWhenStarted(fragment: Fragment, block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit) =
    fragment.launchWhenStarted(block)
