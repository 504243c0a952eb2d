package util

/** Milliseconds to microseconds (1500 ms is 1,500,000 µs). */
fun millisToMicros(millis: Long): Long = millis * 1000L
