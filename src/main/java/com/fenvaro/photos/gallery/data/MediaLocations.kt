package com.fenvaro.photos.gallery.data

import android.content.Context
import android.location.Geocoder
import android.media.MediaMetadataRetriever
import androidx.exifinterface.media.ExifInterface
import app.geo.GeoRecordRepository
import app.geo.model.GeoDecodeRecord
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.db.GeoDatabase
import com.fenvaro.photos.gallery.data.db.entities.GeoEntity
import java.util.Locale

/**
 * Where each media item was taken, for the places of the time & places page: the record the geo
 * provider decoded for it (content://<package>.geo.provider/geo_records, read by
 * GeoRecordRepository), else the GPS position in the file (an image's EXIF, a video's location
 * metadata) decoded to an address by the platform Geocoder. Each decoding is kept in GeoDatabase under the media id and its date_modified, so a
 * file is decoded once; a file without a position is kept as noGpsInfo. A position the geocoder
 * could not decode (no service, no network) is not kept, so it is tried again next time.
 */
class MediaLocations(private val context: Context) {

    /** Sets the place fields (coordinates, address, admin area, locality, ...) of the items. */
    fun locate(items: List<MediaItem>) {
        val dao = GeoDatabase.getDatabase(context).getGeoDao()
        val known = dao.findAll().associateBy { it.id }
        val decoded = ArrayList<GeoEntity>()
        var records: Map<Pair<Long, Boolean>, GeoDecodeRecord>? = null
        for (item in items) {
            val entity = known[item.id]?.takeIf { it.lastModify == item.dateModified && it.isVideo == item.isVideo }
                ?: (records ?: providerRecords().also { records = it })[item.id to item.isVideo]
                    ?.let { fromRecord(item, it) }?.also { decoded.add(it) }
                ?: decode(item)?.also { decoded.add(it) }
                ?: continue
            if (entity.noGpsInfo) continue
            item.latitude = entity.lat
            item.longitude = entity.lng
            item.address = entity.address
            item.admin = entity.areaAdmin
            item.locality = entity.locality
            item.thoroughfare = entity.thoroughfare
            item.countryName = entity.countryName
        }
        if (decoded.isNotEmpty()) dao.insertAll(decoded)
    }

    /** The geo provider's decoded records (GeoRecordRepository), by media id and kind; none without a provider. */
    private fun providerRecords(): Map<Pair<Long, Boolean>, GeoDecodeRecord> = try {
        GeoRecordRepository.queryGeoRecords(context).associateBy { it.id.toLong() to it.isVideo }
    } catch (e: Exception) {
        emptyMap()
    }

    private fun fromRecord(item: MediaItem, r: GeoDecodeRecord) = GeoEntity(
        id = item.id, lastModify = item.dateModified, isVideo = item.isVideo, lat = r.latitude, lng = r.longitude,
        noGpsInfo = r.latitude == 0.0 && r.longitude == 0.0, address = r.address, countryName = r.countryName,
        areaAdmin = r.adminArea, areaSubAdmin = r.subAdminArea, locality = r.locality ?: r.subAdminArea ?: r.adminArea,
        subLocality = r.subLocality, thoroughfare = r.thoroughfare, subThoroughfare = r.subThoroughfare,
    )

    private fun decode(item: MediaItem): GeoEntity? {
        val entity = GeoEntity(id = item.id, lastModify = item.dateModified, isVideo = item.isVideo)
        val position = try {
            position(item)
        } catch (e: Exception) {
            return null
        }
        if (position == null) {
            entity.noGpsInfo = true
            return entity
        }
        entity.lat = position[0]
        entity.lng = position[1]
        if (!Geocoder.isPresent()) return null
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(context, Locale.getDefault()).getFromLocation(position[0], position[1], 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: return null
        entity.address = address.getAddressLine(0)
        entity.countryName = address.countryName
        entity.areaAdmin = address.adminArea
        entity.areaSubAdmin = address.subAdminArea
        entity.locality = address.locality ?: address.subAdminArea ?: address.adminArea
        entity.subLocality = address.subLocality
        entity.thoroughfare = address.thoroughfare
        entity.subThoroughfare = address.subThoroughfare
        return entity
    }

    /** {latitude, longitude} from the file, or null when it has none; throws when the file cannot be read. */
    private fun position(item: MediaItem): DoubleArray? {
        item.location?.let { return it }
        val path = item.path ?: return null
        return run {
            if (item.isVideo) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(path)
                    parseIso6709(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION))
                } finally {
                    retriever.release()
                }
            } else {
                ExifInterface(path).latLong
            }
        }?.takeIf { it[0] != 0.0 || it[1] != 0.0 }
    }

    companion object {
        /** A video's location, ISO 6709 as "+37.5090-122.2760/" (an altitude may follow). */
        fun parseIso6709(value: String?): DoubleArray? {
            val m = Regex("^([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)").find(value ?: return null) ?: return null
            return doubleArrayOf(m.groupValues[1].toDouble(), m.groupValues[2].toDouble())
        }
    }
}
