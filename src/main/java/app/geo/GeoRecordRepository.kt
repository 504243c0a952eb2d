/*
 * Reads every row of geo_records through a content provider whose authority is the app's package
 * name plus ".geo.provider", and turns each row into a GeoDecodeRecord. The cursor is walked once,
 * columns are looked up by name for each row, and the text coordinates are parsed into doubles.
 * Each record gets a fixed 0 as its second argument and false as its sixth, which the stored
 * columns do not supply.
 */
package app.geo

import android.content.Context
import android.net.Uri
import app.geo.model.GeoDecodeRecord

object GeoRecordRepository {

    /**
     * content://包名.geo.provider/geo_records
     */
    fun queryGeoRecords(context: Context): List<GeoDecodeRecord> {
        val distinctUri = Uri.parse("content://" + context.packageName + ".geo.provider/geo_records")
        val recordList = mutableListOf<GeoDecodeRecord>()
        // A null cursor skips the whole block, so the method then returns an empty list.
        context.contentResolver.query(
            distinctUri,
            null,
            null,
            null,
            null
        )?.apply {
            while (this.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent;
                // the null projection asks for every column.
                val _id  = this.getInt(this.getColumnIndexOrThrow("_id"))
                // Only a stored 1 counts as video; 0 or any other number gives false.
                val isVideo = this.getInt(this.getColumnIndexOrThrow("isVideo")) == 1
                val latitudeStr = this.getString(this.getColumnIndexOrThrow("latitude"))
                val longitudeStr = this.getString(this.getColumnIndexOrThrow("longitude"))
                val address = this.getString(this.getColumnIndexOrThrow("address"))
                val countryName = this.getString(this.getColumnIndexOrThrow("countryName"))
                val adminArea = this.getString(this.getColumnIndexOrThrow("adminArea"))
                val subAdminArea = this.getString(this.getColumnIndexOrThrow("subAdminArea"))
                val locality = this.getString(this.getColumnIndexOrThrow("locality"))
                val subLocality = this.getString(this.getColumnIndexOrThrow("subLocality"))
                val thoroughfare = this.getString(this.getColumnIndexOrThrow("thoroughfare"))
                val subThoroughfare = this.getString(this.getColumnIndexOrThrow("subThoroughfare"))
                // Inserting at index 0 reverses cursor order: rows read as A, B, C end up in the
                // list as C, B, A.
                recordList.add(0, GeoDecodeRecord(
                    _id, 0, isVideo, latitudeStr.toDouble(), longitudeStr.toDouble(), false, address,
                    countryName, adminArea, subAdminArea, locality, subLocality, thoroughfare, subThoroughfare
                ))
            }
            this.close()
        }
        return recordList
    }
}
