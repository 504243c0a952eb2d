/*
 * Shows three sticker tabs in a horizontal list and forwards a tab tap to the host's sticker
 * listener. `onCreate` takes that listener from the host activity when it is an `EditorHost`.
 * `onViewCreated` then builds one `StickerItem` per index from the parallel type, icon and name
 * arrays and attaches the adapter. When the adapter reports a tab id, `onTabSelected` compares it
 * with the ids in `TabIds` and makes the matching listener call.
 */
package com.fenvaro.lib.photos.editor.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.StickerAdapter
import A4.StickerItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import labels.LayerDefaults
import n4.DrawableRes
import n4.EditorStringIds
import n4.LayoutRes
import n4.ResourceIds
import editor.EditorHost
import r4.StickerListener

internal class StickerFragment : Fragment(), StickerAdapter.Listener {
    private lateinit var stickerRecycler: RecyclerView
    private var stickerAdapter: StickerAdapter? = null
    /**
     * Reused across view recreation, which is why initList clears it before refilling.
     */
    private val stickerItems: MutableList<StickerItem> = ArrayList()
    private val stickerIcons = intArrayOf(
        DrawableRes.stickerFirstTab,
        DrawableRes.stickerSecondTab,
        DrawableRes.stickerThirdTab
    )
    private val stickerNames = intArrayOf(
        LayerDefaults.firstTabName,
        EditorStringIds.stickerSecondTab,
        EditorStringIds.stickerThirdTab
    )

    /**
     * Type values for the items; they equal the ids held in TabIds.
     */
    private val stickerTypes = intArrayOf(
        0,
        1,
        2

    )
    private var selectedId = TabIds.tabs.firstTab
    private var mHost: EditorHost? = null
    private var stickerListener: StickerListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this.activity
        if (activity is EditorHost) mHost = activity
        mHost?.let {
            stickerListener = it.stickerListener()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutRes.fragmentSticker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initList()
    }

    private fun initView(view: View) {
        stickerRecycler = view.findViewById(ResourceIds.stickerRecycler)
    }

    // init RecyclerView
    private fun initList() {
        // The fragment can outlive its view, so without this clear a recreated view would show
        // each tab twice.
        stickerItems.clear()
        // The icon, name and type arrays are read by the same index, so all three must stay the
        // same length.
        for (i in stickerIcons.indices) {
            stickerItems.add(StickerItem(stickerTypes[i], stickerIcons[i], stickerNames[i]))
        }
        val options = Glide.with(this)
            .asBitmap()
            .apply(RequestOptions.centerInsideTransform())
        stickerRecycler.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        stickerAdapter = StickerAdapter(requireContext(), options, stickerItems)
        stickerRecycler.adapter = stickerAdapter
        stickerAdapter?.setListener(this)
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class TabIds {
        /**
         * Ids 0 to 2 with private setters, so only this companion can change them.
         */
        companion object tabs {
            var firstTab = 0
                private set
            var secondTab = 1
                private set
            var thirdTab = 2
                private set
        }
    }

    /**
     * An id matching none of the three tabs is ignored, and with no EditorHost the listener is
     * null, so nothing is called.
     */
    override fun onTabSelected(tabId: Int) {
        if (tabId == TabIds.tabs.firstTab) {
            stickerListener?.onFirstTabSelected()
        } else if (tabId == TabIds.tabs.secondTab) {
            stickerListener?.onSecondTabSelected()
        } else if (tabId == TabIds.tabs.thirdTab) {
            stickerListener?.onThirdTabSelected()
        }
    }
}
