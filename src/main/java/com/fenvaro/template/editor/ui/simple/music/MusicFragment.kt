/*
 * Lets the user pick a background track for the template being edited from a horizontal list, and
 * trim and set the volume of the chosen track in a settings panel. Adapter positions 0 to 2 are
 * the fixed entries for no music, custom and default; position 3 onward maps to musicList[position
 * - 3]. The selected index, the custom path and downloads live in MusicDownloadViewModel, while
 * playback, clip start and the loaded track go through TemplateEditorViewModel. Three
 * view-lifecycle collectors feed the list, the download progress and the restored music state back
 * into the adapter. Tapping an already-selected entry swaps the list for the settings panel and
 * reports enabled and loading state to the parent's navigation bar.
 */
package com.fenvaro.template.editor.ui.simple.music

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.template.editor.ui.simple.music.FragmentMusicBinding
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.template.editor.data.MusicModel
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel.MusicState
import com.fenvaro.template.editor.ui.simple.SimpleCallback
import com.fenvaro.template.editor.ui.simple.SimpleListener
import com.fenvaro.template.editor.ui.simple.widget.AudioLineSeekbar
import unnamed.SpacingItemDecoration
import kotlinx.coroutines.launch
import resources.EditStrings
import ui.ext.isDownloaded
import ui.ext.isDownloading
import util.DensityUtils

/**
 * Acts as the adapter's label and click source, receives the path chosen in MusicSelectDialog, and
 * answers the navigation bar through SimpleCallback.
 */
class MusicFragment : Fragment(), MusicAdapter.Callback, MusicSelectDialog.MusicSelectCallback, SimpleCallback {

    companion object {
        fun newInstance(): MusicFragment {
            return MusicFragment().apply {
                arguments = Bundle()
            }
        }
    }

    private var _binding: FragmentMusicBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    private var navigateBarCallback: SimpleListener? = null
    /**
     * Online model whose download this fragment started. It is cleared when that download fails or
     * completes, and while it is non-null a re-tap on the selected online entry does not open
     * settings.
     */
    private var selectedModel: MusicModel? = null

    private val audioViewModel: MusicDownloadViewModel by activityViewModels()
    private val musicList: MutableList<MusicModel> = mutableListOf()
    /**
     * The adapter shares this exact list instance, so refilling musicList in place and notifying
     * is enough to update the rows.
     */
    private val adapter = MusicAdapter(musicList, this)
    private val editViewModel : TemplateEditorViewModel by activityViewModels()


    /**
     * Indexed by adapter position in configLabel: three fixed labels followed by nine online ones,
     * twelve in total.
     */
    private val categoryLabelIds = listOf(
        EditStrings.labelNoMusic,
        EditStrings.labelCustomMusic,
        EditStrings.labelDefaultMusic,
        EditStrings.labelOnlineMusic1,
        EditStrings.labelOnlineMusic2,
        EditStrings.labelOnlineMusic3,
        EditStrings.labelOnlineMusic4,
        EditStrings.labelOnlineMusic5,
        EditStrings.labelOnlineMusic6,
        EditStrings.labelOnlineMusic7,
        EditStrings.labelOnlineMusic8,
        EditStrings.labelOnlineMusic9
    )
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvMusic.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvMusic.setHasFixedSize(true)
        binding.rvMusic.addItemDecoration(SpacingItemDecoration(0, DensityUtils.dp2px(requireContext(), 8f)))
        binding.rvMusic.adapter = adapter
        // Registers with the navigation bar; onDestroyView makes the matching onPlayerDetached
        // call.
        navigateBarCallback?.onPlayerAttached(this)

