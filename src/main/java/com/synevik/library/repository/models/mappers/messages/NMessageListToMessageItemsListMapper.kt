/*
 * Maps each remote message with one shared message mapper and works out from marker texts whether
 * the conversation can be rated.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.MessageItemsList
import com.synevik.library.repository.models.remote.messages.NMessage

internal class NMessageListToMessageItemsListMapper {

    @Suppress("DuplicatedCode")
    suspend fun map(messages: List<NMessage>): MessageItemsList {
        val mapper = NMessageToMessageItemMapper()
        val messageItems = messages.map { mapper.map(it) }
        // Only the presence of each marker counts, not their order. A "set_rating" message
        // anywhere disables rating, even if a later "request_rating" follows it.
        val startIndex = messageItems.indexOfFirst { it.text == "request_rating" }
        val finishIndex = messageItems.indexOfFirst { it.text == "set_rating" }

        // Rating is possible when it was requested and not set yet
        return MessageItemsList(
            messages = messageItems,
            canRateConversation = startIndex >= 0 && finishIndex < 0
        )
    }
}
