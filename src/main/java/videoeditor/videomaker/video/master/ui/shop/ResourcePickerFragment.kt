/*
 * Shows one sticker pack. onCreate reads the pack name and background type that newInstance
 * stored. onViewCreated then colours the page, sets up the toolbar and fills a four-column grid
 * with the pack folder's files. The files are listed once, when the view is made; files added
 * later show only after the view is recreated. Background type 1 gives a black page with white
 * text, and any other value gives white with black text.
 */
package videoeditor.videomaker.video.master.ui.shop

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import listener.FinishListener
import videoeditor.videomaker.video.master.R
import java.io.File

/**
 * One sticker pack: its name and its pictures in a grid. The pack's pictures are the files of its
 * folder in the sticker shop's store (Pictures/stickers/<pack> in the app's files). The back arrow
 * asks the hosting screen ([FinishListener]) to close.
 */
class ResourcePickerFragment : Fragment() {

    /**
     * Without arguments these defaults stand: a light page and an empty pack name.
     */
    private var backgroundType = 0
    private var groupName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            backgroundType = it.getInt(ARG_BACKGROUND_TYPE, 0)
            // A missing name becomes an empty string rather than null.
            groupName = it.getString(ARG_GROUP_NAME).orEmpty()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_resource_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the value 1 counts as dark; 0, 2 or any other value gives the light page.
        val dark = backgroundType == 1
        val textColor = if (dark) Color.WHITE else Color.BLACK
        view.setBackgroundColor(if (dark) Color.BLACK else Color.WHITE)
        val toolbar = view.findViewById<Toolbar>(R.id.resource_picker_toolbar)
        toolbar.title = groupName
        toolbar.setTitleTextColor(textColor)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Closing is left to the activity; if it does not implement FinishListener, the tap does
        // nothing.
        toolbar.setNavigationOnClickListener { (activity as? FinishListener)?.onFinishRequested() }

        // Reads the folder on the main thread each time the view is created.
        val stickers = stickerFiles(requireContext(), groupName)
        view.findViewById<TextView>(R.id.resource_picker_empty).apply {
            setTextColor(textColor)
            visibility = if (stickers.isEmpty()) View.VISIBLE else View.GONE
        }
        view.findViewById<RecyclerView>(R.id.resource_picker_grid).apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = StickerAdapter(stickers)
        }
    }

    /**
     * Holds the list given at construction and never changes it, so it needs no notify calls.
     */
    private class StickerAdapter(private val files: List<File>) : RecyclerView.Adapter<StickerAdapter.Holder>() {
        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_resource_picker, parent, false)
            return Holder(view as ImageView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Glide reads and decodes the file; loading into a recycled holder's view replaces
            // that view's earlier request.
            Glide.with(holder.image).load(files[position]).into(holder.image)
        }

        override fun getItemCount(): Int = files.size
    }

    companion object {
        private const val ARG_BACKGROUND_TYPE = "key-background-type"
        private const val ARG_GROUP_NAME = "key-group-name"
        private const val ARG_THEME_DETECTION_DISABLED = "key-theme-detection-disabled"
        private const val ARG_INSETS_ENABLED = "key-insets-enabled"
        private const val SPAN_COUNT = 4

        /** The sticker shop's folder of one pack. */
        fun groupFolder(context: Context, groupName: String): File {
            // getExternalFilesDir gives null when shared storage is not available, and then the
            // internal files folder is used instead, so one pack name can resolve to two places.
            val base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
            return File(File(base, "stickers"), groupName)
        }

        /** The pack's pictures, by name. */
        fun stickerFiles(context: Context, groupName: String): List<File> =
            groupFolder(context, groupName).listFiles { f -> f.isFile }?.sortedBy { it.name } ?: emptyList()

        /**
         * All four values go into the arguments Bundle so they survive the fragment being
         * recreated; onCreate reads back only the background type and the name.
         */
        @JvmStatic
        fun newInstance(
            backgroundType: Int,
            groupName: String,
            themeDetectionDisabled: Boolean,
            insetsEnabled: Boolean
        ): ResourcePickerFragment = ResourcePickerFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_BACKGROUND_TYPE, backgroundType)
                putString(ARG_GROUP_NAME, groupName)
                putBoolean(ARG_THEME_DETECTION_DISABLED, themeDetectionDisabled)
                putBoolean(ARG_INSETS_ENABLED, insetsEnabled)
            }
        }
    }
}
