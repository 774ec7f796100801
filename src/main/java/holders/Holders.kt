/*
 * Each alias only renames a chat holder class and is the very same type as its target.
 */
package holders

/** The chat's row holders under the names the holder factory builds them by. */
typealias MessageHolder = chat.bubbles.MessageViewHolder
typealias InteractiveMessageHolder = chat.items.StandaloneMessageViewHolder
typealias SimpleMessageHolder = chat.items.PlaceholderViewHolder
