/*
 * Pairs a media url with a random UUID string that serves as its id.
 */
package com.fenvaro.media.matrix.video.editor

import java.util.UUID

class Source(val url: String){
    val sourceId = UUID.randomUUID().toString()
    var clips = mutableListOf<Any>()
}
