/*
 * Combines the injected remote, secure, customer, settings, memory, draft-storage and socket
 * repositories into one access point for the chat library, and keeps no state of its own. Computed
 * properties read through to those repositories on every access, so they show later writes at
 * once. saveInitData stores the application id and domain that loadApplicationData,
 * loadDepartments and subscribeOrganizationSocket read. updateUser stores the customer and device
 * ids that isCustomerInitialized, startOnlinePing and sendCustomerEvent depend on. logout
 * disconnects the socket and then wipes what these steps stored.
 */
package com.synevik.library.repository

import androidx.lifecycle.LiveData
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.mappers.articles.TalneVikMapper
import com.synevik.library.repository.models.mappers.articles.rating.DRatingHistoryMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataListToChatItemsListMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.departments.DepartmentItemsListMapper
import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.mappers.prechat.PreChatDataListMapper
import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.mappers.user_model.NApplicationAgentToHcUserModelMapper
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import knowledgebase.KbCategory
import knowledgebase.KbSearchItem
import article.ArticleSummary
import app.socket.SocketRepository
import chat.MessageItemsList
import models.MessagePart
import data.ChatRepository
import app.model.PreChatData
import chat.Chat
import app.model.ChatUser
import app.chats.ChatListPresenter
import app.remote.RemoteRepository
import chat.draft.ChatDraftManager
import domain.DomainRepository
import secure.SecureRepository
import customer.CustomerRepository
import settings.SettingsRepository
import settings.AdvancedSettingsRepository
import memory.MemoryRepository
import app.model.ChannelItem as DepartmentItem
import app.draft.DDraftMessage as DraftEntity
import config.ConfigOverrides
import logging.Logger as HcLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements ChatRepository. Each collaborator is held for the object's lifetime, and every write
 * made here goes straight into one of them.
 */
