/*
 * Reads the help-chat configuration from a JSON string resource and parses it with Gson into
 * HelpChatConfig, falling back to a default config.
 */
package chat.config

import android.content.Context
import com.google.gson.GsonBuilder
import com.synevik.library.R

class ChatConfigLoader {
    companion object {
        fun loadConfig(context: Context): HelpChatConfig {
            val configJson = context.getString(R.string.config_help_chat)

            // An empty resource means no configuration: the default has type None and an empty
            // webUrl.
            return if (configJson.isEmpty()) {
                HelpChatConfig()

            } else {
                val gson = GsonBuilder()
                    .create()
                try {
                    gson.fromJson(configJson, HelpChatConfig::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                    HelpChatConfig()
                }
            }
        }
    }
}
