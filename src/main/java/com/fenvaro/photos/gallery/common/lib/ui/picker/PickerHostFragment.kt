package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R
import kotlinx.coroutines.launch

/**
 * The album picker's page (GalleryPickerActivity with "key-select-album"): the device's folders;
 * a tap hands the album back as "key-result-pick-album". Movie folders are left out unless
 * "supportMoviesDir" (a selection without photos) allows them.
 */
class PickerHostFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallery_picker_host, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.gallery_picker_albums)
        list.layoutManager = LinearLayoutManager(view.context)
        val supportMovies = arguments?.getBoolean("supportMoviesDir", false) ?: false
        viewLifecycleOwner.lifecycleScope.launch {
            val albums = MediaRepository.getInstance(requireContext()).getAlbumsByMediaType(1)
                .filter { it.albumType == AlbumItem.TYPE_FOLDER }
                .filter { supportMovies || !isMoviesDir(it) }
            list.adapter = AlbumAdapter(albums)
        }
    }

    private fun isMoviesDir(album: AlbumItem): Boolean =
        album.path?.split('/')?.contains("Movies") == true

    private fun onPicked(album: AlbumItem) {
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("key-result-pick-album", album))
        activity.finish()
    }

    private inner class AlbumAdapter(val albums: List<AlbumItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context).apply {
                minHeight = (48 * resources.displayMetrics.density).toInt()
                setPadding(minHeight / 3, 0, 0, 0)
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val album = albums[position]
            (holder.itemView as TextView).text = album.getDisplayName(holder.itemView.context)
            holder.itemView.setOnClickListener { onPicked(album) }
        }

        override fun getItemCount() = albums.size
    }

    companion object {
        fun newInstance(extras: Bundle?) = PickerHostFragment().apply { arguments = extras }
    }
}
