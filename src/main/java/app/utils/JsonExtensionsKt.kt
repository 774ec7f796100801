/*
 * Returns a key's value as an Int, or null when absent, JSON null or non-numeric.
 */
package app.utils

import com.google.gson.JsonObject

fun JsonObject.getIntOrNull(
    key: String
): Int? {
    val element = get(key)
    return if (element == null || element.isJsonNull) null
    else element.asString?.toIntOrNull()
}
