/*
 * Reads a message with its own Gson, ignoring the calling Gson and its context.
 */
package com.synevik.library.repository.models.remote.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type

/** Reads a message, its times through [TimeDataDeserializer]. */
class NMessageItemDeserializer : JsonDeserializer<NMessage> {
    /**
     * Built once per deserializer; only its TimeData adapter applies inside a message, not
     * adapters registered on the calling Gson.
     */
    private val gson = GsonBuilder().registerTypeAdapter(TimeData::class.java, TimeDataDeserializer()).create()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NMessage =
        gson.fromJson(json, NMessage::class.java)
}
