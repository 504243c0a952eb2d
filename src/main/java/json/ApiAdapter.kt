/*
 * Moshi reaches both methods through their annotations. fromJson walks the top-level object,
 * decodes only the nested status into an ApiStatus, and wraps it in an ApiResult. toJson writes
 * that status object back.
 */
package json

import com.fenvaro.promotion.statistics.api.ApiResult
import com.fenvaro.promotion.statistics.api.ApiStatus
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/** Moshi adapter of the statistics server's replies ({"status":{"code":200,"message":"..."}}); other fields are skipped. */
class ApiAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): ApiResult {
        // A reply without a status key yields code 0 and no message.
        var status = ApiStatus(0)
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() == "status") {
                var code = 0
                var message: String? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    // A repeated key keeps its last value, and a missing code stays 0.
                    when (reader.nextName()) {
                        "code" -> code = reader.nextInt()
                        "message", "msg" -> message = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                status = ApiStatus(code, message)
            } else {
                // Any top-level value other than status is skipped whole, nested objects included.
                reader.skipValue()
            }
        }
        reader.endObject()
        return ApiResult(status)
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: ApiResult) {
        // The message is always written under "message", so a reply read from "msg" comes back as
        // "message".
        writer.beginObject().name("status").beginObject()
            .name("code").value(value.status.code.toLong())
            .name("message").value(value.status.message)
            .endObject().endObject()
    }
}
