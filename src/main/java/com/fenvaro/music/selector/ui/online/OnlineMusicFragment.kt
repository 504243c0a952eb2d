/*
 * Shows one group of online music items in a list and handles the row actions the adapter reports
 * back through OnlineGroupHandler. The tag and group id come from the arguments or the saved
 * state. They pick which view-model flow fills the list and filter which emissions apply to this
 * fragment. Row taps drive the shared AudioPlayer2 singleton, using its group id and user data to
 * tell whether this row is the one playing. Download progress reaches rows through
 * OnlineDownloadListener, which shares pendingDownloads and pendingLock with removeItem. Choosing
 * an item returns it to the host activity as a result.
 */
package com.fenvaro.music.selector.ui.online

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.data.MusicOnline

import databinding.FragmentOnlineBinding
import cache.CacheManager
import cache.DownloadManager
import listener.DownloadListener
import playback.AudioPlayer2
import playback.PlaybackController
import com.fenvaro.music.selector.ui.search.HideKeyBoardListener
import app.music.util.musicDurationLabel
import app.music.util.musicSizeLabel

import java.io.File
import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class OnlineMusicFragment : Fragment(), OnlineGroupHandler {
    companion object {
        private const val TAG = "tag"
        private const val GROUP_ID = "group_id"
        /**
         * The tag and group id are stored in the arguments so onCreate can read them back after
         * the fragment is recreated.
         */
        fun newInstance(tag: String, groupId: Long): OnlineMusicFragment {
            val fragment = OnlineMusicFragment()
            val args = Bundle()
            args.putString(TAG, tag)
            args.putLong(GROUP_ID, groupId)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentOnlineBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * from the !! operator.
     */
    private val binding: FragmentOnlineBinding
        get() = _binding!!
    private val viewModel: OnlineViewModel by activityViewModels()
    private var tag: String? = null
    /**
     * This default is always replaced in onCreate when a bundle exists; a missing key yields -1,
     * which onViewCreated treats as invalid.
     */
    private var groupId: Long = -10000
    private lateinit var downloadManager: DownloadManager
    private lateinit var adapter: MusicOnlineAdapter
    /**
     * Holds the ids whose rows removeItem marked as downloading but which are not cached yet.
     * Entries are added in removeItem and cleared by OnlineDownloadListener on completion or
     * error, under pendingLock.
     */
    private val pendingDownloads = mutableListOf<Long>()
    private val pendingLock = ReentrantLock()
    private var downloadListener: DownloadListener? = null

    /**
     * Set by selectItem so that onDestroyView clears the player listener only if this fragment
     * used the player.
     */
    private var hasPlayed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The saved state takes priority over the arguments, so values saved in
        // onSaveInstanceState win after recreation.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString(TAG, null)
            groupId = savedInstanceState.getLong(GROUP_ID, -1)
        } else {
            val bundle = arguments
            if (bundle != null) {
                tag = bundle.getString(TAG, null)
                groupId = bundle.getLong(GROUP_ID, -1)
            }
        }
        downloadManager = DownloadManager.getInstance(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentOnlineBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here leaves the adapter uninitialized and starts no collectors, so the
        // adapter-based methods below must not be reached for an invalid group.
        if (groupId == -1L || TextUtils.isEmpty(tag)) {
            return
        }
        binding.onlineRecyclerView.setHasFixedSize(true)
        adapter = MusicOnlineAdapter(this)
        binding.onlineRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.onlineRecyclerView.adapter = adapter
        // Each collector is launched in the fragment's scope but bound to the view lifecycle. It
        // runs while the view is at least CREATED and is cancelled when the view is destroyed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                getGroupFlow(groupId).collect(ListStateCollector(this@OnlineMusicFragment))
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The messageEvents flow carries group ids; GroupIdCollector reloads only when the
                // id equals this fragment's group.
                viewModel.messageEvents.collect(GroupIdCollector(this@OnlineMusicFragment))
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Every groupsFlow emission, whatever its value, schedules a reload of this group
                // through LikeCollector.
                viewModel.groupsFlow.collect(LikeCollector(this@OnlineMusicFragment))
            }
        }

        if (groupId == -700L) {
            // Hide the parent's keyboard once the user starts dragging the list
            binding.onlineRecyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Does nothing unless the parent fragment implements HideKeyBoardListener.
                    if (parentFragment is HideKeyBoardListener) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            (parentFragment as HideKeyBoardListener).hideKeyBoard()
                        }
                    }
                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TAG, tag)
        outState.putLong(GROUP_ID, groupId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The player is a shared singleton, so its listener is cleared only when this fragment
        // started playback.
        if (hasPlayed)
            AudioPlayer2.setListener(null)
    }

    /**
     * The position must index into adapter.currentList, or this throws.
     */
    fun getItemId(position: Int) = adapter.currentList[position].id

    /**
     * Builds the full remote address by prefixing the item's url with a fixed media base.
     * toggleItem builds the same string, and it serves as the key for the cache and download
     * managers.
     */
    override fun getNameAt(position: Int) =
        "https://media.example/music/${adapter.currentList[position].url}"

    /**
     * Fixed ids select dedicated flows, for example -100 the favorites flow and -700 the top flow;
     * any other id, including real group ids, uses songListEvents.
     */
    fun getGroupFlow(groupId: Long) = when (groupId) {
        -100L -> viewModel.favoritesFlow
        -200L -> viewModel.downloadedFlow
        -300L -> viewModel.songsFlow
        -400L -> viewModel.recentFlow
        -700L -> viewModel.topFlow
        else -> viewModel.songListEvents
    }

    fun searchByTitle(title: String) {
        if (activity != null && isAdded) {
            // This assumes onCreate set the tag; a null tag throws here.
            viewModel.searchSongs(groupId, tag!!, title)
        }
    }

    override fun getGroupId() = groupId

    /**
     * The remote url is mapped to its proxy name first, because the cache manager checks cache
     * state by that name.
     */
    override fun hasGroupName(url: String): Boolean {
        val cacheManager = CacheManager.getInstance(context)
        val name = cacheManager.getProxyUrl(url)
        return cacheManager.isCached(name)
    }

    override fun queryGroup(url: String): CacheStatus {
        val cached = downloadManager.isCached(url)
        val downloading = downloadManager.isDownloading(url)
        // Cached is checked first, so an item that reports both cached and downloading yields
        // CACHED.
        return if (cached) {
            CacheStatus.CACHED
        } else if (downloading) {
            CacheStatus.DOWNLOADING
        } else {
            CacheStatus.NO_CACHE
        }
    }

    override fun containsItem(id: Long) = viewModel.isLiked(id)

    /**
     * If the url is not cached yet, the row shows DOWNLOADING and its id is queued in
     * pendingDownloads until OnlineDownloadListener reports 100. If it is already cached, it is
     * marked downloaded right away.
     */
    override fun removeItem(position: Int) {
        val id = getItemId(position)
        val url = getNameAt(position)
        val result = downloadManager.isCached(url)
        // This is null when the row is off screen; then only the view model and pending list
        // change.
        val viewHolder = binding.onlineRecyclerView.findViewHolderForAdapterPosition(position)
        if (!result) {
            viewHolder?.let {
                (viewHolder as MusicOnlineViewHolder).updateStatus(CacheStatus.DOWNLOADING)
            }
            synchronized(pendingLock) {
                pendingDownloads.add(id)
            }
        } else {
            viewModel.updateDownloaded(id, true)
            viewHolder?.let {
                (viewHolder as MusicOnlineViewHolder).updateStatus(CacheStatus.CACHED, true)
            }
        }
    }

    override fun isPositionSelected(position: Int): Boolean {
        val item = adapter.currentList[position]
        return viewModel.isDownloaded(item.id)
    }

    override fun selectItem(position: Int) {
        hasPlayed = true
        val id = getItemId(position)
        val url = getNameAt(position)
        val viewHolder = binding.onlineRecyclerView.findViewHolderForAdapterPosition(position)
        val player = AudioPlayer2
        val controller = player.getUserData()
        // Tapping the row that is already loaded for this group toggles pause and start; any other
        // row switches the player to a new source.
        if (controller == id && player.getGroupId() == groupId) {
            if (player.isPlaying()) {
                player.pause()
            } else {
                player.start()
            }
        } else {
            // Group id and user data are set before prepare so the prepared callback can tell
            // whether this item is still the current one.
            player.setGroupId(groupId)
            player.setUserData(id)
            val cacheManager = CacheManager.getInstance(context)
            // The previous row's listener is removed first, so only the newly selected row
            // receives progress updates.
            downloadListener?.let {
                cacheManager.removeListener(it)
            }
            val name = cacheManager.getProxyUrl(url)
            val holder = viewHolder as MusicOnlineViewHolder
            downloadListener = OnlineDownloadListener(holder, this@OnlineMusicFragment, cacheManager, id)
            cacheManager.addListener(url, downloadListener!!)
            // This restores the DOWNLOADING state on the new holder when removeItem already queued
            // this id.
            if (pendingDownloads.contains(id)) {
                holder.updateStatus(CacheStatus.DOWNLOADING)
            }
            player.setDataSource(name!!)

            player.setOnPreparedListener { mediaPlayer ->
                if (groupId == player.getGroupId() && id == player.getUserData()) {
                    mediaPlayer.isLooping = true
                    mediaPlayer.start()
                    (viewHolder as PlaybackController).onStart()
                }
            }
            player.prepare()
        }
    }

    /**
     * Returns the chosen item to the host activity as a RESULT_OK intent, then finishes that
     * activity.
     */
    override fun toggleItem(position: Int) {
        activity?.let { activity ->
            val item = adapter.currentList[position]
            val url = "https://media.example/music/${item.url}"
            val fileUri = downloadManager.getCacheFile(url)
            // The item's id in the result is the path of its local cache file, not the remote url.
            val id = fileUri.path
            val name = item.title + " - " + item.author
            val duration = item.musicDurationLabel()
            val size = item.musicSizeLabel()
            // Converts the duration to milliseconds; for example, a duration of 3 becomes 3000.
            val timestamp = (item.duration * 1000).toLong()
            val musicItem = MusicItem(id, name, duration, size, 0, false, timestamp, false)
            val intent = Intent()
            intent.putExtra("music_item", musicItem)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * Despite the name, this updates the liked state. Unliking the item that is playing from group
     * -100 also stops the player and resets its user data to -1.
     */
    override fun setDownloaded(id: Long, isLike: Boolean) {
        val player = AudioPlayer2
        // Stop the song that is playing from the liked group when it gets unliked
        if (groupId == player.getGroupId() && groupId == -100L) {
            if (player.getUserData() == id) {
                player.stop()
                player.setUserData(-1)
            }
        }
        viewModel.updateLiked(id, isLike)
    }

    override fun deleteGroup(url: String) {}

    /**
     * Applies list states emitted for this group to the adapter and the empty indicator.
     */
    private class ListStateCollector(
        private val fragment: OnlineMusicFragment
    ) : FlowCollector<OnlineListItem?> {
        override suspend fun emit(value: OnlineListItem?) {
            when (value) {
                is OnlineListItem.Category -> {
                    // Flows come from an activity-scoped view model shared by several fragments,
                    // so emissions for another tag or group are ignored.
                    if (fragment.tag == value.tag && fragment.groupId == value.groupId) {
                        val data = value.data
                        fragment.adapter.submitList(data.filterIsInstance<MusicOnline>())
                        // The indicator follows the unfiltered data, while the adapter receives
                        // only the MusicOnline entries.
                        if (data.isEmpty()) {
                            fragment.binding.indicator.visibility = View.VISIBLE
                        } else {
                            fragment.binding.indicator.visibility = View.GONE
                        }
                    }
                }
                is OnlineListItem.Loading -> {}
                null -> {}
            }
        }
    }

    private class LikeCollector(
        private val fragment: OnlineMusicFragment
    ) : FlowCollector<LikeEvent?> {
        override suspend fun emit(value: LikeEvent?) {
            // The reload runs on the main thread after a 200 ms delay, and it reads the group and
            // tag at that time.
            fragment.binding.onlineRecyclerView.postDelayed({
                fragment.viewModel.loadSongs(
                    fragment.groupId,
                    fragment.tag!!
                )
            }, 200)
        }
    }

    private class GroupIdCollector(
        private val fragment: OnlineMusicFragment
    ) : FlowCollector<Long?> {
        override suspend fun emit(value: Long?) {
            // A null value never matches, because groupId is a non-null Long.
            if (value == fragment.groupId) {
                fragment.viewModel.loadSongs(fragment.groupId, fragment.tag!!)
            }
        }
    }

    /**
     * Tracks one selected row's download: it forwards progress to the holder and finishes any
     * pending download for itemId.
     */
    class OnlineDownloadListener(
        private val holder: MusicOnlineViewHolder,
        private val fragment: OnlineMusicFragment,
        private val manager: CacheManager,
        private val itemId: Long
    ) : DownloadListener {
        override fun onProgress(url: String?, file: File, progress: Int) {
            holder.setDownloadProgress(progress)
            // At 100, a pending id is marked downloaded and its row cached. The listener
            // unregisters itself whether or not the id was pending.
            if (progress == 100) {
                synchronized(fragment.pendingLock) {
                    if (fragment.pendingDownloads.contains(itemId)) {
                        fragment.viewModel.updateDownloaded(itemId, true)
                        holder.updateStatus(CacheStatus.CACHED, true)
                        fragment.pendingDownloads.remove(itemId)
                    }
                }
                manager.removeListener(this)
            }
        }

        /**
         * On failure the id leaves the pending list, the row resets to NO_CACHE, and the listener
         * unregisters itself.
         */
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
            synchronized(fragment.pendingLock) {
                fragment.pendingDownloads.remove(itemId)
            }
            holder.updateStatus(CacheStatus.NO_CACHE)
            manager.removeListener(this)
        }
    }
}
