/*
 * Lists transitions as (name, drawable) pairs and keeps one selected name. Binding shows the
 * drawable and marks it selected when its name equals selectedTransition. Selecting or clearing
 * rebinds only the rows affected. A click on a row that is not selected first calls the
 * RecyclerBinder with the attached RecyclerView, which is held weakly between attach and detach,
 * and then selects the clicked name.
 */
package editor.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ImageOnlyBinding2
import java.lang.ref.WeakReference

internal class TransitionAdapter(private val transitions: List<Pair<String, Int>>, private val onTransitionClickListener: RecyclerBinder) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means nothing is selected. Names are compared with TextUtils.equals, so null matches no
     * entry.
     */
    private var selectedTransition: String? = null
    /**
     * Set on attach and cleared on detach, so it gives null while the adapter is detached or after
     * the view is collected.
     */
    private var weakRefrecyclerView: WeakReference<RecyclerView>? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TransitionViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ImageOnlyBinding2.inflate(inflater, parent, false)
        return TransitionViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return transitions.size
    }

    fun bindItem(holder: TransitionViewHolder, position: Int) {
        holder.bindTransition(transitions[position])
    }

    fun clearSelection() {
        // If the selected name is not in the list, nothing is reset or redrawn.
        for (i in transitions.indices) {
            if (TextUtils.equals(transitions[i].first, selectedTransition)) {
                selectedTransition = null
                notifyItemChanged(i)
                break
            }
        }
    }

    fun selectTransition(currentTransition: String) {
        var oldVersionIdx = -1
        var newVersionIdx = -1
        for (i in transitions.indices) {
            // Stops scanning once both rows are found. Either index stays -1 when its name is
            // absent, and then only the row that was found is redrawn.
            if (oldVersionIdx > -1 && newVersionIdx > -1) {
                break
            }
            if (TextUtils.equals(transitions[i].first, selectedTransition)) {
                oldVersionIdx = i
            }
            if (TextUtils.equals(transitions[i].first, currentTransition)) {
                newVersionIdx = i
            }
        }
        // Set before notifying, so the rebinds read the new name.
        selectedTransition = currentTransition
        if (oldVersionIdx > -1) {
            notifyItemChanged(oldVersionIdx)
        }
        if (newVersionIdx > -1) {
            notifyItemChanged(newVersionIdx)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        weakRefrecyclerView = WeakReference(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        weakRefrecyclerView?.clear()
        weakRefrecyclerView = null
    }

    inner class TransitionViewHolder(private val binding: ImageOnlyBinding2) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bindTransition(transitionPair: Pair<String, Int>) {
            binding.image.setImageResource(transitionPair.second)
            // clear any tint left on the image
            binding.image.setImageTintList(null)
            binding.image.setSelected(TextUtils.equals(transitionPair.first, selectedTransition))
        }

        override fun onClick(v: View) {
            val nextTransition = transitions[this.bindingAdapterPosition].first
            // Clicking the row that is already selected does nothing.
            if (!TextUtils.equals(nextTransition, selectedTransition)) {
                val ref = weakRefrecyclerView
                val rc: RecyclerView? = ref?.get()
                // The callback runs before selectTransition, so selectedTransition still holds the
                // previous name while it runs, and rc may be null.
                onTransitionClickListener.bind(rc, nextTransition)
                selectTransition(nextTransition)
            }
        }
    }

}
