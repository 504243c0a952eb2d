/*
 * Shows favorite templates and keeps them current. It asks the view model to load the favorites
 * and observes the favorite state. While it is registered on the default EventBus, every
 * FavoriteChangedEvent triggers a full reload.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import event.LikeChangedEvent as FavoriteChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class FavoriteTemplateListFragment : TemplateListFragment() {
    override fun loadTemplates() {
        viewModel.loadFavoriteTemplates()
    }

    override fun getTemplateState() = viewModel.favoriteTemplateState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each register here must be paired with the unregister in onDestroy, since EventBus throws if
        // the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FavoriteChangedEvent) {
        viewModel.loadFavoriteTemplates()
    }

    companion object {
        fun newInstance(themeMode: Int = 0, hideTopSpace: Boolean = false): FavoriteTemplateListFragment {
            val fragment = FavoriteTemplateListFragment()
            fragment.arguments = Bundle().apply {
                putInt("themeMode", themeMode)
                // Marks this fragment as the favorites list in its arguments.
                putBoolean("isFavorite", true)
                putBoolean("hideTopSpace", hideTopSpace)
            }
            return fragment
        }
    }
}
