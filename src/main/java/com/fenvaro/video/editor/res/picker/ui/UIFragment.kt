package com.fenvaro.video.editor.res.picker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Base of MediaPickerFragment: the subclass makes its binding in getViewBinding() (whose root is
 * the fragment's view), sets the view up in initView, and loads data and observes its view model
 * in the two suspend hooks, each in its own view-lifecycle coroutine.
 */
abstract class UIFragment<VB : Any> : Fragment() {

    private var binding: VB? = null

    /** The binding made in onCreateView (its getter is renamed: getViewBinding() makes it). */
    val viewBinding: VB
        @JvmName("requireViewBinding") get() = binding!!

    abstract fun getViewBinding(): VB

    open fun initView(view: View, savedInstanceState: Bundle?) {}

    open suspend fun initData(view: View, savedInstanceState: Bundle?) {}

    open suspend fun initDataObserver(binding: VB) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewBinding = getViewBinding().also { binding = it }
        val root = viewBinding.javaClass.getMethod("getRoot").invoke(viewBinding)
        return root as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch { initData(view, savedInstanceState) }
        viewLifecycleOwner.lifecycleScope.launch { initDataObserver(viewBinding) }
    }
}
