/*
 * Broadcasts library events and states as intents that other components can receive by action. A
 * null context makes every function a no-op; event intents carry the event type, an optional
 * screen and a data map, and state intents carry only the state.
 */
package app.utils

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.synevik.library.core.SyneVik

fun Context?.sendEvent(
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    map: Map<String, String>? = null
) {
    if (this == null) return
    val intent = Intent("HC_EVENTS").apply {
        putExtra("HC_EVENT_TYPE", eventType)
        screen?.let {
            putExtra("HC_SCREEN_TYPE", it)
        }
        map?.let {
            // Copied into a HashMap because putExtra takes a Serializable, which the Map type is
            // not declared as.
            putExtra("HC_EVENT_DATA", HashMap(it))
        }
    }
    sendBroadcast(intent)
}

fun sendEventWithParcelables(
    context: Context?,
    eventType: SyneVik.Event,
    map: Map<String, Parcelable>?
) {
    if (context == null) return
    val intent = Intent("HC_EVENTS").apply {
        putExtra("HC_EVENT_TYPE", eventType)
        map?.let {
            putExtra("HC_EVENT_DATA", HashMap(it))
        }
    }
    context.sendBroadcast(intent)
}

/**
 * The map becomes the event data, a null value as an empty string. No screen extra is
 * sent.
 */
fun sendEvent(
    context: Context?,
    eventType: SyneVik.Event,
    map: Map<String, String?>
) = context.sendEvent(eventType, null, map.mapValues { it.value.orEmpty() })

fun sendState(context: Context?, state: SyneVik.State) {
    if (context == null) return
    val intent = Intent("HC_STATE").apply {
        putExtra("HC_STATE_TYPE", state)
    }
    context.sendBroadcast(intent)
}
