/*
 * Shows a bottom sheet list whose first row is a fixed "new video" entry and whose other rows are
 * at most three drafts from the activity's DraftViewModel. A tap on any row, or on the all-drafts
 * button, emits on the activity-scoped DraftEventViewModel and then dismisses the dialog. The host
 * acts on the choice. Both view models belong to the activity, so the draft list is the one the
 * home screen sees.
 */
package videoeditor.videomaker.video.master.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ButtonListBinding
import app.databinding.CardItemBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.data.bean.Draft
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.viewmodel.DraftEventViewModel
import videoeditor.videomaker.video.master.viewmodel.DraftViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Asked when the video button is pressed and drafts exist: start a new video, continue one of the
 * latest drafts, or see all drafts. The choice goes to the home screen through
 * [DraftEventViewModel], and the dialog closes.
 */
class CreateVideoDialog : BottomSheetDialogFragment() {

    /**
     * Activity scope lets the host's collectors receive the events. The flows have no replay, so a
     * choice emitted while nothing collects is not kept.
     */
    private val events by activityViewModels<DraftEventViewModel>()
    private val drafts by activityViewModels<DraftViewModel>()
    private var binding: ButtonListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = ButtonListBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val adapter = EntryAdapter()
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = adapter
        b.actionButton.setOnClickListener {
            events.showAllDrafts()
            dismiss()
        }
        // If the activity's view model already follows the table, this returns at once and does
        // not start a second collection.
        drafts.loadDrafts()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects until the view is destroyed. The table gives the newest drafts first, so
            // take keeps the newest three.
            drafts.drafts.collect { adapter.submit(it.take(MAX_DRAFTS)) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The "new video" entry, then the latest drafts. */
    private inner class EntryAdapter : RecyclerView.Adapter<EntryAdapter.Holder>() {
        private var items: List<Draft> = emptyList()

        inner class Holder(val item: CardItemBinding) : RecyclerView.ViewHolder(item.root)

        fun submit(list: List<Draft>) {
            items = list
            // Rebinds every row, the fixed first row included.
            notifyDataSetChanged()
        }

        /**
         * One row more than the drafts for the "new video" entry, so with no drafts only that row
         * shows.
         */
        override fun getItemCount(): Int = items.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = holder.item
            if (position == 0) {
                item.titleText.setText(R.string.create_video_new)
                // Holders are recycled, so a pending thumbnail load from a draft row is cleared
                // first; otherwise it could finish later and replace the fixed icon.
                Glide.with(item.imageView).clear(item.imageView)
                item.imageView.setImageResource(R.drawable.create_video_new)
                item.root.setOnClickListener {
                    events.createNewVideo()
                    dismiss()
                }
            } else {
                // Rows after the first are shifted by one, so row 2 shows items[1].
                val draft = items[position - 1]
                // The timestamp is read as milliseconds since the epoch and shown in the device's
                // time zone.
                item.titleText.text = DATE_FORMAT.format(Date(draft.timestamp))
                Glide.with(item.imageView).load(draft.thumbnail).into(item.imageView)
                item.root.setOnClickListener {
                    events.openDraft(draft)
                    dismiss()
                }
            }
        }
    }

    companion object {
        private const val TAG = "CreateVideoDialog"
        private const val MAX_DRAFTS = 3
        private val DATE_FORMAT = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US)

        fun show(fragmentManager: FragmentManager) {
            // Does nothing while a fragment with this tag is already in the manager.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                CreateVideoDialog().show(fragmentManager, TAG)
            }
        }
    }
}
