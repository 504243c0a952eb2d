/*
 * Shows thirty effect thumbnails, each pairing an effect id with a drawable, and keeps the
 * selected id in selectedIndex. Holders are sized so a set number fit across the parent. Each one
 * loads its drawable with Glide and marks itself selected when its id equals selectedIndex. A
 * click goes through ClickThrottle, and then selectEffect updates selectedIndex, reports the new
 * id through clickVoiceEffect and rebinds the old and new rows so only one shows as selected.
 */
package editor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ImageOnlyBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.utils.ClickThrottle
import app.model.NameValuePair
import layout.LayoutUtils
import kotlin.math.ceil

/**
 * Holds an effect id, the first value of a pair, not a list position. Here the ids happen to equal
 * the positions, but lookups go by id.
 */
internal class EffectAdapter(var selectedIndex: Int, private val clickVoiceEffect: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val effects: List<NameValuePair<Int, Int>> = listOf(NameValuePair(0, EditorDrawables.editorThumbN1),
            NameValuePair(1, EditorDrawables.editorThumbJ1),
            NameValuePair(2, EditorDrawables.editorThumbF1),
            NameValuePair(3, EditorDrawables.editorThumbH1),
            NameValuePair(4, EditorDrawables.editorThumbW1),
            NameValuePair(5, EditorDrawables.editorThumbM1),
            NameValuePair(6, EditorDrawables.editorThumbQ1),
            NameValuePair(7, EditorDrawables.editorThumbK1),
            NameValuePair(8, EditorDrawables.editorThumbD1),
            NameValuePair(9, EditorDrawables.editorThumbL1),
            NameValuePair(10, EditorDrawables.editorThumbE1),
            NameValuePair(11, EditorDrawables.editorIconX0),
            NameValuePair(12, EditorDrawables.editorThumbY1),
            NameValuePair(13, EditorDrawables.editorThumbR1),
            NameValuePair(14, EditorDrawables.editorIconY0),
            NameValuePair(15, EditorDrawables.editorThumbG1),
            NameValuePair(16, EditorDrawables.editorThumbU1),
            NameValuePair(17, EditorDrawables.editorThumbX1),
            NameValuePair(18, EditorDrawables.editorIconA1),
            NameValuePair(19, EditorDrawables.editorThumbC1),
            NameValuePair(20, EditorDrawables.editorThumbA1),
            NameValuePair(21, EditorDrawables.editorThumbV1),
            NameValuePair(22, EditorDrawables.editorThumbO1),
            NameValuePair(23, EditorDrawables.editorThumbB1),
            NameValuePair(24, EditorDrawables.editorThumbZ1),
            NameValuePair(25, EditorDrawables.editorIconZ0),
            NameValuePair(26, EditorDrawables.editorThumbT1),
            NameValuePair(27, EditorDrawables.editorThumbP1),
            NameValuePair(28, EditorDrawables.editorThumbI1),
            NameValuePair(29, EditorDrawables.editorThumbS1))
    /**
     * Used to size the items and, rounded up to 5, as the number of margins taken off the parent
     * width.
     */
    private val visibleCount = 4.5f
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as EffectViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val binding = ImageOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val layoutParams = binding.imageView.layoutParams
        // For example, a parent width of 1000 px and an itemMargin of 10 px leave 1000 - 5 * 10 =
        // 950. If itemsPerScreen returns 5, each item is 190 px square.
        val itemSize = ((parent.measuredWidth.toFloat() - ceil(visibleCount.toDouble()).toFloat() * binding.imageView.resources.getDimension(DimenRes.itemMargin)) / LayoutUtils.itemsPerScreen(itemCount, visibleCount)).toInt()
        layoutParams.height = itemSize
        layoutParams.width = itemSize
        binding.imageView.setLayoutParams(layoutParams)
        return EffectViewHolder(binding)
    }

    override fun getItemCount() = effects.size

    fun findSelectedEffect(): NameValuePair<Int, Int> {
        // Returns the effect whose id equals selectedIndex, or the first effect when none does, so
        // callers always get a pair.
        return effects.find { item -> item.first == selectedIndex } ?: effects[0]
    }

    fun bindItem(holder: EffectViewHolder, position: Int) {
        holder.bindEffect(position)
    }

    inner class EffectViewHolder(private val binding: ImageOnlyBinding) : RecyclerView.ViewHolder(binding.rootView), View.OnClickListener {
        init {
            binding.rootView.setOnClickListener(this)
        }
        fun selectEffect(adapter: EffectAdapter, item: EffectViewHolder){
            // Id of the clicked row, read through the adapter argument and not the enclosing
            // instance.
            val selectedA = adapter.effects[item.bindingAdapterPosition].first
            // Clicking the effect that is already selected does nothing, so the callback fires
            // only when the selection changes.
            if (adapter.selectedIndex == selectedA) {
                return
            }
            // Position of the previously selected id, or -1 when selectedIndex matches no effect.
            var selectedB = -1
            for (i in adapter.effects.indices) {
                if (adapter.effects[i].first == adapter.selectedIndex) {
                    selectedB = i
                    break
                }
            }
            adapter.selectedIndex = selectedA
            // The callback gets the new id after selectedIndex is set, so reading the adapter from
            // inside it shows the new selection.
            adapter.clickVoiceEffect.invoke(adapter.selectedIndex)
            if (selectedB > -1) {
                // Rebinding the old row clears its selected state.
                adapter.notifyItemChanged(selectedB)
            }
            adapter.notifyItemChanged(item.bindingAdapterPosition)
        }

        fun bindEffect(position: Int) {
            val item = effects[position]
            Glide.with(binding.imageView).load(item.second).into(binding.imageView)
            // Both the old and the new row are rebound through notifyItemChanged, and this flag is
            // what changes their look.
            binding.imageView.isSelected = item.first == selectedIndex
        }

        override fun onClick(v: View) {
            // Runs the selection inside ClickThrottle.throttle, passing the enclosing adapter and
            // this holder.
            ClickThrottle.throttle { this.selectEffect(this@EffectAdapter, this@EffectViewHolder) }
        }


    }
}
