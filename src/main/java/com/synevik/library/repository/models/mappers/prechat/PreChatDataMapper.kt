/*
 * Builds one pre-chat form field from a server setting item.
 */
package com.synevik.library.repository.models.mappers.prechat

import app.model.PreChatData
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem

/**
 * The attribute is read twice, to pick the field type and as the key, so the two always agree.
 */
internal class PreChatDataMapper {

    /** The field's key is the user attribute it fills; its label is the phrase key. */
    fun map(item: NPreChatSettingItem): PreChatData = PreChatData(
        preChatDataType = PreChatData.Type.fromKey(item.attribute),
        isRequired = item.required,
        key = item.attribute,
        label = item.phraseKey
    )
}