        // 音频区间拖动监听
        binding.audioLineSeekbar.onProgressChangeListener = (object : AudioLineSeekbar.OnProgressChangeListener {
            override fun onProgressChanged(
                view: AudioLineSeekbar,
                progress: Long
            ) {
            }

            // Pauses playback while the clip window is being dragged.
            override fun onSeekStart(view: AudioLineSeekbar) {
                editViewModel.pausePlayback()
            }

            // On release, the new start time is stored in both view models and playback restarts
            // from 0, so the preview begins at the new clip start.
            override fun onSeekEnd(view: AudioLineSeekbar) {
                val startTime = view.getTimeLineProgress()
                audioViewModel.updateClip(clipStart = startTime)
                editViewModel.setClipStart(startTime)
                editViewModel.seekTo(0)
                editViewModel.startPlayback()
            }
        })
        // Turns the stored ratio into a percentage for the seekbar, for example 0.75 becomes 75.
        binding.volumeSeekBar.progress = (audioViewModel.getVolumeRatio() * 100).toInt()
        binding.volumeText.text = binding.volumeSeekBar.progress.toString()
        binding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Runs on every change, including the programmatic one above, so the label always
                // matches the bar.
                binding.volumeText.text = binding.volumeSeekBar.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Volume is applied only when the drag ends and is scaled back down, so 60 becomes
            // 0.6. Nothing happens when no background audio is loaded.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    editViewModel.bgAudio?.setVolume(binding.volumeSeekBar.progress / 100.0f)
                }
            }

        })

        /* ---------- 列表数据 ---------- */
        lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it drops
            // below it, so a recreated view gets a fresh collector.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                audioViewModel.musicListFlow().collect { state ->
                    when (state) {
                        is MusicListState.Loading -> {
                        }

                        is MusicListState.Loaded -> {
                            // Replaces the contents in place instead of assigning a new list,
                            // because the adapter holds the old reference.
                            musicList.clear()
                            musicList += state.models
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        /* ---------- 下载事件 ---------- */
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                audioViewModel.downloadEventsFlow().collect { event ->
                    when (event) {
                        is MusicEvent.DownloadStarted -> {
                        }

                        /* 下载失败 */
                        is MusicEvent.DownloadFailed -> {
                            // Redraws so the failed row stops showing progress, and frees
                            // selectedModel so another download or the settings panel can be
                            // reached.
                            adapter.notifyDataSetChanged()
                            selectedModel = null
                        }

                        /* 下载完成 */
                        is MusicEvent.DownloadCompleted -> {
                            // Adds the offset of the three fixed entries, so musicList index 0
                            // becomes adapter position 3.
                            val idx = musicList.indexOf(event.model) + 3
                            audioViewModel.selectIndex(idx)
                            adapter.notifyItemChanged(idx)
                            adapter.notifyDataSetChanged()
                            // Loads the downloaded file and starts playback once it is added.
                            loadAudio(event.path,true)
                            selectedModel = null
                        }

                        /* 进度更新 */
                        is MusicEvent.ModelUpdated -> {
                            // Progress goes straight to the visible view holder without a rebind;
                            // a row that is off screen has no holder and is skipped.
                            val pos = musicList.indexOf(event.model) + 3
                            val holder = binding.rvMusic.findViewHolderForAdapterPosition(pos)
                            if (holder != null) {
                                val vh = holder as MusicAdapter.MusicViewHolder
                                vh.showProgress("${event.progress}%")
                            }
                        }
                    }
                }
            }
        }

        /* ---------- 恢复已播放的音乐 ---------- */
        lifecycleScope.launch {
            // Tied to CREATED rather than STARTED, so state changes are still collected while the
            // view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.getMusicState().collect { state ->
                    adapter.notifyDataSetChanged()
                    when (state) {
                        is MusicState.CustomMusic -> {
                            // Restores the custom track without autostart.
                            loadAudio(state.getMusicItem().path)
                        }
                        is MusicState.DefaultMusic -> {
                            loadAudio(state.getMusicItem().path)
                            // 默认音乐
                            audioViewModel.selectIndex(2)
                        }
                        is MusicState.NoMusic -> {
                            loadAudio("")
                        }
                    }
                }
            }
        }
        // Triggers the list load whose result arrives through musicListFlow.
        audioViewModel.load()
    }

    /**
     * Playback is paused before the picker opens; a chosen file comes back through onPathSelected.
     */
    override fun onCustomMusicClick() {
        editViewModel.pausePlayback()
        activity?.let {
            MusicSelectDialog().show(childFragmentManager, null)
        }
    }

    override fun onHideSettings() {
        showList()
    }

    /**
     * Builds the preview address from the template's preview field, or returns an empty string
     * when there is no template model.
     */
    override fun previewUrl(): String {
        return editViewModel.templateModel?.let {
            "https://photo.template-host.example/TemplateEditor/${it.preview}"
        } ?: ""
    }

    /**
     * Returns to the list and disables the navigation bar's settings state.
     */
    fun showList() {
        binding.rvMusic.visibility = View.VISIBLE
        binding.layoutAudioSettings.visibility = View.INVISIBLE
        navigateBarCallback?.onEnabledChanged(false)
    }

    /**
     * The navigation bar is known only when the parent fragment implements SimpleListener. Each
     * view links to it in onViewCreated and unlinks in onDestroyView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let {
            if (it is SimpleListener) {
                navigateBarCallback = it
            }
        }
    }

    /**
     * Does nothing when no background audio is loaded or when the video duration is not positive.
     */
    fun refreshClipDuration() {
        editViewModel.bgAudio?.let {
            val originDuration = it.getSourceDuration()
            val videoDuration = editViewModel.videoDuration
            if (videoDuration > 0){
                // Posted so the seekbar updates after layout; the posted steps skip a view that
                // is gone by then. The total length is the longer of source and video, so a 30 s
                // track with a 45 s video gives 45 s.
                binding.audioLineSeekbar.post {
                    _binding?.audioLineSeekbar?.updateDuration(videoDuration,
                        if (originDuration < videoDuration) videoDuration else originDuration
                    )
                    _binding?.audioLineSeekbar?.postDelayed({
                        _binding?.audioLineSeekbar?.scrollToTime(it.clipStartTime)
                    },100)
                }
            }
        }
    }

    /**
     * Shows the settings panel when isShow is true, otherwise falls back to the list.
     */
    override fun onVisibilityChanged(isShow: Boolean) {
        if (isShow) {
            binding.rvMusic.visibility = View.GONE
            binding.layoutAudioSettings.visibility = View.VISIBLE
        } else {
            showList()
        }
    }

    override fun onReset() {
        showList()
    }

    /**
     * Every load resets the engine and clip start to 0 and the clip end to the video duration
     * before the track is added, then applies the fade settings.
     */
    fun loadAudio(path: String,autoStart : Boolean = false){
        editViewModel.playMusic(path,
            onSetup = { musicAV ->
                musicAV.setEngineStartTime(0)
                musicAV.setClipStartTime(0)
                musicAV.setClipEndTime(editViewModel.videoDuration)
                musicAV.setTransitionFade(1500000L,true,false)

            }, callback = object : ComponentCallback {
                // The seekbar is refreshed only if the settings panel is showing. The preview
                // always seeks to 0, and playback starts only when autoStart is true.
                override fun onAddSuccess() {
                    if (_binding?.layoutAudioSettings?.visibility == View.VISIBLE) {
                        refreshClipDuration()
                    }
                    editViewModel.seekTo(0)
                    if (autoStart){
                        editViewModel.startPlayback()
                    }
                }

                // When the custom entry is selected, its stored path is dropped so the next tap on
                // it opens the picker again. The toast is launched in lifecycleScope, so it is
                // shown on the main thread.
                override fun onAddFailed() {
                    if (audioViewModel.selectedIndex() == 1){
                        audioViewModel.selectPath(null)
                    }
                    lifecycleScope.launch {
                        activity?.let {
                            Toast.makeText(it,EditStrings.audioLoadFailed,Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            }
        )
    }

    /**
     * Opens the settings panel and pauses the preview. The loading flag sent to the navigation bar
     * is true only for the custom entry.
     */
    fun showAudioSettings() {
        binding.rvMusic.visibility = View.GONE
        binding.layoutAudioSettings.visibility = View.VISIBLE
        refreshClipDuration()
        editViewModel.pausePlayback()
        navigateBarCallback?.onEnabledChanged(true)
        navigateBarCallback?.onLoadingChanged(audioViewModel.selectedIndex() == 1)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Creates the binding that the binding getter reads until onDestroyView clears it.
        _binding = FragmentMusicBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches from the navigation bar before the binding is released.
        navigateBarCallback?.onPlayerDetached(this)
        _binding = null
    }

    /**
     * A position outside the twelve labels throws IndexOutOfBoundsException.
     */
    override fun configLabel(position: Int): String = getString(categoryLabelIds[position])

    override fun selectedPosition(): Int =audioViewModel.selectedIndex()

    /**
     * Dispatches by adapter position and commits the selection at the end. The early returns
     * (custom with no path, a download just started, one already running) leave the selected index
     * unchanged.
     */
    override fun onItemClick(position: Int) {
        val selected = audioViewModel.selectedIndex()
        val isSame = selected == position
        when (position) {
            0 -> {
                // 音乐：取消选择
                editViewModel.stopBgAudio()
                editViewModel.seekTo(0)
                editViewModel.startPlayback()
            }
            1 -> {
                // 自定义：未选择文件时弹出 sheet；否则再次点击显示设置，第一次选中则播放
                if (isSame){
                    if (audioViewModel.selectedPath()  == null) {
                        activity?.let {
                            MusicSelectDialog().show(childFragmentManager, null)
                        }
                    } else {
                        showAudioSettings()
                    }
                }else{
                    editViewModel.pausePlayback()
                    // Switching to custom reuses the stored path and restores the clip start saved
                    // for this position.
                    val musicPath = audioViewModel.selectedPath()
                    if (musicPath == null) {
                        activity?.let {
                            MusicSelectDialog().show(childFragmentManager, null)
                        }
                        return
                    } else {
                        onPathSelected(musicPath)
                        val startTime = audioViewModel.startOffset(position)
                        editViewModel.setClipStart(startTime)
                    }
                }
            }
            2 -> {
                if (isSame){
                    showAudioSettings()
                }else{
                    // 默认
                    editViewModel.playDefaultMusic()
                    // Restores the clip start remembered for the default entry before restarting
                    // playback from 0.
                    val startTime = audioViewModel.startOffset(position)
                    editViewModel.setClipStart(startTime)
                    editViewModel.seekTo(0)
                    editViewModel.startPlayback()
                }
            }
            else -> {
                // 前三项为固定项，之后为在线音乐
                val model = musicList[position - 3]
                // Settings open only when no download started here is still pending.
                if (isSame) {
                    // 再次点击已选中的在线音乐 → 显示设置
                    if (selectedModel == null) {
                        showAudioSettings()
                    }
                } else if (model.isDownloaded()) {
                    val localPath = audioViewModel.localPath(model)
                    if (localPath != null) {
                        loadAudio(localPath,true)
                        val startTime = audioViewModel.startOffset(position)
                        editViewModel.setClipStart(startTime)
                    }
                } else {
                    // 未下载 → 开始下载
                    if (model.downloadState == 1) return
                    // 重置上一次下载的状态
                    selectedModel?.let {
                        // Resets the previous item's state to 0 so its row stops looking busy,
                        // because only one download is tracked through selectedModel.
                        if (it.isDownloading()) {
                            it.downloadState = 0
                        }
                    }
                    // State 1 is what a second tap checks above, so repeated taps do not start
                    // duplicate downloads.
                    selectedModel = model
                    model.downloadState = 1
                    adapter.notifyDataSetChanged()
                    audioViewModel.download(model)
                    return // 提前返回，等待下载完成
                }
            }
        }
        // Commits the new selection and redraws every row so the highlight moves.
        audioViewModel.selectIndex(position)
        adapter.notifyDataSetChanged()
    }

    /**
     * Called by the picker and by a custom re-selection; it always makes the custom entry (index
     * 1) the selected one and autoplays the file.
     */
    override fun onPathSelected(path: String) {
        audioViewModel.selectPath(path)
        loadAudio(path,true)
        audioViewModel.selectIndex(1)
        adapter.notifyDataSetChanged()
    }

}
