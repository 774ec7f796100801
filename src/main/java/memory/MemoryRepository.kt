package memory

import app.model.ChatUser
import app.model.PreChatData
import com.synevik.library.repository.models.remote.application.prechat.GdprModel

/** What the SDK knows for this run only: application state, agents and the pre-chat form. */
class MemoryRepository {
    private var customerHasChats = false
    private var customerBlocked = false
    private var chatVisible = true
    private var organizationOnline = true
    private var waitingMessageEnabled = false
    private var endChatEnabled = true
    private var supportTeamName: String? = null
    private var gdprModel: GdprModel? = null
    private var agents: Map<Int, ChatUser> = emptyMap()
    private var personalPreChatEnabled = false
    private var groupPreChatEnabled = false
    private var personalPreChatData: List<PreChatData> = emptyList()
    private var groupPreChatData: List<PreChatData> = emptyList()

    fun isCustomerHasChats() = customerHasChats
    fun setCustomerHasChats(value: Boolean) { customerHasChats = value }
    fun isCustomerBlocked() = customerBlocked
    fun setCustomerBlocked(value: Boolean) { customerBlocked = value }
    fun isChatVisible() = chatVisible
    fun setChatVisible(value: Boolean) { chatVisible = value }
    fun isOrganizationOnline() = organizationOnline
    fun setOrganizationOnline(value: Boolean) { organizationOnline = value }
    fun isWaitingMessageVisible() = waitingMessageEnabled
    fun setWaitingMessageEnabled(value: Boolean) { waitingMessageEnabled = value }
    fun isEndChatEnabled() = endChatEnabled
    fun setEndChatEnabled(value: Boolean) { endChatEnabled = value }
    fun getSupportTeamName() = supportTeamName
    fun setSupportTeamName(value: String?) { supportTeamName = value }
    internal fun getGdprModel() = gdprModel
    internal fun setGdprModel(value: GdprModel?) { gdprModel = value }

    fun getAgent(id: Int): ChatUser? = agents[id]
    fun getAgentsList(): List<ChatUser> = agents.values.toList()
    fun setAgents(agents: Map<Int, ChatUser>) { this.agents = agents }

    fun setPersonalPreChatEnabled(value: Boolean) { personalPreChatEnabled = value }
    fun setGroupPreChatEnabled(value: Boolean) { groupPreChatEnabled = value }
    fun setPersonalPreChatData(data: List<PreChatData>) { personalPreChatData = data }
    fun clearPersonalPreChatData() { personalPreChatData = emptyList() }
    fun setGroupPreChatData(data: List<PreChatData>) { groupPreChatData = data }
    fun clearGroupPreChatData() { groupPreChatData = emptyList() }

    /** The personal form's fields while it is enabled, else the group form's. */
    fun getPreChatFields(): List<PreChatData> = when {
        personalPreChatEnabled -> personalPreChatData
        groupPreChatEnabled -> groupPreChatData
        else -> emptyList()
    }

    fun clear() {
        customerHasChats = false
        customerBlocked = false
        agents = emptyMap()
        personalPreChatData = emptyList()
        groupPreChatData = emptyList()
    }
}
