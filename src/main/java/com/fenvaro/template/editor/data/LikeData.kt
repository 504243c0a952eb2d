/*
 * A liked template (Room table LikeData): its id and when it was liked, in milliseconds.
 */
package com.fenvaro.template.editor.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LikeData(@PrimaryKey var id: Long, var dateTime: Long)
