/*
 * Converts remote pre-chat setting items into PreChatData, skipping any item whose visible flag is
 * false and keeping the rest in input order.
 */
package com.synevik.library.repository.models.mappers.prechat

import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem
import app.model.PreChatData

internal class PreChatDataListMapper {

    suspend fun map(list: List<NPreChatSettingItem>): List<PreChatData> {
        val mapper = PreChatDataMapper()

        return list
            .filter { it.visible }
            .map { mapper.map(it) }
    }

}
