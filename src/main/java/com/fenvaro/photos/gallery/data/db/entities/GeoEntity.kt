package com.fenvaro.photos.gallery.data.db.entities

/**
 * One media item's decoded place, the GeoEntity table of GeoDatabase (columns as GeoDatabase_Impl
 * creates them): the MediaStore id, the item's date_modified when it was decoded (lastModify), its
 * coordinates, noGpsInfo when the file carries none, and the address parts the geocoder gave.
 */
data class GeoEntity(
    var id: Long = 0,
    var lastModify: Long = 0,
    var isVideo: Boolean = false,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var noGpsInfo: Boolean = false,
    var address: String? = null,
    var countryName: String? = null,
    var areaAdmin: String? = null,
    var areaSubAdmin: String? = null,
    var locality: String? = null,
    var subLocality: String? = null,
    var thoroughfare: String? = null,
    var subThoroughfare: String? = null,
)
