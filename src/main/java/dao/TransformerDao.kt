package dao

import com.fenvaro.transformer.data.TransformerRecord

/** Access to TransformerDB's `TransformerRecord` table (implemented by TransformerDaoImpl). */
interface TransformerDao {
    /** The newest record for this input path, or null. */
    fun findByInputPath(inputFilePath: String): TransformerRecord?

    /** Adds the record and returns its new id. */
    fun insert(record: TransformerRecord): Long

    /** Removes the record with the given id; returns the number of rows removed. */
    fun deleteById(id: Long): Int
}
