package parser

import com.fenvaro.template.editor.data.TemplateModel
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Reads a template back from the JSON the packet download hands on (Gson, as it was written). */
object TemplateParser {
    fun parse(json: String): TemplateModel? = try {
        Gson().fromJson(json, TemplateModel::class.java)
    } catch (e: JsonParseException) {
        null
    }
}
