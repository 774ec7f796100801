/*
 * isForcedOnline always returns false, and nothing here can change it.
 */
package status

/** Whether every agent shows as online, whatever the server says; nothing in the SDK turns it on. */
object OnlineStatus {

    fun isForcedOnline(): Boolean = false
}
