package model

/** A name and the value that came with it (e.g. a camera photo path and the camera request). */
data class NameValuePair(val name: String, val value: Any?)
