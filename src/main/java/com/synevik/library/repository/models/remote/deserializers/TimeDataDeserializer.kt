/*
 * Turns a JSON time into TimeData holding epoch millis.
 */
package com.synevik.library.repository.models.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type
import time.TimeParser

/** Reads a time sent as epoch millis or as an ISO-8601 string. */
class TimeDataDeserializer : JsonDeserializer<TimeData> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimeData {
        // asJsonPrimitive accepts only numbers, strings and booleans; objects or arrays make it
        // throw.
        val value = json.asJsonPrimitive
        // Numbers pass through, so 123 gives TimeData(123); a string TimeParser cannot read gives
        // TimeData(0).
        return TimeData(if (value.isNumber) value.asLong else TimeParser.parse(value.asString)?.time ?: 0)
    }
}
