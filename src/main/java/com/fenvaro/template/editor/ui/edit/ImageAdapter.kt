package com.fenvaro.template.editor.ui.edit

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import resources.R

/**
 * The full template editor's media strip: one cell per template slot (its picture or video's
 * first frame, index and length). A tap hands the cell to [onItemClickListener] with its position
 * in the view's tag, then selects it; the selected cell shows its overlay (a second tap on it
 * opens the clip menu). While a cell is dragged it is shown lifted ([ViewHolder.onSelected]) until
 * it is let go ([ViewHolder.onClear]).
 */
class ImageAdapter(
    private val imageList: List<TemplateImage>,
    private val onItemClickListener: View.OnClickListener,
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    /** Every assignment rebinds all cells, so both the old and the new selection refresh. */
    @SuppressLint("NotifyDataSetChanged")
    var selectedPosition: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = imageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(imageList[position], position + 1)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: AppCompatImageView = itemView.findViewById(R.id.thumbnail)
        private val typeIcon: AppCompatImageView = itemView.findViewById(R.id.type_icon)
        private val durationText: AppCompatTextView = itemView.findViewById(R.id.duration_text)
        private val indexText: AppCompatTextView = itemView.findViewById(R.id.index_text)
        private val selectedLayout: LinearLayoutCompat = itemView.findViewById(R.id.selected_layout)
        private val frameCard: CardView = itemView.findViewById(R.id.frame_card)

        init {
            itemView.findViewById<View>(R.id.add_card).visibility = View.GONE
            itemView.setOnClickListener {
                // The listener reads the position from the tag and compares it with the selection
                // before the selection moves.
                it.tag = bindingAdapterPosition
                onItemClickListener.onClick(it)
                selectedPosition = bindingAdapterPosition
            }
            selectedLayout.setOnClickListener {
                it.tag = bindingAdapterPosition
                onItemClickListener.onClick(it)
            }
        }

        fun bind(image: TemplateImage, index: Int) {
            val selected = selectedPosition == bindingAdapterPosition
            selectedLayout.visibility = if (selected) View.VISIBLE else View.GONE
            durationText.visibility = if (selected) View.GONE else View.VISIBLE
            frameCard.scaleX = if (selected) 0.9f else 1.0f
            frameCard.scaleY = frameCard.scaleX
            typeIcon.setImageResource(
                if (image.replaceFileMime?.startsWith("video", true) == true) R.drawable.ic_media_video
                else R.drawable.ic_media_image
            )
            if (!TextUtils.isEmpty(image.replaceFilePath)) {
                Glide.with(itemView).load(image.replaceFilePath!!).frame(0).centerCrop().into(thumbnail)
            } else {
                Glide.with(itemView).load(image.materialLayer.imageBytes()).centerCrop().into(thumbnail)
            }
            durationText.text = String.format("%.1fs", image.duration / 1000F / 1000F)
            indexText.text = index.toString()
        }

        /** The cell is being dragged: its overlay is hidden while it moves. */
        fun onSelected() {
            selectedLayout.visibility = View.GONE
            durationText.visibility = View.GONE
        }

        /** The drag ended: the cell shows its selection state again. */
        fun onClear() {
            val selected = selectedPosition == bindingAdapterPosition
            selectedLayout.visibility = if (selected) View.VISIBLE else View.GONE
            durationText.visibility = if (selected) View.GONE else View.VISIBLE
        }
    }
}
