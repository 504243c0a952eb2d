/*
 * Hashes a string's bytes with MD5 into 32 lowercase hex digits; padStart restores leading zeros
 * that BigInteger drops.
 */
package com.fenvaro.video.editor.common.ui.ext

import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale

fun String.md5() =
    MessageDigest.getInstance("MD5")
        .digest(this.toByteArray())
        .let { BigInteger(1, it).toString(16).padStart(32, '0') }
        .lowercase(Locale.US)