class Repository internal constructor(
    internal val remoteRepository: RemoteRepository,
    val domainRepository: DomainRepository,
    val secureRepository: SecureRepository,
    val customerRepository: CustomerRepository,
    val settingsRepository: SettingsRepository,
    internal val storageRepository: ChatDraftManager,
    val advancedSettingsRepository: AdvancedSettingsRepository,
    val socketRepository: SocketRepository,
    val memoryRepository: MemoryRepository
) : ChatRepository {

    /**
     * Calls HCOptions.createDefault() on each read for as long as no options have been stored
     * through saveOptions.
     */
    val options: HCOptions
        get() = settingsRepository.getOptions() ?: HCOptions.createDefault()

    val initData: InitModel?
        get() = secureRepository.getInitData()

    val user: HCUser?
        get() = customerRepository.getUser()

    val currentCustomerId: Int?
        get() = customerRepository.getCustomerId()

    val isCustomerHasChats: Boolean
        get() = memoryRepository.isCustomerHasChats()

    val lastScreenTag: String?
        get() = customerRepository.getLastScreenTag()

    val isRequestRatingEnabled: Boolean
        get() = settingsRepository.isRequestRatingEnabled()

    /**
     * A non-null ConfigOverrides.brandingEnabled wins. Values written by loadApplicationData or
     * setApplicationsSettings only show here when the override is null.
     */
    val isBrandingEnabled: Boolean
        get() = ConfigOverrides.brandingEnabled ?: settingsRepository.isBrandingEnabled()

    val isCustomerBlocked: Boolean
        get() = memoryRepository.isCustomerBlocked()

    val isChatVisible: Boolean
        get() = memoryRepository.isChatVisible()

    val isLastChatIsBroadcast: Boolean
        get() = customerRepository.isLastChatBroadcast()

    val supportTeamName: String?
        get() = memoryRepository.getSupportTeamName()

    val chatViewType: ChatListPresenter.ScreenMode
        get() = memoryRepository.getChatViewType()

    val lastChatId: Int?
        get() = customerRepository.getLastChatId()

    val isWaitingMessageVisible: Boolean
        get() = memoryRepository.isWaitingMessageVisible()

    val isEndChatEnabled: Boolean
        get() = memoryRepository.isEndChatEnabled()

    val isAttachmentsEnabled: Boolean
        get() = settingsRepository.isAttachmentsEnabled()

    val gdprModel: GdprModel?
        get() = memoryRepository.getGdprModel()

    val isOrganizationOnline: Boolean
        get() = memoryRepository.isOrganizationOnline()

    /**
     * Throws IllegalStateException through error() when saveInitData has not stored init data, and
     * makes no request in that case. Otherwise it fetches the application for appId and spreads
     * the response across the settings and memory repositories.
     */
    suspend fun loadApplicationData() {
        val initData = secureRepository.getInitData() ?: error("Application id not found")
        val applicationResponse = remoteRepository.loadApplication(initData.appId)
        val unifiedAgentMapper = NApplicationAgentToHcUserModelMapper()
        val agentsMap = applicationResponse.agents
            ?.agentsData
            ?.values
            ?.map { it.id to unifiedAgentMapper.map(it) }
            ?.toMap()

        settingsRepository.apply {
            setBrandingEnabled(applicationResponse.isBrandingEnabled)
            setAttachmentsEnabled(applicationResponse.isAttachmentsEnabled)
            setRatingRequestEnabled(applicationResponse.isRatingRequestEnabled)
        }

        val preChatDataListMapper = PreChatDataListMapper()
        // Both settings objects come from the same response and differ only in the Boolean
        // argument. They are stored below as personal and group pre-chat data respectively.
        val personalPreChatSettings = applicationResponse
            .getCurrentPreChatSettings(true)
        val groupPreChatSettings = applicationResponse
            .getCurrentPreChatSettings(false)

        memoryRepository.run {
            setWaitingMessageEnabled(applicationResponse.isWaitingMessageEnabled)
            setEndChatEnabled(applicationResponse.isEndChatEnabled)
            // A disabled form clears its stored fields, so fields from an earlier load do not
            // survive a later disable.
            if (!personalPreChatSettings.isEnabled) {
                clearPersonalPreChatData()
            } else {
                setPersonalPreChatData(preChatDataListMapper.map(personalPreChatSettings.settings))
            }

            if (!groupPreChatSettings.isEnabled) {
                clearGroupPreChatData()
            } else {
                setGroupPreChatData(preChatDataListMapper.map(groupPreChatSettings.settings))
            }

            // The GDPR model is stored only when at least one form is enabled. When both are
            // disabled, any earlier stored model is kept rather than cleared.
            if (personalPreChatSettings.isEnabled || groupPreChatSettings.isEnabled) {
                setGdprModel(applicationResponse.gdprModel)
            }

            setPersonalPreChatEnabled(personalPreChatSettings.isEnabled)
            setGroupPreChatEnabled(groupPreChatSettings.isEnabled)

            // A chatType override other than -1 replaces both the chat type and the default tab
            // from the response, so the two sources are never mixed.
            setChatViewType(
                if (ConfigOverrides.chatType != -1) {
                    ChatListPresenter.ScreenMode.from(ConfigOverrides.chatType, ConfigOverrides.defaultChatTab)
                } else {
                    ChatListPresenter.ScreenMode.from(applicationResponse.chatType, applicationResponse.defaultChatTab)
                }
            )
        }
        // A missing flag counts as online. This value later picks the department list in
        // loadDepartments and the GDPR state in getPreChatData.
        val teamOnline = applicationResponse.isTeamOnline ?: true
        setOrganizationOnline(teamOnline)

        // A missing visibility flag counts as visible.
        val chatVisible = applicationResponse.isChatVisible ?: true
        setChatVisibility(chatVisible)

        agentsMap?.let {
            memoryRepository.setAgents(it)
        }
        // Attributes are passed on even when null. The support team name falls back to an empty
        // string when displayName or attributes are missing.
        settingsRepository.setAppAttributes(applicationResponse.applicationData?.attributes)
        memoryRepository.setSupportTeamName(
            applicationResponse.applicationData
                ?.attributes?.displayName ?: ""
        )
    }

    /**
     * Returns an empty list without any request when no init data is stored. Otherwise it returns
     * only one of the two lists, chosen by the stored online flag at call time, so it should run
     * after loadApplicationData or setOrganizationOnline.
     */
    suspend fun loadDepartments(): List<DepartmentItem> {
        val applicationId = secureRepository.getInitData()?.appId ?: return listOf()
        val departmentsListResponse = remoteRepository.loadDepartments(applicationId)
        val mapper = DepartmentItemsListMapper()
        return if (isOrganizationOnline) {
            mapper.map(departmentsListResponse.online)
        } else {
            mapper.map(departmentsListResponse.offline)
        }
    }

    /**
     * Offset paging: pageNumber 2 with pageSize 100 sends offset 200. searchQuery is sent only
     * when non-blank, and assignee only when positive, so the default -1 omits it.
     */
    suspend fun getChatsPage(
        pageNumber: Int,
        pageSize: Int = 100,
        assigneeId: Int = -1,
        searchQuery: String? = null,
        orderBy: String = "unread"
    ): List<Chat> {
        val body = HashMap<String, Any>().apply {
            put("limit", pageSize)
            put("offset", pageNumber * pageSize)
            put("orderBy", orderBy)
            if (searchQuery != null && !searchQuery.isBlank()) {
                put("searchQuery", searchQuery)
            }
            if (assigneeId > 0) {
                put("assignee", assigneeId)
            }
        }
        val responseData = remoteRepository.searchChatsAsync(body)
        // The mapper is given this repository as well as the response data.
        return NChatDataListToChatItemsListMapper(this).map(responseData)
    }

    /**
     * Returns null when no draft is stored for chatId.
     */
    override suspend fun loadDraftMessage(chatId: Int): String? {
        val entity = storageRepository.getDraft(chatId)
        return entity?.text
    }

    suspend fun loadChat(
        chatId: Int,
        isArchived: Boolean
    ): Chat {
        // isArchived switches both the request and its endpoint to the broadcast-chat variant. The
        // mapping afterwards is the same for both.
        val responseData = if (!isArchived) {
            remoteRepository.getChat(chatId)
        } else {
            remoteRepository.getBroadcastChat(chatId)
        }

        return NChatDataToChatInfoMapper(this).map(responseData.data)
    }

    /**
     * Uses one of two paging modes. When latestMessageId is given, only "before" is sent and
     * pageSize and pageNumber are ignored. Otherwise offset is pageNumber * pageSize, so page 3 of
     * size 50 sends offset 150.
     */
    suspend fun loadMessagesPage(
        chatId: Int,
        pageSize: Int = 100,
        pageNumber: Int,
        latestMessageId: Long?,
        isArchived: Boolean
    ): MessageItemsList {
        val body = HashMap<String, Any>().apply {
            if (latestMessageId == null) {
                put("limit", pageSize)
                put("offset", pageNumber * pageSize)
            } else {
                put("before", latestMessageId)
            }
        }

        val response = if (!isArchived) {
            remoteRepository.getChatMessages(chatId, body)
        } else {
            remoteRepository.getBroadcastChatMessages(chatId, body)
        }

        return NMessageListToMessageItemsListMapper().map(response.data)
    }

    /**
     * Disconnects the socket first. The server logout is sent only when the stored domain is
     * non-blank, and any exception from it is swallowed. The finally block then clears local data
     * whether or not the request succeeded.
     */
    suspend fun logout() {
        disconnectFromSocket()
        try {
            val domain = domainRepository.getDomain()
            if (!domain.isNullOrBlank()) {
                remoteRepository.logout()
            }
        } catch (e: Exception) {
            // A failed logout request still clears the local data below
        } finally {
            // Reads the domain again here. Secure and customer data are cleared only when a domain
            // is stored, including a blank one. Memory data is cleared in every case.
            withContext(Dispatchers.Default) {
                val domain = domainRepository.getDomain()
                if (domain != null) {
                    secureRepository.clearForDomain(domain)
                    customerRepository.clear()
                }
                memoryRepository.clear()
            }
        }
    }

    suspend fun searchKb(searchQuery: String?): List<KbSearchItem> {
        val mapper = KbSearchMapper()
        // A null query is sent as an empty string.
        val searchResponse = remoteRepository.search(searchQuery ?: "")
        return mapper.map(searchResponse)
    }

    /**
     * Merges the locally stored rating into the fetched article. rating is null when no rating
     * record is stored for articleId.
     */
    suspend fun getTalneVik(articleId: Int): ArticleSummary {
        val apiModel = remoteRepository.getTalneVik(articleId)
        val ratingRecord = storageRepository.loadRating(articleId)
        val domainModel = TalneVikMapper().map(apiModel)
        domainModel.rating = ratingRecord?.rating
        return domainModel
    }

    suspend fun getTalneVikPreview(articleId: Int): MessagePart.ArticlePreview {
        val apiModel = remoteRepository.getTalneVikPreview(articleId)
        return MessagePart.ArticlePreview(
            articleId,
            apiModel.title,
            apiModel.preview
        )
    }

    /**
     * Passes the stored rating id, or -1 when none exists, and stores the returned history on
     * success. An exception from the request, the mapping or the local save all give false, so
     * callers cannot tell which step failed.
     */
    suspend fun rateArticle(articleId: Int, articleRating: Int): Boolean {
        try {
            val ratingId = storageRepository.loadRating(articleId)?.id ?: -1
            val ratingHistoryApiModel =
                remoteRepository.rateArticle(articleId, articleRating, ratingId)
            val ratingHistoryEntity =
                DRatingHistoryMapper().mapRatingHistory(ratingHistoryApiModel.data)
            storageRepository.saveRating(ratingHistoryEntity)
            return true
        } catch (exception: Exception) {
            return false
        }
    }

    suspend fun getKbCategories(): List<KbCategory> {
        val apiModelList = remoteRepository.getKbCategories()
        return KbCategoriesListMapper().map(apiModelList)
    }

    suspend fun getKbCategory(categoryId: Int): KbCategory {
        val apiModel = remoteRepository.getKbCategory(categoryId)
        return KbCategoryMapper().map(apiModel)
    }

    /**
     * Does nothing until the customer is initialized. It fetches only page 0 of size 1, enough to
     * learn whether any chat exists, and stores that as a flag.
     */
    suspend fun checkCustomerHaveChats() {
        if (!isCustomerInitialized) return
        val chats = getChatsPage(pageNumber = 0, pageSize = 1)
        setCustomerHaveChats(chats.isNotEmpty())
    }

    /**
     * Returns null when no user is stored.
     */
    fun getMyself(): ChatUser? {
        val user = customerRepository.getUser() ?: return null
        return ChatUser(user)
    }

    fun getAgent(id: Int) = memoryRepository.getAgent(id)

    /**
     * Skips the ping while the stored device id is negative, such as the -1 that
     * isCustomerInitialized treats as unregistered.
     */
    suspend fun startOnlinePing() {
        if (customerRepository.getDeviceId() < 0) return
        remoteRepository.pingOnline()
    }

    /**
     * Sets the secret and user id before initialize(). The token is null when no secure data is
     * stored, and the user id is -1 when no customer id is known.
     */
    fun subscribeSocket() {
        val secureData = secureRepository.getSecureData()
        val customerId = customerRepository.getCustomerId() ?: -1

        socketRepository.run {
            setSecret(secureData?.token)
            userId = customerId
            initialize()
        }
    }

    fun subscribeOrganizationSocket() {
        val domain = domainRepository.getDomain()

        // Uses -1 as the application id when no init data is stored. The domain is passed on even
        // when null.
        val applicationId = secureRepository.getInitData()?.appId ?: -1

        socketRepository.connect(
            domain,
            applicationId
        )
    }

    fun disconnectFromSocket() {
        socketRepository.disconnect()
    }

    suspend fun getKnowledgeBaseConfig() {
        remoteRepository.getKnowledgeBaseConfig()
    }

    fun emitInnerEvent(event: String, conversationId: Int = -1) {
        socketRepository.onChatEvent(event, conversationId)
    }

    fun saveLastChatId(lastChatId: Int, isBroadcast: Boolean) {
        customerRepository.setLastChatId(lastChatId)
        customerRepository.setLastChatBroadcast(isBroadcast)
    }

    fun clearLastChatId() {
        customerRepository.clearLastChatId()
    }

    fun saveLastScreenTag(tag: String) {
        customerRepository.setLastScreenTag(tag)
    }

    /**
     * Applies only the non-null fields, so a partial settings update keeps the other stored
     * values. The two "disabled" flags are inverted before storing: brandingDisabled = true stores
     * branding as not enabled.
     */
    fun setApplicationsSettings(settings: SApplicationSettings) {
        settings.displayName?.let {
            memoryRepository.setSupportTeamName(it)
        }
        settings.allowFileAttachment?.let {
            settingsRepository.setAttachmentsEnabled(it)
        }
        settings.waitingMessage?.let {
            memoryRepository.setWaitingMessageEnabled(it)
        }
        settings.brandingDisabled?.let {
            settingsRepository.setBrandingEnabled(!it)
        }
        settings.endChatDisabled?.let {
            memoryRepository.setEndChatEnabled(!it)
        }
    }

    /**
     * Returns at once when the new init data equals the stored one, so repeated calls clear
     * nothing. On any change it clears settings and customer data, and the secure data of the
     * previous organization, before saving the new data and domain.
     */
    suspend fun saveInitData(initData: InitModel) {
        val savedInitData = secureRepository.getInitData()
        if (savedInitData == initData) return

        customerRepository.apply {
            if (initData != savedInitData) {
                settingsRepository.clear()
                customerRepository.clear(true)
                // On the first save, savedInitData is null, so a null organization is passed.
                secureRepository.clearForDomain(savedInitData?.organization)
            }
        }
        secureRepository.saveInitData(initData)
        domainRepository.setDomain(initData.organization)
    }

    suspend fun saveOptions(options: HCOptions) {
        settingsRepository.setOptions(options)
    }

    /**
     * Enforces a fixed user_id. When none is stored, secure data is reset and the new id is saved.
     * When a different id is stored, it throws IllegalStateException until logout clears the
     * customer repository.
     */
    suspend fun updateUser(
        userPostData: NDeviceOut,
        isUserDataPersistent: Boolean
    ): HCUser? {

        val inputCustomerId = userPostData.userId
        val savedCustomerId = customerRepository.getUserId()
        if (savedCustomerId.isNullOrBlank()) {
            secureRepository.reset()
            customerRepository.setUserId(inputCustomerId)
        } else if (savedCustomerId != inputCustomerId) {
            throw IllegalStateException(
                "Forbidden to update the user_id field. " +
                        "Call logout first"
            )
        }

        val request = try {
            // Updates the existing device only when the customer is initialized and
            // isUserDataPersistent is false. In every other case it registers a device, including
            // on the first call.
            if (isCustomerInitialized && !isUserDataPersistent) {
                remoteRepository.updateUser(customerRepository.getDeviceId(), userPostData)
            } else {
                remoteRepository.registerDevice(userPostData)
            }
        } catch (exception: Exception) {
            // On failure, the stored user id is cleared, so the next call is treated as a first
            // call again. An exception with no message is replaced by an IllegalStateException
            // that names the post data. Any other exception is rethrown as is.
            customerRepository.clearUserId()
            throw if (exception.message == null) {
                IllegalStateException(
                    "Can't update user: $userPostData"
                )
            } else {
                exception
            }
        }

        return updateUserOnDeviceResponseSuccess(request)
    }

    fun getAgentsList(): List<ChatUser> {
        return memoryRepository.getAgentsList()
    }

    fun setCustomerHaveChats(isCustomerHaveChats: Boolean) {
        memoryRepository.setCustomerHasChats(isCustomerHaveChats)
    }

    /**
     * Returns without changes when no user is stored. Otherwise it updates both the persisted user
     * and the in-memory blocked flag.
     */
    fun setUserBlocked(isBlocked: Boolean) {
        val user = customerRepository.getUser() ?: return
        user.blocked = isBlocked
        customerRepository.setUser(user)
        memoryRepository.setCustomerBlocked(isBlocked)
    }

    suspend fun getSeverTime() {
        // Only switches to the IO dispatcher and back; the block does no work
        withContext(Dispatchers.IO) { }
    }

    fun getDraftMessagesLiveData(): LiveData<DraftEntity> {
        return storageRepository.loadDraft()
    }

    suspend fun saveDraftMessage(chatId: Int, message: String) {
        storageRepository.saveDraft(chatId, message)
    }

    suspend fun getUnreadChatsCount(): Int? {
        return remoteRepository.getUnreadChatsCountAsync()
    }

    suspend fun removeDraftMessage(chatId: Int) {
        storageRepository.removeDraft(chatId)
    }

    /**
     * Sends the stored device id as the customer id, and sends an empty map when metadata is null.
     */
    suspend fun sendCustomerEvent(eventName: String, metadata: Map<String, Any>? = null): String {
        val customerId = customerRepository.getDeviceId()
        return remoteRepository.sendCustomerEvent(customerId, eventName, metadata ?: emptyMap())
    }

    suspend fun endChat(chatId: Int) {
        remoteRepository.endChat(chatId)
    }

    suspend fun rateChat(chatId: Int, rating: Int) {
        remoteRepository.rateChat(chatId, rating)
    }

    suspend fun setManualMessageReplied(pushMessageId: Int) {
        remoteRepository.setManualMessageReplied(pushMessageId)
    }

    suspend fun setManualMessageOpened(pushMessageId: Int) {
        remoteRepository.setManualMessageOpened(pushMessageId)
    }

    suspend fun setManualMessageClicked(pushMessageId: Int) {
        remoteRepository.setManualMessageClicked(pushMessageId)
    }

    suspend fun setAutoMessageClicked(pushMessageId: Int) {
        remoteRepository.setAutoMessageClicked(pushMessageId)
    }

    suspend fun setAutoMessageReplied(pushMessageId: Int) {
        remoteRepository.setAutoMessageReplied(pushMessageId)
    }

    suspend fun setAutoMessageOpened(pushMessageId: Int) {
        remoteRepository.setAutoMessageOpened(pushMessageId)
    }

    fun setOrganizationOnline(isOnline: Boolean) {
        memoryRepository.setOrganizationOnline(isOnline)
    }

    suspend fun setChatReadState(chatId: Int, isReadOnly: Boolean) {
        remoteRepository.readChat(chatId, isReadOnly)
    }

    /**
     * Reads only the predefined fields stored by loadApplicationData and keeps those marked as
     * department fields. Custom option fields and the GDPR entry are not included.
     */
    fun getPreChatDataForDepartments(): List<PreChatData> {
        return memoryRepository.getPreChatFields().filter {
            it.type.isDepartmentField
        }
    }

    fun setChatVisibility(isVisible: Boolean) {
        memoryRepository.setChatVisible(isVisible)
    }

    /**
     * Lists predefined fields first and custom fields after them. HashSet.add returns false for a
     * key already seen, so the first occurrence of each key wins and duplicates are dropped. For
     * example, predefined [email, name] plus custom [email, phone] gives [email, name, phone]. A
     * required GDPR checkbox is appended last when the stored model is enabled for the current
     * online state.
     */
    fun getPreChatData(): List<PreChatData> {
        val predefinedFields = memoryRepository.getPreChatFields()
        val customFields = options.preChatFormSettings?.data?.toMutableList().orEmpty()
        // Custom fields whose key is already predefined are dropped
        val preChatDataList = HashSet<String>()
            .run {
                predefinedFields.plus(customFields).filter {
                    add(it.key)
                }
            }
            .toMutableList()

        gdprModel?.takeIf { it.getEnabledState(isOrganizationOnline) }?.let { gdpr ->
            val gdprModel = PreChatData(
                preChatDataType = PreChatData.Type.GDPR_CHECKBOX,
                isRequired = true
            ).apply { url = gdpr.getUrl() }
            preChatDataList.add(gdprModel)
        }

        return preChatDataList
    }

    /**
     * Takes the first included entry of type "customers". Its attributes become the user, with
     * serverId copied from the entry. The user and user id are written even when null, after
     * logging an error. The device id always comes from request.data.
     */
    private fun updateUserOnDeviceResponseSuccess(request: NDeviceResponse): HCUser? {

        val data = request.included.firstOrNull {
            it.type == "customers"
        }
        val userData = data?.attributes
        if (data != null) {
            userData?.serverId = data.idInt
        }

        if (userData == null) {
            HcLogger.error("HCLog", "Can't update user. The userData is null")
        }

        customerRepository.apply {
            setUser(userData)
            setUserId(userData?.userId)
            setDeviceId(request.data.id)
            // An existing customer id is kept, and only a missing one is filled in from the
            // response. Draft storage is then keyed by whichever customer id is stored.
            if (getCustomerId() == null) {
                setCustomerId(data?.idInt)
            }
            getCustomerId()?.let {
                storageRepository.setDraftId(it)
            }
        }

        // Stores the customer as unblocked when userData or its blocked flag is null.
        memoryRepository.setCustomerBlocked(userData?.blocked == true)

        return userData
    }

    /**
     * True only after updateUserOnDeviceResponseSuccess has stored a customer id and a device id
     * other than -1. clear() in logout or saveInitData can make it false again.
     */
    val isCustomerInitialized: Boolean
        get() =
            customerRepository.getCustomerId() != null &&
                    customerRepository.getDeviceId() != -1

    /**
     * Keeps the user-data fields from getPreChatData. When there is no user or no attributesMap,
     * it returns all of them, required or not. Otherwise customData entries override attributes
     * with the same key, and only required fields whose value is missing, null or blank when
     * converted with toString are returned. For example, a required email stored as " " is
     * reported.
     */
    fun getUnfilledRequiredUserDataParameters(): List<PreChatData> {
        val requiredParams: MutableList<PreChatData> = ArrayList()
        val preChatData: List<PreChatData> = getPreChatData()
        for (preChatDataField in preChatData) {
            if (!preChatDataField.type.isUserDataField) continue
            requiredParams.add(preChatDataField)
        }
        var filledUserData: Map<String, Any?> = user?.attributesMap ?: return requiredParams
        user?.customData?.let { filledUserData = filledUserData + it }
        val unfilledParameters: MutableList<PreChatData> = ArrayList()
        for (requiredParam in requiredParams) {
            val fieldKey = requiredParam.key
            val dataToInput =
                if (filledUserData[fieldKey] == null) null else filledUserData[fieldKey].toString()
            if (dataToInput == null || dataToInput.isBlank()) {
                if (requiredParam.isRequired) unfilledParameters.add(requiredParam)
            }
        }
        return unfilledParameters
    }

    companion object {
        const val TAG = "HCRepository"
    }
}
