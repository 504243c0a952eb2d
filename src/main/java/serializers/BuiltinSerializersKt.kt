/*
 * Exposes kotlinx.serialization's built-in serializers for strings, Duration, Unit, Nothing, the
 * primitive and unsigned types and their arrays. Types with a companion object get a serializer()
 * extension on that companion, so call sites read like Int.serializer(). Types without one get a
 * top-level function instead. Every function returns the library's object directly, so repeated
 * calls yield the same instance.
 */
package serializers

import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.BooleanArraySerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.ByteArraySerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.CharArraySerializer
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.DoubleArraySerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.DurationSerializer
import kotlinx.serialization.internal.FloatArraySerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntArraySerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongArraySerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.NothingSerializer
import kotlinx.serialization.internal.ShortArraySerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.UByteArraySerializer
import kotlinx.serialization.internal.UByteSerializer
import kotlinx.serialization.internal.UIntArraySerializer
import kotlinx.serialization.internal.UIntSerializer
import kotlinx.serialization.internal.ULongArraySerializer
import kotlinx.serialization.internal.ULongSerializer
import kotlinx.serialization.internal.UShortArraySerializer
import kotlinx.serialization.internal.UShortSerializer
import kotlinx.serialization.internal.UnitSerializer

/**
 * String's companion object lets the extension be called as String.serializer().
 */
public fun String.Companion.serializer(): KSerializer<String> = StringSerializer
/**
 * Duration also has a companion, so it follows the same String.serializer() call style.
 */
public fun Duration.Companion.serializer(): KSerializer<Duration> = DurationSerializer
/**
 * Primitive array classes have no companion object, so their serializers are plain top-level
 * functions rather than extensions.
 */
public fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer
public fun byteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer
public fun charArraySerializer(): KSerializer<CharArray> = CharArraySerializer
public fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer
public fun floatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer
public fun intArraySerializer(): KSerializer<IntArray> = IntArraySerializer
public fun longArraySerializer(): KSerializer<LongArray> = LongArraySerializer
/**
 * Nothing has no companion object either, so its serializer also comes from a top-level function.
 */
public fun nothingSerializer(): KSerializer<Nothing> = NothingSerializer
public fun shortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer

/**
 * The unsigned array types are experimental in the standard library, so each of these four
 * functions requires callers to opt in.
 */
@ExperimentalUnsignedTypes
public fun uByteArraySerializer(): KSerializer<UByteArray> {
    return UByteArraySerializer
}

@ExperimentalUnsignedTypes
public fun uIntArraySerializer(): KSerializer<UIntArray> = UIntArraySerializer

@ExperimentalUnsignedTypes
public fun uLongArraySerializer(): KSerializer<ULongArray> = ULongArraySerializer

@ExperimentalUnsignedTypes
public fun uShortArraySerializer(): KSerializer<UShortArray> = UShortArraySerializer

/**
 * The unsigned scalar types carry no opt-in marker here and use companion extensions like the
 * signed ones.
 */
public fun UByte.Companion.serializer(): KSerializer<UByte> = UByteSerializer

public fun UInt.Companion.serializer(): KSerializer<UInt> = UIntSerializer

public fun ULong.Companion.serializer(): KSerializer<ULong> = ULongSerializer

public fun UShort.Companion.serializer(): KSerializer<UShort> = UShortSerializer

/**
 * Unit is itself an object, so this extends Unit directly and is still called as
 * Unit.serializer().
 */
public fun Unit.serializer(): KSerializer<Unit> = UnitSerializer

/**
 * Block bodies behave exactly like the expression bodies above and return the same shared object.
 */
public fun Boolean.Companion.serializer(): KSerializer<Boolean> {
    return BooleanSerializer
}

public fun Byte.Companion.serializer(): KSerializer<Byte> {
    return ByteSerializer
}

public fun Char.Companion.serializer(): KSerializer<Char> {
    return CharSerializer
}

public fun Double.Companion.serializer(): KSerializer<Double> {
    return DoubleSerializer
}

public fun Float.Companion.serializer(): KSerializer<Float> {
    return FloatSerializer
}

/**
 * Int.serializer() and the other signed primitives resolve to the library's singleton objects, so
 * reference comparisons between results hold.
 */
public fun Int.Companion.serializer(): KSerializer<Int> {
    return IntSerializer
}

public fun Long.Companion.serializer(): KSerializer<Long> {
    return LongSerializer
}

public fun Short.Companion.serializer(): KSerializer<Short> {
    return ShortSerializer
}
