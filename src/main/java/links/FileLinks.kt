/*
 * Builds file urls from a base url that is read from a system property or falls back to a default.
 */
package links

/**
 * Links to files kept on the chat server: [baseUrl]/files/{kind}/{key}[/{name}]. The base url is
 * a setting ("hc.files.url" system property) so that a local server can stand in.
 */
object FileLinks {
    /**
     * Read once, when the object is first used. Because it is a var, a later assignment changes
     * every link built afterwards.
     */
    var baseUrl: String = System.getProperty("hc.files.url") ?: "https://files.synevik.com"

    fun buildLink(kind: Int, key: String): String = "$baseUrl/files/$kind/$key"

    fun buildPath(kind: Int, key: String?, name: String): String = "$baseUrl/files/$kind/$key/$name"
}
