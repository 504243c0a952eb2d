/*
 * Shows a PAG animation material in a bottom sheet, looping its picture and any soundtrack it
 * carries. The material and the local file path come in through arguments built by newInstance,
 * and onCreate restores them from saved state on re-creation. Once the view exists, a coroutine
 * reads the file through the native getBuffer call, writes its audio out to a file, and then on
 * the main thread starts a looping MediaPlayer and a repeating PAG view. The lifecycle callbacks
 * pause, resume and release the player, and the view binding lives only between onCreateView and
 * onDestroyView.
 */
package com.fenvaro.video.materials.ui.preview

import app.ui.binding2.PagPreviewBinding
import styles.DialogStyles
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.fenvaro.video.materials.data.MaterialModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.util.DisplayUtil
import media.util.PagAudioWriter
import org.libpag.PAGComposition
import org.libpag.PAGFile
import java.io.File
import java.nio.ByteBuffer

class PagPreviewFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * The native library is loaded when the companion class is first initialized, which
         * happens before any getBuffer call can run.
         */
        init {
            System.loadLibrary("video-materials")
        }

        /**
         * The argument keys written here are the same ones onCreate and onSaveInstanceState read,
         * so all three must change together.
         */
        fun newInstance(
            materialModel: MaterialModel, localPath: String
        ): PagPreviewFragment {
            val fragment = PagPreviewFragment()
            val args = Bundle().apply {
                putParcelable("material_item", materialModel)
                putString("local_path", localPath)
            }
            fragment.arguments = args
            return fragment
        }

    }

    private var _binding: PagPreviewBinding? = null

    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding get() = _binding!!

    /**
     * Created lazily once an audio track has been written, and released in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var materialItem: MaterialModel? = null

    private var localPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL, DialogStyles.previewSheet
        )
        // Saved state takes priority over arguments, so a re-created fragment keeps the values it
        // held rather than reading the arguments again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("material_item")) {
                materialItem = savedInstanceState.getParcelable("material_item")
            }
            if (savedInstanceState.containsKey("local_path")) {
                localPath = savedInstanceState.getString("local_path")
            }
        } else {
            materialItem = arguments?.getParcelable("material_item")
            localPath = arguments?.getString("local_path")
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        materialItem?.let { outState.putParcelable("material_item", it) }
        localPath?.let { outState.putString("local_path", it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = PagPreviewBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            // A tap anywhere on the sheet's root view dismisses the preview.
            setOnClickListener {
                onCloseClick(it)
            }
        }
        localPath?.let { path ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val pagFile = File(path)
                // A missing path or a directory leaves the sheet empty with no error.
                if (pagFile.exists() && pagFile.isFile) {
                    val fileName = pagFile.name
                    // The native side decodes the material file into a readable buffer
                    val byteBuffer = getBuffer(
                        path, fileName
                    )
                    byteBuffer?.let {
                        // PAGFile.Load reads the bytes from the buffer's backing array.
                        val file = PAGFile.Load(byteBuffer.array())
                        // The output path swaps every ".pag" in the path for ".mp4", so for
                        // "/a/b/clip.pag" the audio goes to "/a/b/clip.mp4"; a null result means
                        // no audio is played.
                        val audioPath = PagAudioWriter.writeAudioToFile(
                            file, path.replace(
                                ".pag", ".mp4"
                            )
                        )
                        // MediaPlayer and the PAG view are set up on the main thread.
                        withContext(Dispatchers.Main) {
                        if (audioPath != null) {
                            if (mediaPlayer == null) {
                                mediaPlayer = MediaPlayer()
                            }
                            mediaPlayer?.setDataSource(audioPath)
                            // Playback starts only once asynchronous preparation finishes, and it
                            // loops so the sound repeats along with the animation.
                            mediaPlayer?.setOnPreparedListener { p ->
                                p.isLooping = true
                                p.start()
                            }
                            mediaPlayer?.prepareAsync()
                        }
                        // The composition matches the file's own width and height, so the single
                        // layer added to it fills the composition exactly.
                        val pagComposition = PAGComposition.Make(
                            file.width(), file.height()
                        )
                        binding.pagView.composition = pagComposition
                        binding.pagView.composition.addLayer(file)
                        // A repeat count of -1 makes the animation loop with no end.
                        binding.pagView.setRepeatCount(-1)
                        binding.pagView.play()
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val parent = view?.parent
        val parentView = if (parent is View) parent else null
        parentView?.let {
            // BottomSheetBehavior.from throws if the parent has no bottom sheet behavior;
            // runCatching turns that into a no-op, leaving the default peek height.
            runCatching {
                BottomSheetBehavior.from(it).peekHeight = DisplayUtil.screenSize
            }
        }
    }

    /**
     * Resumes a player that onPause paused; if preparation has not finished yet there is nothing
     * to resume.
     */
    override fun onResume() {
        super.onResume()
        mediaPlayer?.start()
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
    }

    /**
     * The player is released here rather than in onDestroyView, so its lifetime follows the
     * fragment, not the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.apply {
            stop()
            reset()
            release()
        }
        mediaPlayer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Implemented in the native library loaded above; a null result skips playback entirely.
     */
    private external fun getBuffer(path: String, fileName: String): ByteBuffer?

}
