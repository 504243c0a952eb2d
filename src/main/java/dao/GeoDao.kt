package dao

import com.fenvaro.photos.gallery.data.db.entities.GeoEntity

/** The GeoEntity table of GeoDatabase: one decoded place per media id. */
interface GeoDao {
    fun find(id: Long): GeoEntity?

    fun findAll(): List<GeoEntity>

    /** Inserts or replaces the rows with the same ids. */
    fun insertAll(entities: List<GeoEntity>)

    fun delete(ids: List<Long>)
}
