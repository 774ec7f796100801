/*
 * Holds the helpers that message mappers share to turn server fields into chat blocks, reply
 * inputs and labels. parseText also stores the text on the message, so subclasses call it before
 * anything reads that text. toMessageItems then turns files into blocks appended after the text
 * blocks.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.Block
import chat.ChatMessage
import chat.ChatMessage.Input
import chat.ChatMessage.Input.InputType
import chat.ChatMessage.OptionItem
import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import app.chat.format.parseMediaLinks

abstract class AbstractMessageMapper {

    /**
     * Order matters: a non-empty option list wins over any field type, and a non-blank workflow
     * counts only when the field type is neither "string" nor "optionSelection". For example,
     * fieldType "string" with two options yields COLLECTION.
     */
    private fun resolveInputType(fieldType: String?, hasOptions: Boolean, hasWorkflow: Boolean): InputType = when {
        hasOptions -> InputType.COLLECTION
        fieldType == "string" -> InputType.STRING
        fieldType == "optionSelection" -> InputType.COLLECTION
        hasWorkflow -> InputType.BLOCK_INPUT
        else -> InputType.NONE
    }

    /**
     * Image files become image blocks built from their attachment and path. Every other file type
     * is wrapped whole in a file block, in the same order as the input.
     */
    fun toMessageItems(files: List<ChatMessage.File>): List<Block> {
        return files.map { file ->
            if (file.type == ChatMessage.File.FileType.IMAGE) Block.Image(
                file.attachment,
                file.path
            ) else Block.File(
                file
            )
        }
    }

    fun parseText(
        currentMessage: ChatMessage,
        text: String,
        role: String
    ): List<Block> {
        currentMessage.text = text
        // A null result from the link parser becomes an empty list, so callers can add it without
        // a check.
        return parseMediaLinks(text, role) ?: emptyList()
    }

    fun mapParameters(
        parameters: NChatBotParameters?,
        workflowId: String?
    ): Input? {
        if (parameters == null) return null

        val nOptions = parameters.options

        // This stays null when the server sends no options, so a missing list and an empty list
        // remain distinct in the Input.
        var optionItems: ArrayList<OptionItem>? = null
        if (nOptions != null) {
            optionItems = ArrayList(nOptions.size)
            for (option in nOptions) {
                optionItems.add(OptionItem(option.id, option.value))
            }
        }

        val placeholder = parameters.placeholder
        val workflow = parameters.workflow
        val type = parameters.fieldType
        val inputType = resolveInputType(
            type,
            if (nOptions.isNullOrEmpty()) false else true,
            if (workflow.isNullOrBlank()) false else true
        )

        return Input(
            options = optionItems,
            placeholder = placeholder,
            workflow = workflow,
            workflowId = workflowId,
            type = inputType,
            scheme = parameters.path,
            fieldType = type
        )
    }

    /**
     * Only the first matching case applies. Private beats everything, the four automated subtypes
     * also need isAutomated, and unseen-resent outranks sent-by-email-reply. With no flag set, the
     * result is null.
     */
    fun parseMessageLabel(
        id: Int = -1,
        isPrivate: Boolean = false,
        isAutomated: Boolean = false,
        isProactive: Boolean = false,
        isTargeted: Boolean = false,
        isManualChat: Boolean = false,
        isManualEmail: Boolean = false,
        isSentByEmailReply: Boolean = false,
        isUnseenResent: Boolean = false,
    ): ChatMessage.Label? = when {
        isPrivate -> ChatMessage.Label(id, ChatMessage.Label.LabelType.PRIVATE)
        isAutomated && isProactive -> ChatMessage.Label(id, ChatMessage.Label.LabelType.PROACTIVE)
        isAutomated && isTargeted -> ChatMessage.Label(id, ChatMessage.Label.LabelType.TARGETED)
        isAutomated && isManualChat -> ChatMessage.Label(
            id,
            ChatMessage.Label.LabelType.MANUAL_CHAT
        )
        isAutomated && isManualEmail -> ChatMessage.Label(
            id,
            ChatMessage.Label.LabelType.MANUAL_EMAIL
        )

        isUnseenResent -> ChatMessage.Label(id, ChatMessage.Label.LabelType.UNSEEN_RESENT)
        isSentByEmailReply -> ChatMessage.Label(
            id,
            ChatMessage.Label.LabelType.SENT_BY_EMAIL_REPLY
        )

        else -> null
    }
}
