/*
 * Kinds of help chat; SerializedName ties each constant to its exact JSON string for Gson.
 */
package chat.config

import com.google.gson.annotations.SerializedName

enum class HelpChatType {
    @SerializedName("None") None,
    @SerializedName("SyneVik") SyneVik,
    @SerializedName("Web") Web
}
