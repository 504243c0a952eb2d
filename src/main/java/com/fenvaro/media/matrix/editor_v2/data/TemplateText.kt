/*
 * Pairs a PAG text layer with timing, bounds and a customTag string that drives automatic text.
 * setTextFromDate reads the tag: "Time" tags format the date with a pattern taken from the tag,
 * and "Month" tags produce a month name or number. Each setter writes the same value to both text
 * and the layer, so the two stay equal. getFromLayerIndex parses a zero-based image index from the
 * tag's "From" value.
 */
package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.RectF
import android.text.TextUtils
import org.libpag.PAGTextLayer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class TemplateText(val materialLayer : PAGTextLayer,
                        val duration : Long,
                        var startTime: Long,
                        var text: String,
                        val rect: RectF,
                        var thumbnail: String? = null,
                        var customTag: String? = null,
                        var showLocation: Boolean = false) {

    /**
     * month is Calendar's zero-based value. A "0" in the tag picks short names and is checked
     * before "1", which picks full names. Otherwise the number is one-based, so March (2) becomes
     * "3".
     */
    private fun getMonthStr(month: Int): String {
        return customTag?.let {
            if (it.contains("Month")) {
                if (it.contains("0")) {
                    TemplateDateFormat.monthShortNameStyle[month]
                } else if (it.contains("1")) {
                    TemplateDateFormat.monthFullNameStyle[month]
                } else {
                    ((month + 1).toString())
                }
            } else {
                ((month + 1).toString())
            }
        } ?: month.toString()
    }

    private fun getTimeStr(date: Date): String {
        val timeStyle = timeFormat()
        val timeStyleStr = timeStyle ?: "yyyy/MM/dd"
        // Lowercase "mm" becomes month letters, so "yyyy/mm/dd" formats as "yyyy/MM/dd".
        val format = timeStyleStr.replace("mm", "MM").trim()
        // Formats a four-digit year and then drops its first two characters, e.g. "2024/03/05"
        // becomes "24/03/05".
        return if (TextUtils.equals(format, "yy/MM/dd")) {
            val dateStr = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date)
            dateStr.substring(2)
        } else {
            SimpleDateFormat(format, Locale.getDefault()).format(date)
        }
    }

    /**
     * Takes the first comma-separated field, keeps what follows its first colon and strips the
     * quotes, so {"Time":"yy/MM/dd",... yields yy/MM/dd.
     */
    private fun timeFormat(): String? {
        return customTag?.let {
            if (it.contains("Time")) {
                val arr = it.split(",")
                arr[0].split(":")[1].replace("\"", "")
            } else {
                null
            }
        }
    }

    /**
     * Strips quotes, braces and "image_", removes one leading zero and subtracts 1, so "image_03"}
     * yields 2. A missing or non-numeric value gives -1.
     */
    fun getFromLayerIndex(): Int {
        return customTag?.let {
            if (it.contains("Time") || it.contains("Month") || it.contains("Location")) {
                try {
                    val arr = it.split("From\":")
                    if (arr.size > 1) {
                        val index = arr[1].replace("\"", "")
                            .replace("}", "")
                            .replace("image_", "")
                            .trim()
                        val result = if (index.startsWith("0") && index.length > 1) {
                            index.substring(1, index.length)
                        } else {
                            index
                        }
                        result.toIntOrNull()?.minus(1) ?: -1
                    } else {
                        -1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }
            } else {
                -1
            }
        } ?: -1
    }

    /**
     * Requires both "Time" and a lowercase "system" in the tag.
     */
    fun isFromSystem(): Boolean {
        return customTag?.let {
            it.contains("Time") && it.contains("system")
        } ?: false
    }

    fun setLocation(location:String){
        this.text = location
        materialLayer.text = location
    }

    /**
     * Matching is case-insensitive, and "Time" wins over "Month". Any other tag, or a null one,
     * leaves the text unchanged.
     */
    fun setTextFromDate(date: Date) {
        customTag?.let {
            if (it.contains("Time", true)) {
                val text = getTimeStr(date)
                this.text = text
                materialLayer.text = text
            } else if (it.contains("Month", true)) {
                val cal = Calendar.getInstance()
                cal.time = date
                val month = cal.get(Calendar.MONTH)
                val text = getMonthStr(month)
                this.text = text
                materialLayer.text = text
            }
        }
    }
}
