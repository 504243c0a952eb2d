/*
 * Gson adapter that writes ConfigureType as its ordinal and reads it back by index, null as null.
 */
package com.fenvaro.video.editor.data.livesticker

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import video.sticker.ConfigureType

class LiveStickerConfigureTypeAdapter : TypeAdapter<ConfigureType>() {
    override fun write(out: JsonWriter, value: ConfigureType) {
        out.value(value.ordinal.toLong())
    }

    override fun read(input: JsonReader): ConfigureType? {
        // A number outside the entries range throws; reordering the enum changes what stored
        // numbers mean.
        return if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            null
        } else ConfigureType.entries[input.nextInt()]
    }
}
