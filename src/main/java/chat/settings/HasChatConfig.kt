package chat.settings

import chat.config.HelpChatConfig

/**
 * Implemented by components that expose a HelpChatConfig.
 */
interface HasChatConfig {
    val config: HelpChatConfig
}
