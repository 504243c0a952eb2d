package adapter

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.R

/**
 * The picture-in-picture panel's edit actions for the selected overlay (written for the panel; the
 * first commit names it but does not hold it): filter, volume, delete, reverse, one labelled item
 * each; a tap hands the action to onEdit.
 */
class PipEditAdapter(private val onEdit: (ActionType.EditType) -> Unit) :
    RecyclerView.Adapter<PipEditAdapter.ItemHolder>() {

    class ActionType {
        enum class EditType(val label: Int) {
            FILTER(R.string.pip_edit_filter),
            VOLUME(R.string.pip_edit_volume),
            DELETE(R.string.pip_edit_delete),
            REVERSE(R.string.pip_edit_reverse),
        }
    }

    class ItemHolder(val label: AppCompatTextView) : RecyclerView.ViewHolder(label)

    private val items = ActionType.EditType.entries

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = AppCompatTextView(parent.context).apply {
            gravity = Gravity.CENTER
            setTextColor(androidx.core.content.ContextCompat.getColor(parent.context, R.color.coo_editor_text_color1))
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val type = items[position]
        holder.label.setText(type.label)
        holder.label.setOnClickListener { onEdit(type) }
    }
}
