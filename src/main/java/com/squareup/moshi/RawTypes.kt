/*
 * Adds a rawType extension on Type that delegates to Types.getRawType.
 */
package com.squareup.moshi

import java.lang.reflect.Type

val Type.rawType: Class<*>
    get() = Types.getRawType(this)
