package com.fenvaro.photos.gallery.simple.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.MediaAdapter
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Warms Glide's cache with the thumbnails of the next maxPreload cells below the last visible
 * one whenever the grid comes to rest, so a slow fling lands on pictures that are ready.
 */
class MediaPreloadListener(
    context: Context,
    private val adapter: MediaAdapter,
    private val maxPreload: Int,
    private val scope: CoroutineScope
) : RecyclerView.OnScrollListener() {
    private val appContext = context.applicationContext
    private var job: Job? = null
    var thumbnailSize = 256

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val last = (recyclerView.layoutManager as? GridLayoutManager)?.findLastVisibleItemPosition() ?: return
        val models = (last + 1 until minOf(adapter.itemCount, last + 1 + maxPreload))
            .mapNotNull { (adapter.getItem(it) as? MediaItem)?.thumbnailSource }
        job?.cancel()
        job = scope.launch(Dispatchers.IO) {
            models.forEach { Glide.with(appContext).load(it).preload(thumbnailSize, thumbnailSize) }
        }
    }
}
