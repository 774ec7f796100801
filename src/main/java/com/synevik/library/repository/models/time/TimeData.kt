/*
 * Wraps a server timestamp as epoch milliseconds.
 */
package com.synevik.library.repository.models.time

/** A server time, in epoch millis (0 when unknown). */
class TimeData(val millis: Long = 0) {
    fun toEpochMillis(): Long = millis
}
