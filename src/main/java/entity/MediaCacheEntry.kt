package entity

/**
 * A cached transcode as VideoTransformer sees it: input and output paths with the sizes they had
 * when the output was written. id is the TransformerRecord row (0 before it is stored).
 */
data class MediaCacheEntry(
    val inputPath: String,
    val inputSize: Long,
    val outputPath: String,
    val outputSize: Long,
    val id: Long = 0,
)
