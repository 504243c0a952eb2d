package com.fenvaro.template.editor

import android.content.Context
import download.DownloadManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.File

/**
 * Template data the tests make: a template_release.json in the app's template folder (the local
 * copy the code reads first) and a download client that answers the template server's paths from
 * [served] (other paths get 404).
 */
object TemplateTestData {

    const val RELEASE_JSON = """
    {
      "templateData": [
        {"id": 11, "title": "Beach Days", "coverUrl": "beach/cover.jpg", "videoUrl": "beach/video.mp4",
         "preview": "beach/preview.mp4", "width": 1080, "height": 1920, "duration": 15500000,
         "templateType": 0, "replaceCount": 5, "minSection": 1, "likeCount": 10, "makeCount": 3,
         "groupId": 1, "pagUrls": [{"url": "Release/beach/a.pag", "md5": "MD5A"}]},
        {"id": 12, "title": "City Night", "coverUrl": "city/cover.jpg", "videoUrl": "city/video.mp4",
         "preview": "city/preview.mp4", "width": 1080, "height": 1080, "duration": 9000000,
         "templateType": 1, "replaceCount": 8, "minSection": 3, "likeCount": 2000, "makeCount": 7,
         "groupId": 2, "pagUrls": [{"url": "Release/city/b.pag", "md5": "MD5B"}]},
        {"id": 13, "title": "Birthday", "coverUrl": "bday/cover.jpg", "videoUrl": "bday/video.mp4",
         "preview": "bday/preview.mp4", "width": 720, "height": 1280, "duration": 12000000,
         "templateType": 2, "replaceCount": 0, "minSection": 0, "likeCount": 5, "makeCount": 1,
         "groupId": 1, "pagUrls": []}
      ],
      "hotData": [{"id": 12}, {"id": 11}],
      "latestData": [{"id": 13}],
      "groupData": [{"id": 1, "name": "Travel"}, {"id": 2, "name": "Party"}]
    }
    """

    val served = mutableMapOf<String, ByteArray>()

    /** Writes the local copy and serves the same JSON as the server's. */
    fun install(context: Context, json: String = RELEASE_JSON) {
        val dir = File(context.getExternalFilesDir(null), "template").apply { mkdirs() }
        File(dir, "template_release.json").writeText(json)
        served["/TemplateEditor/Release/template_release.json"] = json.toByteArray()
        DownloadManager.instance.client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val body = served[request.url.encodedPath]
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(if (body == null) 404 else 200).message(if (body == null) "Not Found" else "OK")
                .body((body ?: ByteArray(0)).toResponseBody("application/octet-stream".toMediaType()))
                .build()
        }.build()
    }
}

/** MD5 of [bytes] as 32 lower-case hex digits. */
fun md5Of(bytes: ByteArray): String =
    java.security.MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

/**
 * A placeholder pag as the stand-in server's templates have it: "PAG", a version, the length and
 * text of its description (a "text: ..." line is an editable text layer), then any embedded audio.
 */
fun placeholderPag(description: String, audio: ByteArray = ByteArray(0)): ByteArray {
    val text = description.toByteArray()
    return "PAG".toByteArray() + byteArrayOf(1) +
        java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(text.size).array() + text + audio
}
