/*
 * Process-wide mutable holders the host app writes; defaultChatTab starts at 0, not -1.
 */
package config

/** Settings the host app forces over the ones the server sends; null or -1 when not forced. */
object ConfigOverrides {
    var brandingEnabled: Boolean? = null
    var chatType: Int = -1
    var defaultChatTab: Int = 0
}
