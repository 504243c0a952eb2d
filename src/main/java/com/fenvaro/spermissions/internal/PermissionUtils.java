/*
 * Exposes the shared Kotlin Unit value and an empty method that does nothing.
 */
package com.fenvaro.spermissions.internal;

import kotlin.Unit;

public abstract class PermissionUtils {

    public static final Unit unit = Unit.INSTANCE;

    public static final void noOp() {
    }
}
