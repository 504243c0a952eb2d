/*
 * Holds named parameters in four separate typed maps, so one key can carry an Int, a Float, a
 * Boolean and a Bitmap at once without clashing. Each getter returns null when its map lacks the
 * key, and each put overwrites any earlier value of that type under that key.
 */
package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.Bitmap

class CoBundle {

    private val mIntMap = mutableMapOf<String, Int>()
    val mFloatMap = mutableMapOf<String, Float>()
    private val mBoolMap = mutableMapOf<String, Boolean>()
    private val mImageMap = mutableMapOf<String, Bitmap>()

    fun getInt(key: String): Int? {
        return mIntMap[key]
    }

    fun getFloat(key: String): Float? {
        return mFloatMap[key]
    }

    fun getBool(key: String): Boolean? {
        return mBoolMap[key]
    }

    fun getImage(key: String): Bitmap? {
        return mImageMap[key]
    }

    fun putInt(key: String, value: Int) {
        mIntMap[key] = value
    }

    fun putFloat(key: String, value: Float) {
        mFloatMap[key] = value
    }

    fun putBool(key: String, value: Boolean) {
        mBoolMap[key] = value
    }

    fun putImage(key: String, value: Bitmap) {
        mImageMap[key] = value
    }


}
