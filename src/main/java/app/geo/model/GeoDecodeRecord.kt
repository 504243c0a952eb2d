package app.geo.model

/**
 * One geocoded media location, as the geo provider's geo_records rows give it: the media id and
 * kind, its coordinates and the address parts the geocoder found.
 */
data class GeoDecodeRecord(
    val id: Int,
    val mediaId: Long,
    val isVideo: Boolean,
    val latitude: Double,
    val longitude: Double,
    val decoded: Boolean,
    val address: String?,
    val countryName: String?,
    val adminArea: String?,
    val subAdminArea: String?,
    val locality: String?,
    val subLocality: String?,
    val thoroughfare: String?,
    val subThoroughfare: String?,
)
