/*
 * Serializes one filter's settings into a nested JSON object and restores them from one.
 * writeParams emits a "PARAMETER" key followed by an object, so it must run while an enclosing
 * object is open, as BaseFilterParams.writeNamedParams arranges. readParams takes that inner
 * object. Key names, including the capitalized "Lut", must match on both sides. opacity and
 * position are not part of this format. maxValue and minValue default to 100 and 0 here, not the
 * base class's 1 and -1.
 */
package app.filter

import android.util.JsonWriter
import com.alibaba.fastjson.JSONObject
import editor.FilterTypes
import editor.FilterTypes.FilterId

/**
 * Filter parameters
 */
class FilterParams(
    filterId: FilterId = FilterId.ORIGINAL,
    intensity: Float = 0F,
    maxValue: Float = 100.0F,
    minValue: Float = 0.0F,
    var lut: Int = 0,
    //enable sketch
    var useSketch: Boolean = false,
    //Color Sketch
    var colorSketch: Boolean = false,
    var radius: Float = 0F,
    //gradientRadius
    var gradientRadius: Float = 0F,
    //Touch position.x
    var touchX: Float = -1F,
    //Touch position.y
    var touchY: Float = -1F,
    //Grain size
    var grainSize: Float = 0F,
    var amountSize: Float = 0F,
    //curve
    var curve: CurvesConfig = CurvesConfig(),
    var opacity: Float = 0F

) : BaseFilterParams(filterId, intensity, maxValue, minValue) {

    companion object {}

    /** The list position of the texture a brush (mosaic) paints with. */
    var position: Int = 0

    override fun writeParams(writer: JsonWriter?) {
        writer!!.name("PARAMETER")
        writer.beginObject()
        writer.name("filterId")
        // Written as the numeric id, unlike the enum name the base class writes, and mapped back
        // with FilterTypes.fromId.
        writer.value(this.filterId.id)
        writer.name("intensity")
        writer.value(this.intensity)
        writer.name("maxValue")
        writer.value(this.maxValue)
        writer.name("minValue")
        writer.value(this.minValue)
        writer.name("Lut")
        writer.value(this.lut)
        writer.name("useSketch")
        writer.value(this.useSketch)
        writer.name("colorSketch")
        writer.value(this.colorSketch)
        writer.name("radius")
        writer.value(this.radius)
        writer.name("gradientRadius")
        writer.value(this.gradientRadius)
        writer.name("touchX")
        writer.value(this.touchX)
        writer.name("touchY")
        writer.value(this.touchY)
        writer.name("grainSize")
        writer.value(this.grainSize)
        writer.name("amountSize")
        writer.value(this.amountSize)
        writer.name("curve")
        curve.toJson(writer)
        writer.endObject()
    }

    fun readParams(jObject: JSONObject?) {
        // fastjson's primitive getters return 0 or false for absent keys, so a missing field is
        // reset to that value rather than kept.
        val fr = jObject!!.getLongValue("filterId")
        this.filterId = FilterTypes.fromId(fr)

        this.intensity = jObject.getFloatValue("intensity")
        this.maxValue = jObject.getFloatValue("maxValue")
        this.minValue = jObject.getFloatValue("minValue")
        this.lut = jObject.getIntValue("Lut")
        this.useSketch = jObject.getBooleanValue("useSketch")
        this.colorSketch = jObject.getBooleanValue("colorSketch")
        this.radius = jObject.getFloatValue("radius")
        this.gradientRadius = jObject.getFloatValue("gradientRadius")
        this.touchX = jObject.getFloatValue("touchX")
        this.touchY = jObject.getFloatValue("touchY")
        this.grainSize = jObject.getFloatValue("grainSize")
        this.amountSize = jObject.getFloatValue("amountSize")

        // The "curve" object must be present. fromJson updates the existing CurvesConfig in place
        // rather than replacing it.
        val curveObj = jObject.getJSONObject("curve")
        this.curve.fromJson(curveObj!!)
    }

}
