/*
 * Models a chat message and the pieces it can carry, as Gson reads them from the server. A message
 * holds its text in several renderings, structured content blocks, files, tech-event data,
 * chat-bot input parameters, a linked knowledge-base article and a broadcast reference, plus flags
 * telling what kind of message it is. Every constructor parameter has a default, so a key absent
 * from the JSON keeps it: sender "customer", accessible to customers, every other flag false. The
 * cid field is the only var, so it alone can change after parsing. The two response wrappers carry
 * one message or a list of them under data.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/** A chat message as the server sends it. */
data class NMessage(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("cid") var cid: String? = null,
    @SerializedName("chat") val chat: Int = 0,
    @SerializedName("broadcastChat") val broadcastChat: Int = 0,
    @SerializedName("createdAt") val createdAt: TimeData = TimeData(),
    @SerializedName("from") val from: String = "customer",
    @SerializedName("agent") val agent: Int? = null,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("markdownText") val markdownText: String? = null,
    @SerializedName("htmlText") val htmlText: String? = null,
    @SerializedName("emailText") val emailText: String? = null,
    @SerializedName("content") val content: List<NContentItem>? = null,
    @SerializedName("files") val files: List<NFile>? = null,
    @SerializedName("techDataInfo") val techDataInfo: NTechData? = null,
    @SerializedName("parameters") val parameters: NChatBotParameters? = null,
    @SerializedName("externalId") val externalId: String? = null,
    @SerializedName("attachmentsData") val attachmentsData: NAttachmentsData? = null,
    @SerializedName("broadcast") val broadcast: NBroadcast? = null,
    @SerializedName("accessibleByCustomers") val accessibleByCustomers: Boolean = true,
    @SerializedName("isTechMessage") val isTechMessage: Boolean = false,
    @SerializedName("isKnowledgeBaseMessage") val isKnowledgeBaseMessage: Boolean = false,
    @SerializedName("edited") val edited: Boolean = false,
    @SerializedName("read") val read: Boolean = false,
    @SerializedName("isEmailMessage") val isEmailMessage: Boolean = false,
    @SerializedName("isBroadcastMessage") val isBroadcastMessage: Boolean = false,
    @SerializedName("isBroadcastChatMessage") val isBroadcastChatMessage: Boolean = false,
    @SerializedName("isTriggerMessage") val isTriggerMessage: Boolean = false,
    @SerializedName("isTargetedAutoMessage") val isTargetedAutoMessage: Boolean = false,
    @SerializedName("isChatManualMessage") val isChatManualMessage: Boolean = false,
    @SerializedName("isEmailManualMessage") val isEmailManualMessage: Boolean = false,
    @SerializedName("isResentIfUnseen") val isResentIfUnseen: Boolean = false
)

/** A block of structured content; inline parts are its children. */
data class NContentItem(
    @SerializedName("type") val type: String? = null,
    @SerializedName("children") val children: List<NContentItem>? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("inline") val inline: Boolean? = null,
    @SerializedName("href") val href: String? = null,
    @SerializedName("src") val src: String? = null,
    @SerializedName("id") val id: Int? = null
)

/**
 * An attached file with its original name, the name held in cdnName, its resource type, extension
 * and size; every field is nullable, so an entry that lacks some keys still parses, and size is a
 * Long so large values do not overflow an Int.
 */
data class NFile(
    @SerializedName("originalFilename") val originalFilename: String? = null,
    @SerializedName("cdnName") val cdnName: String? = null,
    @SerializedName("resourceType") val resourceType: String? = null,
    @SerializedName("extension") val extension: String? = null,
    @SerializedName("size") val size: Long? = null
)

/** What a tech (system) message tells: who, which rating or status, which time. */
data class NTechData(
    @SerializedName("agent") val agent: String? = null,
    @SerializedName("targetAgentName") val targetAgentName: String? = null,
    @SerializedName("agentName") val agentName: String? = null,
    @SerializedName("agentId") val agentId: Int? = null,
    @SerializedName("rating") val rating: Int? = null,
    @SerializedName("timeToClose") val timeToClose: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("departmentName") val departmentName: String? = null,
    @SerializedName("departmentId") val departmentId: Int? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("interval") val interval: Int? = null,
    @SerializedName("unit") val unit: String? = null,
    @SerializedName("snoozedUntil") val snoozedUntil: TimeData = TimeData()
)

/** The input a chat-bot message asks for. */
data class NChatBotParameters(
    @SerializedName("options") val options: List<NChatBotOption>? = null,
    @SerializedName("placeholder") val placeholder: String? = null,
    @SerializedName("workflow") val workflow: String? = null,
    @SerializedName("fieldType") val fieldType: String? = null,
    @SerializedName("path") val path: String? = null
)

/**
 * One entry of NChatBotParameters.options, holding a string id and a string value.
 */
data class NChatBotOption(
    @SerializedName("id") val id: String? = null,
    @SerializedName("value") val value: String? = null
)

/** The knowledge-base article a message links. */
data class NAttachmentsData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("preview") val preview: String? = null
)

/**
 * Only the broadcast's id is read; Gson skips any other keys under broadcast.
 */
data class NBroadcast(@SerializedName("id") val id: Int = 0)

/**
 * The message returned under data, which stays null when the key is absent.
 */
data class NSentResponse(@SerializedName("data") val data: NMessage? = null)

/**
 * Messages under data; an absent key gives an empty list, so callers can iterate without a null
 * check.
 */
data class NMessagesResponse(@SerializedName("data") val data: List<NMessage> = emptyList())
