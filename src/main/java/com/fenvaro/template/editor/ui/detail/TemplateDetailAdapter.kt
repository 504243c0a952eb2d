/*
 * Binds TemplateModel items to view holders inflated from the detail item layout. ListAdapter
 * computes list changes with TemplateDiffUtils.diffCallback, and every holder shares the adapter's
 * listener and HttpProxyCacheServer.
 */
package com.fenvaro.template.editor.ui.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.template.editor.data.TemplateModel
import com.danikula.videocache.HttpProxyCacheServer
import resources.LayoutIds

internal class TemplateDetailAdapter(
    private val detailClickListener: DetailListener,
    private val httpProxyCacheServer: HttpProxyCacheServer
) : ListAdapter<TemplateModel, TemplateViewHolder>(TemplateDiffUtils.diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutIds.templateDetailItem, parent, false)
        return TemplateViewHolder(view, this.detailClickListener, this.httpProxyCacheServer)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the ListAdapter.
        holder.bind(getItem(position))
    }

}
