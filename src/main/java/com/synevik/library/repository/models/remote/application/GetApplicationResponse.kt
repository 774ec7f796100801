/*
 * Models the application settings reply and turns its nullable attributes into the flags the SDK
 * reads. attributes is null when data or its attributes are absent, and each getter then applies
 * its own default. An empty reply gives branding, attachments and end chat on, rating request and
 * waiting message off, chat type and default tab 0, and empty pre-chat settings.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

/** The application's settings and its agents; unset flags read as the defaults below. */
internal data class GetApplicationResponse(
    @SerializedName("data") val applicationData: NApplicationData? = null,
    @SerializedName("agents") val agents: NApplicationAgents? = null
) {
    private val attributes get() = applicationData?.attributes

    /**
     * Inverted: only whiteLabel true turns branding off; false or missing leaves it on.
     */
    val isBrandingEnabled: Boolean get() = attributes?.whiteLabel != true
    val isAttachmentsEnabled: Boolean get() = attributes?.allowFileAttachment ?: true
    val isRatingRequestEnabled: Boolean get() = attributes?.requestRating ?: false
    val isWaitingMessageEnabled: Boolean get() = attributes?.androidWaitingMessage ?: false
    /**
     * Also inverted, so only an explicit disableEndChatOption true hides end chat.
     */
    val isEndChatEnabled: Boolean get() = attributes?.disableEndChatOption != true
    val gdprModel: GdprModel? get() = attributes?.gdpr
    val chatType: Int get() = attributes?.chatType ?: 0
    val defaultChatTab: Int get() = attributes?.defaultChatTab ?: 0
    /**
     * These two keep null for unknown instead of choosing a default, so callers can tell absent
     * from false.
     */
    val isTeamOnline: Boolean? get() = attributes?.teamOnline
    val isChatVisible: Boolean? get() = attributes?.chatVisible

    /** The pre-chat form for personal chats, or for group chats. */
    fun getCurrentPreChatSettings(personal: Boolean): NPreChatSettings =
        (if (personal) attributes?.personalPreChat else attributes?.groupPreChat) ?: NPreChatSettings()
}

internal data class NApplicationData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("attributes") val attributes: NApplicationAttributes? = null
)

/**
 * Every field is nullable with a null default, so a missing key stays null and the getters above
 * decide.
 */
internal data class NApplicationAttributes(
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("allowFileAttachment") val allowFileAttachment: Boolean? = null,
    @SerializedName("androidWaitingMessage") val androidWaitingMessage: Boolean? = null,
    @SerializedName("disableEndChatOption") val disableEndChatOption: Boolean? = null,
    @SerializedName("whiteLabel") val whiteLabel: Boolean? = null,
    @SerializedName("requestRating") val requestRating: Boolean? = null,
    @SerializedName("chatType") val chatType: Int? = null,
    @SerializedName("defaultChatTab") val defaultChatTab: Int? = null,
    @SerializedName("teamOnline") val teamOnline: Boolean? = null,
    @SerializedName("chatVisible") val chatVisible: Boolean? = null,
    @SerializedName("personalPreChat") val personalPreChat: NPreChatSettings? = null,
    @SerializedName("groupPreChat") val groupPreChat: NPreChatSettings? = null,
    @SerializedName("gdpr") val gdpr: GdprModel? = null
)

/**
 * Agents come as a map keyed by string, and the whole map may be null.
 */
internal data class NApplicationAgents(
    @SerializedName("data") val agentsData: Map<String, NApplicationAgent>? = null
)
