/*
 * Gson factory that maps every enum to and from the lowercase form of each constant's toString.
 * Non-enum types get null, so Gson tries its other adapters, and a JSON null reads and writes as
 * null.
 */
package com.synevik.library.utils.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Locale

class LowercaseEnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        @Suppress("UNCHECKED_CAST")
        val rawType = (type.rawType as? Class<T>)?.takeIf { it.isEnum } ?: return null
        // Built once per enum type; if two constants lowercase to the same text, associateBy keeps
        // the later one.
        val lowercaseToConstant = rawType.enumConstants?.associateBy { it.lowercaseName() } ?: emptyMap()
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                if (value == null) {
                    out.nullValue()
                } else {
                    out.value(value.lowercaseName())
                }
            }
            override fun read(reader: JsonReader): T? {
                return if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    // Input is matched exactly, so "RED" or an unknown name reads as null instead
                    // of throwing.
                    lowercaseToConstant[reader.nextString()]
                }
            }
        }
    }

    private fun Any?.lowercaseName(): String {
        // Locale.US keeps the result the same whatever the device locale is.
        return toString().lowercase(Locale.US)
    }
}
