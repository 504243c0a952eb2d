/*
 * Shows either an extra page or a local music page in one child container, switched by two tabs,
 * and a button that opens the system content picker for audio. currentFragment tracks which page
 * is shown. A tab click acts only when it changes the page, and it pauses playback before the
 * swap. The path of a picked file is handed to whichever page is current. onCreate builds both
 * pages before onViewCreated adds the first one.
 */
package ui.selector

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.music.util.addChildFragment
import com.fenvaro.music.selector.ui.BaseMusicSelectFragment
import com.fenvaro.music.selector.ui.SearchFragment
import com.fenvaro.music.selector.ui.SearchMusicFragment
import databinding.MusicSourceBinding
import ids.ViewIds
import playback.AudioPlayer2
import playback.MediaFileUtils

class MusicSourceFragment : Fragment(), View.OnClickListener {
    
    companion object {
        fun newInstance(): MusicSourceFragment = MusicSourceFragment()

        /** The page as the online tabs show it (the last tab of the selector). */
        fun newInstance4selector(): MusicSourceFragment = newInstance()
    }
    
    /**
     * Both pages are created once in onCreate and reused across tab switches, so each keeps its
     * instance.
     */
    lateinit var extraFragment: SearchMusicFragment
    lateinit var localFragment: SearchFragment
    lateinit var currentFragment: BaseMusicSelectFragment
    var binding: MusicSourceBinding? = null
    /**
     * Registered at construction, as the result API requires before the fragment starts. If
     * getPath yields null, nothing is loaded.
     */
    val pickerLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        requireContext().let { context ->
            MediaFileUtils.getPath(context, uri)?.let {
                currentFragment.loadMedia(it, false, false)
            }
        }
    }
    /**
     * Non-null access to binding; it throws if read before onCreateView has run.
     */
    val _binding: MusicSourceBinding
        get() = binding!!
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraFragment = SearchMusicFragment.newInstance()
        localFragment = SearchFragment.newInstance()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // extraFragment is shown first, matching the selected state given to the extra tab below.
        addChildFragment(extraFragment, ViewIds.fragmentContainer, null, false)
        
        currentFragment = extraFragment
        _binding.extraTab.setOnClickListener(this)
        _binding.localTab.setOnClickListener(this)
        _binding.pickFileButton.setOnClickListener(this)
        _binding.extraLabel.isSelected = true
        _binding.extraIndicator.isSelected = true
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MusicSourceBinding.inflate(inflater, container, false)
        return _binding.root
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            // Clicking the tab already shown does nothing; otherwise the selection states swap and
            // playback pauses before the page is replaced.
            ViewIds.extraTab -> if (currentFragment != extraFragment) {
                _binding.extraLabel.isSelected = true
                _binding.extraIndicator.isSelected = true
                _binding.localLabel.isSelected = false
                _binding.localIndicator.isSelected = false
                AudioPlayer2.pause()
                addChildFragment(extraFragment, ViewIds.fragmentContainer, null, false)
                currentFragment = extraFragment
            }
            ViewIds.localTab -> if (currentFragment != localFragment) {
                _binding.extraLabel.isSelected = false
                _binding.extraIndicator.isSelected = false
                _binding.localLabel.isSelected = true
                _binding.localIndicator.isSelected = true
                AudioPlayer2.pause()
                addChildFragment(localFragment, ViewIds.fragmentContainer, null, false)
                currentFragment = localFragment
            }
            ViewIds.pickFileButton -> {
                // Both the page's own playback and the shared player stop before the picker covers
                // the screen.
                currentFragment.stopAudioPlay()
                AudioPlayer2.pause()
                // The MIME filter limits the picker to audio; the result arrives in
                // pickerLauncher's callback.
                pickerLauncher.launch("audio/*")
            }
        }
    }
}
