/*
 * Tells the host app's messaging service which incoming pushes belong to the SDK.
 */
package com.synevik.library.core

import com.google.firebase.messaging.RemoteMessage

object SyneVikExt {

    /** The chat server marks the pushes it sends with origin = "synevik" in their data. */
    @JvmStatic
    fun isSyneVikMessage(message: RemoteMessage): Boolean = message.data["origin"] == "synevik"
}
