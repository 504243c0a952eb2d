/*
 * Drives a list whose first three rows are fixed entries and whose remaining rows are MusicModel
 * items from dataSource, offset by three. Selection, titles and the source path are read from
 * SelectionProvider every time a row is bound. A click only forwards bindingAdapterPosition to selectItem, so the
 * provider owns the selection and must notify the adapter to redraw. bindItem sets the title and
 * its colour, then hands off by view type to a bind method that sets icon size, background and
 * overlays. Partial updates carrying DownloadEvent payloads change only the download and progress
 * views.
 */
package com.fenvaro.template.editor.ui.simple.music

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.MusicModel
import resources.ColorIds
import resources.DrawableIds
import resources.EditStrings
import resources.LayoutIds
import app.ui.binding.OptionsBinding
import utils.DisplayUtils
import compat.ColorUtils
import ext.isAvailable

/**
 * dataSource holds only the ordinary rows, so adapter position p maps to dataSource[p - 3].
 */
class MusicAdapter(
    private val dataSource: MutableList<MusicModel>,
    private val selectedProvider: SelectionProvider
) : RecyclerView.Adapter<MusicAdapter.MusicViewHolder>() {

    /**
     * Positions passed to and returned from this interface are adapter positions, including the
     * three fixed rows, so getItemTitle must also handle 0 to 2.
     */
    interface SelectionProvider {
        fun getSelectedIndex(): Int
        fun getSelectedPath(): String?
        fun selectItem(position: Int)
        fun getItemTitle(position: Int): String
    }

    /**
     * The music page's side of the list: its slots' labels, the selected slot, and the taps. Row
     * 2 (the template's own music) shows the template's preview picture as its source.
     */
    interface Callback : SelectionProvider {
        fun onCustomMusicClick()
        fun onHideSettings()
        fun previewUrl(): String
        fun configLabel(position: Int): String
        fun selectedPosition(): Int
        fun onItemClick(position: Int)

        override fun getSelectedIndex(): Int = selectedPosition()
        override fun getSelectedPath(): String? = previewUrl()
        override fun selectItem(position: Int) = onItemClick(position)
        override fun getItemTitle(position: Int): String = configLabel(position)
    }

    /**
     * All view types share this holder and one layout; each bind method sets the views it relies
     * on rather than trusting the state left by an earlier bind.
     */
    inner class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val binding = OptionsBinding.bind(itemView)

        fun getBinding(): OptionsBinding = binding

        init {
            // The whole row is the click target, routed to onClick below.
            binding.root.setOnClickListener(this)
        }

        /**
         * The download icon is hidden so the percentage text takes its place.
         */
        fun showProgress(progress: String) {
            binding.iconTwo.visibility = View.GONE
            binding.labelOne.visibility = View.VISIBLE
            binding.labelOne.text = progress
        }

        fun hideProgress() {
            binding.labelOne.visibility = View.GONE
            binding.iconTwo.visibility = View.GONE
        }

        /**
         * Shows the download icon again and puts the retry string into tvProgress without changing
         * its visibility.
         */
        fun showRetry() {
            binding.iconTwo.visibility = View.VISIBLE
            binding.labelOne.text = itemView.context.getString(EditStrings.retry)
        }

        fun showDownloadButton() {
            binding.iconTwo.visibility = View.VISIBLE
            binding.labelOne.visibility = View.GONE
        }

        /**
         * Renders an ordinary track: black frame, a 60dp cover loaded by Glide with a placeholder,
         * and the selection overlay when the provider's index equals bindingAdapterPosition.
         */
        fun bindMusic(musicModel: MusicModel) {
            val selectedIndex = selectedProvider.getSelectedIndex()
            val selected = selectedIndex == bindingAdapterPosition
            // 显示选中
            binding.frameTwo.visibility =
                if (selected) View.VISIBLE else View.GONE
            // 背景与封面
            binding.frameOne.setBackgroundColor(Color.BLACK)
            // The cover is 60dp square, while the placeholder icons of rows 0 and 1 are 24dp.
            val iconLayoutParams = binding.iconOne.layoutParams
            iconLayoutParams.width = DisplayUtils.dp(60)
            iconLayoutParams.height = DisplayUtils.dp(60)
            binding.iconOne.layoutParams = iconLayoutParams

            Glide.with(itemView).load("https://media.example" + musicModel.iconUrl).centerCrop()
                .placeholder(DrawableIds.placeholder)
                .into(binding.iconOne)
            binding.frameTwo.setBackgroundResource(DrawableIds.selectedBackground)

            // 下载状态
            when (musicModel.downloadState) {
                0 -> showDownloadButton()
                1 -> showProgress("${musicModel.downloadProgress}%")
                2 -> hideProgress()
                3 -> showRetry()
            }
            // The editing badge appears only when isAvailable() returns false.
            binding.iconThree.visibility = if (musicModel.isAvailable()) View.GONE else View.VISIBLE
        }

        /**
         * Row 0: a 24dp bundled drawable on the item background, with no download icon and no
         * editing badge.
         */
        fun bindDownloadPlaceholder() {
            binding.iconTwo.visibility = View.GONE
            binding.frameOne.background = ColorUtils.getDrawable(itemView.context, DrawableIds.itemBackground)
            val layoutParams = binding.iconOne.layoutParams
            layoutParams.width = DisplayUtils.dp(24)
            layoutParams.height = DisplayUtils.dp(24)
            binding.iconOne.layoutParams = layoutParams
            Glide.with(itemView).load(DrawableIds.downloadPlaceholder).into(binding.iconOne)
            binding.iconThree.visibility = View.GONE
            binding.frameTwo.setBackgroundResource(DrawableIds.unselectedBackground)
            val selected = selectedProvider.getSelectedIndex() == bindingAdapterPosition
            binding.frameTwo.visibility = if (selected) View.VISIBLE else View.GONE
        }

        /**
         * Row 1: laid out like row 0 with a different drawable, and the editing badge is shown.
         */
        fun bindLocalPlaceholder() {
            binding.iconTwo.visibility = View.GONE
            binding.frameOne.background = ColorUtils.getDrawable(itemView.context, DrawableIds.itemBackground)
            val layoutParams = binding.iconOne.layoutParams
            layoutParams.width = DisplayUtils.dp(24)
            layoutParams.height = DisplayUtils.dp(24)
            binding.iconOne.layoutParams = layoutParams
            Glide.with(itemView).load(DrawableIds.localPlaceholder).into(binding.iconOne)
            binding.iconThree.visibility = View.VISIBLE
            binding.frameTwo.setBackgroundResource(DrawableIds.unselectedBackground)
            val selected = selectedProvider.getSelectedIndex() == bindingAdapterPosition
            binding.frameTwo.visibility = if (selected) View.VISIBLE else View.GONE
            // 选中时隐藏图标
            binding.iconOne.visibility =
                if (binding.frameTwo.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        /**
         * Row 2: previews the provider's selected path at 60dp on a black frame, with the
         * placeholder drawable.
         */
        fun bindSourcePath() {
            binding.iconTwo.visibility = View.GONE
            binding.frameOne.setBackgroundColor(Color.BLACK)
            val iconLayoutParams = binding.iconOne.layoutParams
            iconLayoutParams.width = DisplayUtils.dp(60)
            iconLayoutParams.height = DisplayUtils.dp(60)
            binding.iconOne.layoutParams = iconLayoutParams
            val path = selectedProvider.getSelectedPath()
            Glide.with(itemView).load(path).centerCrop()
                .placeholder(DrawableIds.placeholder)
                .into(binding.iconOne)
            binding.frameTwo.setBackgroundResource(DrawableIds.unselectedBackground)
            val selected = selectedProvider.getSelectedIndex() == bindingAdapterPosition
            binding.frameTwo.visibility = if (selected) View.VISIBLE else View.GONE
            binding.iconThree.visibility = View.GONE
        }

        /**
         * The holder does not redraw itself here; the provider's selectItem must trigger any
         * refresh.
         */
        override fun onClick(v: View?) {
            v?.let {
                selectedProvider.selectItem(bindingAdapterPosition)
            }
        }
    }

    /**
     * Positions 0, 1 and 2 each get their own type equal to the position, and every later position
     * shares type 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 3  // 普通项
        }
    }

    override fun getItemCount(): Int {
        // 前三项为固定项
        return dataSource.size + 3
    }

    /**
     * Every type inflates the same layout; the differences come only from the bind methods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.musicItem, parent, false)
        return MusicViewHolder(view)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Example: with selected index 4, position 4 gets the textSelected colour and binds
     * dataSource[1] through bindMusic.
     */
    fun bindItem(holder: MusicViewHolder, position: Int) {
        if (selectedProvider.getSelectedIndex() == position) {
            holder.getBinding().labelTwo.setTextColor(
                holder.itemView.context.getColor(ColorIds.textSelected)
            )
        } else {
            holder.getBinding().labelTwo.setTextColor(
                holder.itemView.context.getColor(ColorIds.textNormal)
            )
        }

        holder.getBinding().labelTwo.text = selectedProvider.getItemTitle(position)
        // tvProgress is hidden before dispatch, so only bindMusic's progress state can show it
        // again.
        holder.getBinding().labelOne.visibility = View.GONE
        when (getItemViewType(position)) {
            0 -> holder.bindDownloadPlaceholder()
            1 -> holder.bindLocalPlaceholder()
            2 -> holder.bindSourcePath()
            else -> holder.bindMusic(dataSource[position - 3])
        }
    }

    override fun onBindViewHolder(
        holder: MusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPayloads(holder, position, payloads)
    }

    fun bindPayloads(
        holder: MusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, as RecyclerView delivers for a plain change
        // notification.
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            // Events are applied in order, so the last one decides the final state: [Progress 30,
            // Success] ends with progress hidden. The row is chosen by position; the event's
            // musicModel is not read here.
            payloads.forEach { event ->
                when (event) {
                    is DownloadEvent.Start -> holder.showProgress("0%")
                    is DownloadEvent.Progress -> holder.showProgress("${event.progress}%")
                    is DownloadEvent.Success -> holder.hideProgress() // 下载成功后隐藏进度
                    is DownloadEvent.Failed -> holder.showRetry()  // 下载失败显示重试
                }
            }
        }
    }
}
