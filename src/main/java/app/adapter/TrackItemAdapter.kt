package app.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.timeline4.TimeSegment

/**
 * The segments of one track (written for app.timeline4.TrackAdapter): each is a cell as wide as
 * its duration at timePerPixel microseconds per pixel, labelled with its content.
 */
class TrackItemAdapter(private val segments: List<TimeSegment>, private val timePerPixel: Float) : ItemAdapter {
    override fun getItemCount(): Int = segments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val label = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            maxLines = 1
        }
        return object : RecyclerView.ViewHolder(label) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val segment = segments[position]
        (holder.itemView as TextView).text = segment.content
        holder.itemView.layoutParams = RecyclerView.LayoutParams(
            (segment.duration / timePerPixel).toInt(), ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
