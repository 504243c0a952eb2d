package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvaro.photos.gallery.simple.R

/**
 * GalleryPickerActivity's page: hosts AlbumPickerFragment with the activity's extras. With
 * "key-select-album" a tapped album comes back as "key-result-pick-album"; with "key-album-name"
 * the picked media are added to or removed from that album.
 */
class PickerHostFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallery_picker_host, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On recreation the child fragment manager restores the album picker itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.gallery_picker_host_container, AlbumPickerFragment.newInstance(arguments))
                .commitNow()
        }
    }

    companion object {
        fun newInstance(extras: Bundle?) = PickerHostFragment().apply { arguments = extras }
    }
}
