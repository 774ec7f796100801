/*
 * Maps network chat entries to Chat items one by one, in order. A single NChatDataToChatInfoMapper
 * is built from the injected repository and reused for every entry.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import chat.Chat
import data.ChatRepository

internal open class NChatDataListToChatItemsListMapper(
    private val repository: ChatRepository,
) {

    open suspend fun map(
        list: List<NChatData>
    ): List<Chat> {
        val mapper = NChatDataToChatInfoMapper(repository)
        return list.map { data ->
            mapper.map(data)
        }
    }
}
