package com.fenvaro.transformer.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One finished transcode: the input file and the output file made from it, each with its size
 * when the output was written. Table `TransformerRecord` of TransformerDB (schema in
 * TransformerDB_Impl).
 */
@Entity(tableName = "TransformerRecord")
data class TransformerRecord(
    val inputFilePath: String,
    val inputFileSize: Long,
    val outputFilePath: String,
    val outputFileSize: Long,
) {
    @PrimaryKey(autoGenerate = true)
    var mId: Long = 0
}
