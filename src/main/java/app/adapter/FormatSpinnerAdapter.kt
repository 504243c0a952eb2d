package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The output formats of a spinner (app.dialog.RenameDialog): one text row per format; [onBind]
 * styles each row (the dialog colours the chosen format) for the closed and the drop-down view.
 */
class FormatSpinnerAdapter(
    context: Context,
    resource: Int,
    formats: List<String>,
    private val onBind: (position: Int, view: View) -> Unit
) : ArrayAdapter<String>(context, resource, formats) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).also { onBind(position, it) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getDropDownView(position, convertView, parent).also { onBind(position, it) }
}
