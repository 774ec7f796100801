/*
 * Extension properties that give the binding's generated views the names the chats list uses for
 * them. Each one returns the same view object as the field it names.
 */
package chat.updates

import app.ui.binding.ListScreenBinding

/** The chats list's views under the names the list gives them. */
internal val ListScreenBinding.placeholder get() = viewInfo
internal val ListScreenBinding.cardView get() = icon
internal val ListScreenBinding.imageView get() = ivIcon
internal val ListScreenBinding.textView get() = letterSlot
internal val ListScreenBinding.newChatsIndicator get() = noConnectionContainer
internal val ListScreenBinding.contentContainer get() = contentWrapper
internal val ListScreenBinding.toolbar get() = viewToolbar
internal val ListScreenBinding.chatsList get() = contentList
