/*
 * Shows a list of music items in a RecyclerView, lets the user preview a row through AudioPlayer2,
 * and returns a chosen track to the calling activity. Row taps arrive through
 * ItemSelectionListener: onItemCheckChanged toggles preview playback, tracked by selectedPosition,
 * while onItemClick sends the item back as the "music_item" result and finishes. Two picker
 * buttons add tracks from outside the list. The gallery path returns through onActivityResult and
 * saves the item via the view model, while the content picker returns through openMediaUri and
 * sends the item straight back. Subclasses supply the data feed, search visibility and search
 * handling, and binding is usable only between onCreateView and onDestroyView.
 */
package com.fenvaro.music.selector.ui

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.search.HideKeyBoardListener
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.promotion.ads.helper.AdsHelper
import databinding.FragmentMusicListBinding
import playback.AudioPlayer2
import playback.DurationFormatter
import playback.FileSizeFormatter
import playback.MediaFileUtils
import selector.R
import java.io.File
import common.R as CommonR

abstract class BaseMusicSelectFragment : Fragment(), ItemSelectionListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    val viewModel: MusicSelectorViewModel by activityViewModels()
    private var _binding: FragmentMusicListBinding? = null
    /**
     * Throws once _binding is null, that is before onCreateView or after onDestroyView, so any
     * view work must stay inside that window.
     */
    val binding get() = _binding!!
    /**
     * Adapter index of the row last loaded into AudioPlayer2, or -1 when there is none;
     * onItemCheckChanged compares against it to tell a new row from a toggle of the same row.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    lateinit var mAdapter: MusicItemAdapter

    /**
     * Registered in onCreate, which runs again each time a tab switch shows this page anew: the
     * page's destroy (the switch replaces it) unregisters it.
     */
    private lateinit var mediaPickerLauncher: ActivityResultLauncher<String>

    companion object {
        // Matched in onActivityResult to recognise the gallery result started from onClick.
        const val GALLERY_REQUEST_CODE = 10090
    }

    /**
     * Hides the keyboard when the user starts dragging the list, but only if the parent fragment
     * implements HideKeyBoardListener; settling and idle states are ignored.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (parentFragment is HideKeyBoardListener
                && newState == RecyclerView.SCROLL_STATE_DRAGGING
            ) {
                (parentFragment as HideKeyBoardListener).hideKeyboard()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentFragment
        // Created here rather than in onViewCreated, so the same adapter and its list survive view
        // recreation; onViewCreated reattaches it.
        mAdapter = MusicItemAdapter(this@BaseMusicSelectFragment)
        mediaPickerLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                openMediaUri(uri)
            }
    }

    abstract fun observeData()

    abstract fun isSearchEnabled(): Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.setHasFixedSize(true)
        binding.searchLayout.visibility =
            if (isSearchEnabled()) View.VISIBLE else View.GONE
        binding.extractAudio.setOnClickListener(this@BaseMusicSelectFragment)
        binding.localAudio.setOnClickListener(this@BaseMusicSelectFragment)
        binding.recyclerView.adapter = mAdapter
        // afterTextChanged passes the whole current text to onSearchTextChanged on every edit,
        // including an empty string when the box is cleared.
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    onSearchTextChanged(it.toString())
                }
            }
        })
        binding.recyclerView.addOnScrollListener(scrollListener)
        // Called last, so subclass collectors submit into an adapter that is already attached.
        observeData()
    }

    abstract fun onSearchTextChanged(searchText: String)

    /**
     * Example: row 1 is previewing and the user taps row 3, so the queue is cleared, row 1's
     * highlight is dropped, row 3 is loaded and starts looping once prepared, and selectedPosition
     * becomes 3. Tapping row 3 again with playing true pauses it, and a later tap with playing
     * false resumes it through start().
     */
    override fun onItemCheckChanged(position: Int, playing: Boolean) {
        val currentItem = mAdapter.currentList[position]
        if (position != selectedPosition) {
            AudioPlayer2.getQueue().clear()
            AudioPlayer2.setUserData(currentItem.path)
            // With its default flag, stopAudioPlay clears the old row's highlight but leaves
            // selectedPosition, which is overwritten further down.
            stopAudioPlay()
        }
        when {
            playing && position == selectedPosition -> {
                AudioPlayer2.pause()
            }
            position != selectedPosition -> {
                try {
                    AudioPlayer2.setDataSource(currentItem.path)
                } catch (e: Exception) {
                    // If the player rejects the path, the method ends before selectedPosition or
                    // any highlight changes, so the previous index stays recorded.
                    return
                }
                // The listener is set before prepare so its callback is in place; playback starts
                // only from that callback, with looping on.
                AudioPlayer2.setOnPreparedListener { startLooping(it) }
                AudioPlayer2.prepare()
            }
            else -> AudioPlayer2.start()
        }
        // The row's isSelected becomes the inverse of the incoming playing flag, both in the model
        // list and, if the row is on screen, in its view holder.
        selectedPosition = position
        (mAdapter.currentList[selectedPosition]).run {
            isSelected = !playing
        }
        // findViewHolderForAdapterPosition yields null for off-screen rows, and then only the
        // model flag is changed.
        binding.recyclerView.findViewHolderForAdapterPosition(selectedPosition)
            ?.let { (it as MusicItemViewHolder).setSelectedAndRefresh(!playing) }
    }

    private fun startLooping(player: MediaPlayer) {
        player.apply {
            isLooping = true
            start()
        }
    }

    fun showList() {
        binding.recyclerView.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE
    }

    fun showEmpty() {
        binding.recyclerView.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                GALLERY_REQUEST_CODE -> {
                    data?.let { result ->
                        val paths = GalleryManager.getSelectedPaths(result)
                        // Only the first selected path is used, and a null entry there is skipped;
                        // gallery picks are marked isFromVideo and saved rather than returned.
                        if (paths.isNotEmpty()) {
                            paths[0]?.let { loadMedia(it, true, true) }
                        }
                    }
                }

            }
        }
    }

    private fun openMediaUri(uri: Uri?) {
        // If no file path can be resolved for the picked Uri, nothing happens.
        MediaFileUtils.getPath(requireActivity(), uri)?.let { path ->
            loadMedia(path, false, false)
        }
    }

    /**
     * Builds a MusicItem from a file path, then either saves it through the view model or returns
     * it to the caller. Example: "/x/song.mp3" with a METADATA_KEY_DURATION of "183000" gives the
     * name "song", an orgDuration of 183000 milliseconds and a formatted duration. With no
     * duration metadata, duration stays "" and orgDuration is 0.
     */
    fun loadMedia(path: String, isFromVideo: Boolean, saveToDatabase: Boolean) {
        // File.length() gives 0 for a missing file rather than throwing; the failure then surfaces
        // in setDataSource and reaches the catch block.
        val dataSize = File(path).length()
        var duration = ""
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val musicDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (!TextUtils.isEmpty(musicDuration)) {
                // A non-numeric duration string makes toLong() throw, which lands in the catch
                // block and shows the load-failed toast.
                duration = DurationFormatter.formatDuration(musicDuration!!.toLong())
            }
            val musicTitle = File(path).nameWithoutExtension
            val musicSize = FileSizeFormatter.formatSize(dataSize)
            val musicItem =
                MusicItem(
                    path = path,
                    name = musicTitle,
                    duration = duration,
                    sizeDisplay = musicSize,
                    orgDuration = if (!TextUtils.isEmpty(musicDuration)) musicDuration!!.toLong() else 0,
                    isFromVideo = isFromVideo
                )
            if (saveToDatabase) {
                viewModel.saveItem(musicItem)
            } else {
                // This uses the same "music_item" extra key as onItemClick, so the caller reads
                // both results the same way; a detached fragment returns nothing.
                activity?.let {
                    val intent = Intent()
                    intent.putExtra("music_item", musicItem)
                    it.setResult(Activity.RESULT_OK, intent)
                    it.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), CommonR.string.load_failed, Toast.LENGTH_SHORT).show()
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Clears the selected row's highlight in the model and, if the row is visible, in its view
     * holder. The bounds check covers -1 and a list that has shrunk since the index was stored.
     * Only adapterChange = true also forgets the index.
     */
    fun stopAudioPlay(adapterChange: Boolean = false) {
        if (selectedPosition >= 0 && selectedPosition < mAdapter.currentList.size) {
            (mAdapter.currentList[selectedPosition]).run {
                isSelected = false
            }
            binding.recyclerView.findViewHolderForAdapterPosition(selectedPosition)
                ?.let {
                    (it as MusicItemViewHolder).setSelectedAndRefresh(
                        false, adapterChange
                    )
                }
        }
        if (adapterChange) {
            selectedPosition = -1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            FragmentMusicListBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener must be removed before _binding is cleared, because binding throws once it
        // is null.
        binding.recyclerView.removeOnScrollListener(scrollListener)
        _binding = null
        AudioPlayer2.setListener(null)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.extract_audio -> {
                // Forgets the preview row without clearing its highlight, unlike the local-audio
                // branch, which calls stopAudioPlay first.
                selectedPosition = -1
                AudioPlayer2.pause()
                // 清空监听器
                AudioPlayer2.setListener(null)
                activity?.let {
                    // skipNextAppOpenAd is requested before the gallery is opened.
                    AdsHelper.getInstance(it.application)
                        .skipNextAppOpenAd()
                }
                // Single selection with immediate return; the choice comes back through
                // onActivityResult under GALLERY_REQUEST_CODE.
                GalleryManager.startSelectFromFragment(
                    fragment = this@BaseMusicSelectFragment,
                    galleryRequestCode = GALLERY_REQUEST_CODE,
                    mediaType = 4,
                    selectMode = 1,
                    maxSelectCount = 1,
                    showCamera = false,
                    showGif = false,
                    singleSelectReturn = true
                )
            }

            R.id.local_audio -> {
                stopAudioPlay()
                AudioPlayer2.pause()
                // The picker is limited to audio MIME types, and its Uri arrives in openMediaUri
                // through the launcher registered in onCreate.
                mediaPickerLauncher.launch("audio/*")
            }
        }
    }

    /**
     * When playback ends, the highlight is cleared but selectedPosition is kept, so a later tap on
     * that row counts as the same row rather than a new load.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        stopAudioPlay()
    }

    /**
     * Returns the tapped item itself as the activity result and finishes, without touching
     * playback.
     */
    override fun onItemClick(position: Int) {
        (mAdapter.currentList[position]).also {
            activity?.let { activity ->
                val intent = Intent()
                intent.putExtra("music_item", it)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
