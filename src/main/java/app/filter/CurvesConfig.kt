/*
 * Holds three per-channel tone curves and four display colors, and converts the curves to and from
 * JSON. toJson writes each present channel under "r", "g" or "b" as an array of {"value": n}
 * objects, which is the shape fromJson reads back. The colors are never serialized. fromJson
 * changes this instance in place, so a channel missing from the JSON keeps its current curve.
 */
package app.filter

import android.graphics.Color
import android.util.JsonWriter
import com.alibaba.fastjson.JSONObject

/**
 * curve configuration
 */
class CurvesConfig(
    var redCurve: IntArray?,
    var greenCurve: IntArray?,
    var blueCurve: IntArray?,
    var grayColor: Int,
    var redColor: Int,
    var greenColor: Int,
    var blueColor: Int
) {

    /**
     * Starts with no curves, and with gray, red, green and blue colors at alpha 128 (about half
     * opacity).
     */
    constructor() : this(
        null, null, null,
        Color.argb(128, 200, 200, 200),
        Color.argb(128, 200, 0, 0),
        Color.argb(128, 0, 200, 0),
        Color.argb(128, 0, 0, 200)
    )

    /**
     * Each present channel is rebuilt into a fresh 256-entry array. A JSON array of 10 entries
     * fills indices 0 to 9 and leaves 10 to 255 at 0, and an entry without "value" reads as 0.
     */
    fun fromJson(jObject: JSONObject) {
        val redArray = jObject.getJSONArray("r")
        redArray?.let {
            val cacheRedCurve = IntArray(256)
            val size = redArray.size
            for (n in 0 until size) {
                val item = redArray.getJSONObject(n)
                val value = item.getIntValue("value")
                cacheRedCurve[n] = value
            }
            this.redCurve = cacheRedCurve
        }

        val greenArray = jObject.getJSONArray("g")
        greenArray?.let {
            val cacheGreenCurve = IntArray(256)
            val size = greenArray.size
            for (n in 0 until size) {
                val item = greenArray.getJSONObject(n)
                cacheGreenCurve[n] = item.getIntValue("value")
            }
            this.greenCurve = cacheGreenCurve
        }

        val blueArray = jObject.getJSONArray("b")
        blueArray?.let {
            val cacheBlueCurve = IntArray(256)
            val size = blueArray.size
            for (n in 0 until size) {
                val item = blueArray.getJSONObject(n)
                cacheBlueCurve[n] = item.getIntValue("value")
            }
            this.blueCurve = cacheBlueCurve
        }
    }

    /**
     * A null curve writes no key at all, so a config with all three curves null produces just {}.
     */
    fun toJson(writer: JsonWriter) {
        writer.beginObject()
        if (redCurve != null) {
            writer.name("r")
            writer.beginArray()
            for (n in redCurve!!) {
                writer.beginObject()
                writer.name("value")
                writer.value(n)
                writer.endObject()
            }
            writer.endArray()
        }
        if (greenCurve != null) {
            writer.name("g")
            writer.beginArray()
            for (n in greenCurve!!) {
                writer.beginObject()
                writer.name("value")
                writer.value(n)
                writer.endObject()
            }
            writer.endArray()
        }
        if (blueCurve != null) {
            writer.name("b")
            writer.beginArray()
            for (n in blueCurve!!) {
                writer.beginObject()
                writer.name("value")
                writer.value(n)
                writer.endObject()
            }
            writer.endArray()
        }
        writer.endObject()
    }

}
