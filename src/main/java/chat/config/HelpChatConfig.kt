/*
 * Holds the parsed help-chat type and free-form params; Gson fills the private fields by
 * reflection.
 */
package chat.config

class HelpChatConfig {
    var type: HelpChatType = HelpChatType.None
        private set

    private var params: MutableMap<String, Any> = mutableMapOf()

    val webUrl: String
        get() {
            // Empty unless type is Web; a missing webUrl key also gives empty, and a non-string
            // value becomes text through toString.
            return if (type == HelpChatType.Web) (params["webUrl"] ?: "").toString() else ""
        }
}
