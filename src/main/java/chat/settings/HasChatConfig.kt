package chat.settings

import chat.config.HelpChatConfig as ChatConfig

/**
 * Implemented by components that expose a ChatConfig.
 */
interface HasChatConfig {
    val config: ChatConfig
}
