/*
 * Shows the sound effects of one online group, plays the tapped effect through the shared
 * AudioPlayer2 object, and hands a chosen effect back to the host activity. The adapter calls back
 * through the OnlineGroupHandler methods, and each row is keyed by the full download address from
 * getNameAt, which the cache and download managers use to report cached or downloading state.
 * selectItem either toggles the current effect or registers one DownloadListener, starts a
 * download and prepares playback from the cache path. downloadingUrls holds the addresses of
 * downloads this fragment started that have not yet finished, and subclasses fill the adapter
 * through observeGroup.
 */
package com.fenvaro.music.selector.ui.effect

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cache.CacheManager
import cache.DownloadManager
import com.fenvaro.music.selector.data.EffectOnlineGroup
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.online.CacheStatus
import com.fenvaro.music.selector.ui.online.OnlineGroupHandler
import databinding.FragmentEffectBinding
import listener.DownloadListener
import playback.AudioPlayer2
import playback.PlaybackController
import app.music.util.effectDurationLabel
import app.music.util.effectSizeLabel
import java.io.File

abstract class BaseEffectFragment : Fragment(), OnlineGroupHandler {
    /**
     * Group whose id getGroupId reports; while it is null, getGroupId returns -1.
     */
    var onlineGroup: EffectOnlineGroup? = null
    private var _binding: FragmentEffectBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView, because onDestroyView nulls the backing
     * field and this getter then throws.
     */
    protected val binding get() = _binding!!
    protected lateinit var adapter: EffectAdapter
    /**
     * Scoped to the host activity, so every fragment of this type in that activity shares one view
     * model.
     */
    protected val viewModel: EffectViewModel by activityViewModels()
    private lateinit var downloadManager: DownloadManager
    /**
     * The listener registered by the latest selectItem call, kept with the address it was
     * registered under so it can be removed from the same key later.
     */
    private var downloadListener:DownloadListener? = null
    private var downloadListenerName: String? = null
    /**
     * hasGroupName answers from this list.
     */
    private val downloadingUrls = mutableListOf<String>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.setHasFixedSize(true)
        adapter = EffectAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Must follow the adapter assignment, because adapter is lateinit and observeGroup submits
        // lists to it.
        observeGroup()
    }

    override fun queryGroup(url: String): CacheStatus {
        val isCached: Boolean = downloadManager.isCached(url)
        val isDownloading: Boolean = downloadManager.isDownloading(url)
        // Cached is checked first, so an address that is both cached and downloading reports
        // CACHED.
        return if (isCached) CacheStatus.CACHED else if (isDownloading) CacheStatus.DOWNLOADING else CacheStatus.NO_CACHE
    }


    override fun containsItem(id: Long): Boolean {
        return false
    }

    /**
     * A row counts as selected once its effect file is in the download cache.
     */
    override fun isPositionSelected(position: Int): Boolean {
        return downloadManager.isCached(getNameAt(position))
    }

    /**
     * Only repaints the visible row at position: DOWNLOADING when its file is not cached,
     * otherwise CACHED with the flag true. Rows off screen have no view holder and are skipped.
     */
    override fun removeItem(position: Int) {
        val name = getNameAt(position)
        val cached = downloadManager.isCached(name)
        val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
        if (!cached) {
            viewHolder?.let {
                (it as EffectViewHolder).updateStatus(CacheStatus.DOWNLOADING)
            }
        } else {
            viewHolder?.let {
                (it as EffectViewHolder).updateStatus(CacheStatus.CACHED,(true))
            }
        }
    }
    /**
     * Deletes the cached file for url, detaches this fragment's listener from that address and
     * clears the player's listener, so no row keeps receiving progress or playback callbacks.
     */
    override fun deleteGroup(url: String) {
        val cacheManager = CacheManager.getInstance(context)
        cacheManager.delete(url)
        downloadListener?.let { cacheManager.removeListener(url, it) }
        AudioPlayer2.setListener(null)
        downloadingUrls.remove(url)
    }

    override fun selectItem(position: Int) {
        // Clearing first leaves only the effect tapped now able to be reported as downloading.
        downloadingUrls.clear()
        // The cast throws if a subclass overrides getItemIdAt to return anything other than a
        // Long.
        val id = getItemIdAt(position) as Long
        val name = getNameAt(position)
        // Nothing happens while the row is not laid out.
        val holder = binding.recyclerView.findViewHolderForAdapterPosition(position) ?: return
        val audioPlayer: AudioPlayer2 = AudioPlayer2

        // The same effect of the same group toggles playback; anything else starts a new one.
        if (audioPlayer.getUserData() == id && audioPlayer.getGroupId() == getGroupId()) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause()
            } else {
                audioPlayer.start()
            }
        } else {
            val cacheManager = CacheManager.getInstance(context)
            // Any listener from an earlier tap is removed under the name it was registered with, so
            // only one listener updates this row.
            downloadListener?.let {
                // The current name is used only when no earlier name was stored.
                cacheManager.removeListener(downloadListenerName ?: name, it)
            }
            audioPlayer.setUserData(id)
            // The group id is stored with setGroupId and compared through getGroupId above.
            // The same effect id in another group therefore counts as a different effect.
            audioPlayer.setGroupId(getGroupId())
            // The tapped row becomes the player's controller, replacing any earlier row.
            audioPlayer.setListener(holder as PlaybackController)

            val musicPath = cacheManager.getCachePath(name)
            val holder = holder as EffectViewHolder
            // Callbacks are filtered by address; at progress 100 the row turns CACHED and the
            // listener unregisters itself, otherwise the row shows the percentage.
            downloadListener = object : DownloadListener {
                override fun onProgress(urlName: String, file: File?, progress: Int) {
                    if (name == urlName) {
                        if (progress == 100) {
                            holder.updateStatus(CacheStatus.CACHED, true)
                            downloadingUrls.remove(name)
                            cacheManager.removeListener(name, this)
                        } else {
                            holder.setProgress(progress)
                        }
                    }
                }
                // Any failure resets the row to NO_CACHE and unregisters, so a later tap starts
                // over.
                override fun onError(e: Throwable) {
                    holder.updateStatus(CacheStatus.NO_CACHE)
                    downloadingUrls.remove(name)
                    cacheManager.removeListener(name, this)
                }
            }
            downloadingUrls.add(name)
            cacheManager.addListener(name, downloadListener!!)
            downloadListenerName = name
            // A download already running for this address is cancelled before a new one is
            // started.
            if (cacheManager.isDownloading(name)) {
                cacheManager.cancel(name)
            }
            // When startDownload returns true the address leaves downloadingUrls at once;
            // otherwise the row shows DOWNLOADING and waits for the listener.
            val success = cacheManager.startDownload(name)
            if (success) {
                downloadingUrls.remove(name)
            } else {
                holder.updateStatus(CacheStatus.DOWNLOADING)
            }

            // The data source is set right after the download request, whatever its result.
            audioPlayer.setDataSource(musicPath!!)
            audioPlayer.setOnCompletionListener { player: MediaPlayer? ->
                resetItemProgress(holder, player)
            }
            // Playback starts only once preparation completes, through startPrepared.
            audioPlayer.setOnPreparedListener { mp: MediaPlayer? ->
                startPrepared(this@BaseEffectFragment, mp!!)
            }
            audioPlayer.prepare()
        }
    }

    /**
     * Does nothing when the fragment is detached; otherwise returns the effect as a MusicItem
     * extra under "music_item" with RESULT_OK and finishes the activity. The stored duration is
     * divided by 1000 before it goes into the item.
     */
    override fun toggleItem(position: Int) {
        activity?.let {
            val effect = adapter.currentList[position]
            val name = getNameAt(position)
            val musicItem =
                MusicItem(
                    downloadManager.getFile(name).path,
                    effect.title,
                    effect.effectDurationLabel(),
                    effect.effectSizeLabel(),
                    duration = (effect.duration / 1000)
                )
            val intent = Intent()
            intent.putExtra("music_item", musicItem)
            it.setResult(Activity.RESULT_OK, intent)
            it.finish()
        }
    }

    override fun hasGroupName(url: String): Boolean {
        return downloadingUrls.contains(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so it exists before any view callback reaches queryGroup or
        // isPositionSelected.
        downloadManager = DownloadManager.getInstance(requireActivity())
    }
    override fun setDownloaded(id: Long, isLike: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEffectBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun getGroupId(): Long {
        return onlineGroup?.id ?: -1L
    }

    /**
     * Drops the binding, detaches the player from row view holders and forgets pending addresses,
     * since the views they refer to are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        AudioPlayer2.setListener(null)
        downloadingUrls.clear()
    }

    /**
     * Called from onViewCreated after the adapter and layout manager are set.
     */
    protected abstract fun observeGroup()


    /**
     * A fixed base prefix plus the effect's path; this string is the key for every cache, download
     * and listener call.
     */
    override fun getNameAt(position: Int): String {
        return "https://cdn.example/video_editor/audio_effect/" + adapter.currentList[position].path
    }

    /**
     * Open so subclasses can supply another id; selectItem casts the result to Long.
     */
    open fun getItemIdAt(position: Int): Any {
        return adapter.currentList[position].id
    }

    companion object {
        /**
         * On completion only the row's play icon is refreshed.
         */
        private fun resetItemProgress(holder: EffectViewHolder, player: MediaPlayer?) {
            holder.refreshPlayIcon()
        }

        /**
         * Stores this fragment's group id on the player again before starting.
         */
        private fun startPrepared(fragment: BaseEffectFragment, player: MediaPlayer) {
            AudioPlayer2.setGroupId(fragment.getGroupId())
            player.start()
        }
    }
}
