/*
 * Formats sizes and durations of online effects, online music and local music items as short
 * labels. Sizes are divided by 1024 and shown in KB up to 1000 KB, and in MB above that. Durations
 * are scaled by a playback fraction and printed as m:ss. The three duration formatters differ only
 * in the unit they assume: the effect one divides by a million, the item one by a thousand, and
 * the online-music one uses the value as it is.
 */
package app.music.util

import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.data.MusicOnline

fun EffectOnline.effectSizeLabel() :String{
    val kb = fileSize / (1024)
    // Exactly 1000 KB still reads as KB; anything above it switches to MB.
    if (kb <= 1000) {
        return "${kb}KB"
    } else {
        return "${kb / 1024}MB"
    }
}

fun MusicOnline.musicSizeLabel() :String{
    val size = size / (1024)
    if (size <= 1000) {
        return "${size}KB"
    } else {
        return "${size / 1024}MB"
    }
}

/**
 * A fraction of 1.0 formats the full length.
 */
fun EffectOnline.effectDurationLabel() :String{
    return formatEffectDuration(1.0F)
}

fun MusicOnline.musicDurationLabel() :String{
    return formatMusicDuration(1.0F)
}


fun EffectOnline.formatEffectDuration(currentPosition: Float) :String {
    // Two divisions by 1000 take duration in millionths of a second; for example, 75,000,000 gives
    // 75 s, printed as 1:15.
    var temp = (currentPosition * duration)
    temp /= 1000
    temp /= 1000
    var timeText  = ""
    if (temp < 60) {
        if(temp < 10) {
            timeText = "0:0${temp.toInt()}"
        }else {
            timeText = "0:${temp.toInt()}"
        }
    } else {
        // sec keeps its fraction and the < 10 test uses the unrounded value, so 69.5 s gives 1:09.
        val sec = temp % 60
        val mins = (temp / 60).toInt()
        timeText = "$mins:"
        timeText += if (sec < 10) {
            "0${sec.toInt()}"
        } else {
            sec.toInt()
        }
    }
    return timeText
}

fun MusicItem.formatItemDuration(currentPosition: Float) :String {
    // durationRaw is taken in milliseconds: 0.5 × 125000 gives 62.5 s, printed as 1:02.
    var temp = (currentPosition * durationRaw)
    temp /= 1000 // 将毫秒转换为秒
    var timeText  = ""
    if (temp < 60) {
        if(temp < 10) {
            timeText = "0:0${temp.toInt()}"
        }else {
            timeText = "0:${temp.toInt()}"
        }
    } else {
        val sec = temp % 60
        val mins = (temp / 60).toInt()
        timeText = "$mins:"
        timeText += if (sec < 10) {
            "0${sec.toInt()}"
        } else {
            sec.toInt()
        }
    }
    return timeText
}

fun MusicOnline.formatMusicDuration(currentPosition: Float) :String {
    // No conversion is applied, so duration is treated as seconds; 9 prints as 0:09.
    var temp = (currentPosition * duration)
    var timeText  = ""
    if (temp < 60) {
        if(temp < 10) {
            timeText = "0:0${temp.toInt()}"
        }else {
            timeText = "0:${temp.toInt()}"
        }
    } else {
        val sec = temp % 60
        val mins = (temp / 60).toInt()
        timeText = "$mins:"
        timeText += if (sec < 10) {
            "0${sec.toInt()}"
        } else {
            sec.toInt()
        }
    }
    return timeText
}
