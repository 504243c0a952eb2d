package app.filter

import android.util.JsonWriter
import editor.FilterTypes.FilterId

/**
 * Filter parameter base class
 * @property filterId FilterId
 * @property intensity Filter intensity
 * @property maxValue Max value
 * @property minValue Min value
 */
abstract class BaseFilterParams(
    var filterId: FilterId = FilterId.ORIGINAL,
    var intensity: Float = 0F,
    var maxValue: Float = 1.0F,
    var minValue: Float = -1.0F
) {

    /**
     * Produces {name: filterId.name, ...}. Subclasses append their own fields inside this same
     * object, after that entry.
     */
    fun writeNamedParams(writer: JsonWriter, name: String?) {
        try {
            writer.beginObject()
            writer.name(name)
            writer.value(filterId.name)
            // The object is already open here, so implementations must only add name/value pairs.
            writeParams(writer)
            writer.endObject()
        } catch (e: IllegalStateException) {
            // a writer in an invalid state is ignored
        }
    }

    abstract fun writeParams(writer: JsonWriter?)

}
