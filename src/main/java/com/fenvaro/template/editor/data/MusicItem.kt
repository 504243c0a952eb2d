/*
 * A music file the user picked for a template (Room table MusicItem), kept by path.
 */
package com.fenvaro.template.editor.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MusicItem(
    @PrimaryKey var path: String = "",
    var title: String = "",
    var duration: String = "",
    var size: String = "",
    var albumId: Long = 0L,
    var isFromVideo: Boolean = false,
)
