// Stand-in for the help-chat SDK's chat server (the real one cannot be had here): its data, in memory.
package chatserver

import java.util.UUID

/**
 * Stand-in for the help-chat SDK's chat server: its data, in memory (ChatServer serves it over
 * HTTP). Applications with their settings, agents and departments; customers, their devices and
 * sessions; chats and broadcast chats with their messages and read state; customer events and
 * message tracking; uploaded files; the knowledge base with its ratings. Every change is told to
 * the [listeners] (a realtime side pushes it on); the changes a test or the agent side makes go
 * through the same methods.
 */
class ChatState {

    /**
     * [kind] is "message.added", "message.changed" (edited), "message.read", "message.deleted",
     * "chat.added", "chat.changed", "chat.deleted", "chat.typing", "application.changed" or
     * "agent.changed".
     */
    class Change(val kind: String, val application: Int, val customer: Int?, val data: Any?)

    fun interface Listener {
        fun onChange(change: Change)
    }

    class Application(
        val id: Int,
        val organization: String,
        val secret: String,
        val attributes: MutableMap<String, Any?>,
        val agents: List<MutableMap<String, Any?>>,
        val departments: Map<String, List<Map<String, Any>>>
    )

    class Customer(val id: Int, val application: Int, val userId: String?) {
        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var customData: Map<String, Any?>? = null
        var blocked = false
        var lastSeen = 0L
    }

    class Device(val id: Int, val customer: Int, var info: Any?) {
        val events = mutableListOf<Map<String, Any?>>()
    }

    class Session(val token: String, val application: Int, var customer: Int?)

    class Chat(
        val id: Int,
        val application: Int,
        val customer: Int,
        val isBroadcastChat: Boolean,
        val department: Int?
    ) {
        val createdAt = System.currentTimeMillis()
        var status = 1
        var rating: Int? = null
        var agent: Int? = null
        var closedAt: Long? = null
        /** What the customer is typing, as the agents see it: the typing socket's last word. */
        var typing: String? = null
        val messages = mutableListOf<Message>()
    }

    /** A message; its fields are the ones the SDK reads. */
    class Message(
        val id: Int,
        val chat: Int,
        val broadcastChat: Int,
        val from: String,
        val agent: Int?,
        var text: String?,
        var files: List<Map<String, Any?>>?,
        val cid: String?,
        val parameters: Map<String, Any?>? = null,
        val content: List<Map<String, Any?>>? = null,
        val attachmentsData: Map<String, Any?>? = null
    ) {
        val createdAt = System.currentTimeMillis()
        /** Read by the other side: the customer's messages by the agents, the others by the customer. */
        var read = false
        var edited = false
        val isBroadcastMessage = broadcastChat != 0
        val isBroadcastChatMessage = broadcastChat != 0
        /** A message that links a knowledge-base article: [attachmentsData] holds its id, title and preview. */
        val isKnowledgeBaseMessage = attachmentsData != null
    }

    class Upload(val key: String, val name: String, val mimeType: String?, val bytes: ByteArray)

    /** [author] is the agent who wrote it. */
    class Article(val id: Int, val section: Int, val title: String, val body: String, val author: Int) {
        val slug = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
        /** When it was last written. */
        val updatedAt = System.currentTimeMillis()
    }

    class Section(val id: Int, val category: Int, val title: String)

    class Category(val id: Int, val title: String, val description: String)

    class Rating(val id: Int, val article: Int, var type: Int, val customer: Int?)

    /** A customer's step on a broadcast: "manual" or "auto", "opened", "clicked" or "replied". */
    class Tracking(val kind: String, val action: String, val broadcast: Int, val customer: Int?)

    val listeners = mutableListOf<Listener>()
    val applications = mutableMapOf<Int, Application>()
    val customers = mutableMapOf<Int, Customer>()
    val devices = mutableMapOf<Int, Device>()
    val sessions = mutableMapOf<String, Session>()
    val chats = mutableMapOf<Int, Chat>()
    val uploads = mutableMapOf<String, Upload>()
    val categories = mutableListOf<Category>()
    val sections = mutableListOf<Section>()
    val articles = mutableListOf<Article>()
    val ratings = mutableMapOf<Int, Rating>()
    val tracking = mutableListOf<Tracking>()
    /** The chat each workflow question was asked in, by workflow id. */
    val workflows = mutableMapOf<String, Int>()
    private var nextId = 1

    init {
        seed()
    }

    private fun newId() = nextId++

    private fun tell(kind: String, application: Int, customer: Int?, data: Any?) {
        val change = Change(kind, application, customer, data)
        listeners.toList().forEach { it.onChange(change) }
    }

    @Synchronized
    fun openSession(application: Int, organization: String?, secret: String?, device: Int?): Session? {
        val app = applications[application] ?: return null
        if (app.secret != secret || (organization != null && organization != app.organization)) return null
        val customer = devices[device]?.customer?.takeIf { customers[it]?.application == application }
        return Session(UUID.randomUUID().toString(), application, customer).also { sessions[it.token] = it }
    }

    @Synchronized
    fun closeSession(token: String) {
        sessions.remove(token)
    }

    /** Registers a device for the customer with [userId] (a new customer when none or blank), and signs [session] in as that customer. */
    @Synchronized
    fun registerDevice(session: Session, userId: String?, fields: Map<String, Any?>): Device {
        val customer = customers.values.firstOrNull { !userId.isNullOrBlank() && it.userId == userId && it.application == session.application }
            ?: Customer(newId(), session.application, userId).also { customers[it.id] = it }
        update(customer, fields)
        session.customer = customer.id
        return Device(newId(), customer.id, fields["device"]).also { devices[it.id] = it }
    }

    @Synchronized
    fun updateDevice(device: Device, fields: Map<String, Any?>) {
        fields["device"]?.let { device.info = it }
        update(customers.getValue(device.customer), fields)
    }

    private fun update(customer: Customer, fields: Map<String, Any?>) {
        (fields["name"] as String?)?.let { customer.name = it }
        (fields["email"] as String?)?.let { customer.email = it }
        (fields["phone"] as String?)?.let { customer.phone = it }
        @Suppress("UNCHECKED_CAST")
        (fields["customData"] as Map<String, Any?>?)?.let { customer.customData = it }
    }

    @Synchronized
    fun addEvent(device: Device, event: Map<String, Any?>) {
        device.events.add(event)
    }

    /** Opens a chat with the customer's first message. */
    @Synchronized
    fun createChat(customer: Customer, department: Int?, message: Map<String, Any?>): Chat {
        val chat = Chat(newId(), customer.application, customer.id, false, department).also { chats[it.id] = it }
        tell("chat.added", chat.application, chat.customer, chat)
        addMessage(chat, "customer", null, message["text"] as String?, filesOf(message), message["cid"] as String?)
        return chat
    }

    /** Adds a message to [chat]; from "customer", "agent" or "bot"; [content] items as the SDK's NContentItem. */
    @Synchronized
    fun addMessage(
        chat: Chat,
        from: String,
        agent: Int?,
        text: String?,
        files: List<Map<String, Any?>>? = null,
        cid: String? = null,
        parameters: Map<String, Any?>? = null,
        content: List<Map<String, Any?>>? = null,
        attachmentsData: Map<String, Any?>? = null
    ): Message {
        val broadcast = if (chat.isBroadcastChat) chat.id else 0
        val message = Message(newId(), chat.id, broadcast, from, agent, text, files, cid, parameters, content, attachmentsData)
        chat.messages.add(message)
        if (agent != null) chat.agent = agent
        (parameters?.get("workflow") as String?)?.let { workflows[it] = chat.id }
        tell("message.added", chat.application, chat.customer, message)
        return message
    }

    /** What an agent writes to the customer's chat (the agent side of the server). */
    @Synchronized
    fun postAgentMessage(chatId: Int, agent: Int, text: String): Message =
        addMessage(chats.getValue(chatId), "agent", agent, text)

    /** Starts a broadcast chat to [customer] with an agent's message (the agent side of the server). */
    @Synchronized
    fun postBroadcast(customer: Int, agent: Int, text: String): Chat {
        val chat = Chat(newId(), customers.getValue(customer).application, customer, true, null).also { chats[it.id] = it }
        tell("chat.added", chat.application, chat.customer, chat)
        addMessage(chat, "agent", agent, text)
        return chat
    }

    @Synchronized
    fun editMessage(message: Message, text: String?, files: List<Map<String, Any?>>?) {
        message.text = text
        if (files != null) message.files = files
        message.edited = true
        val chat = chats.getValue(message.chat)
        tell("message.changed", chat.application, chat.customer, message)
    }

    /** Deletes [message] (the agent side of the server). */
    @Synchronized
    fun deleteMessage(message: Message) {
        val chat = chats.getValue(message.chat)
        chat.messages.remove(message)
        tell("message.deleted", chat.application, chat.customer, message)
    }

    /** Deletes [chat] with its messages (the agent side of the server). */
    @Synchronized
    fun deleteChat(chat: Chat) {
        chats.remove(chat.id)
        tell("chat.deleted", chat.application, chat.customer, chat)
    }

    /** An agent typing [text] in [chat] (the agent side of the server); nothing is kept. */
    @Synchronized
    fun agentTyping(chat: Chat, agent: Int, text: String) {
        tell("chat.typing", chat.application, chat.customer, mapOf("chat" to chat, "agent" to agent, "text" to text))
    }

    /** An agent coming on or going off line (the agent side of the server). */
    @Synchronized
    fun setAgentOnline(application: Int, agent: Int, online: Boolean) {
        val data = applications.getValue(application).agents.first { it["id"] == agent }
        data["is_online"] = online
        tell("agent.changed", application, null, data)
    }

    /** Marks what the other side wrote in [chat] read by the customer, or with [byAgent] by the agents. */
    @Synchronized
    fun readChat(chat: Chat, byAgent: Boolean = false) {
        chat.messages.filter { !it.read && (it.from == "customer") == byAgent }.forEach {
            it.read = true
            tell("message.read", chat.application, chat.customer, it)
        }
    }

    /** Status 5 closes the chat. */
    @Synchronized
    fun updateChat(chat: Chat, status: Int?, rating: Int?) {
        status?.let {
            chat.status = it
            chat.closedAt = if (it == 5) System.currentTimeMillis() else null
        }
        rating?.let { chat.rating = it }
        tell("chat.changed", chat.application, chat.customer, chat)
    }

    /** The messages the customer has not read yet. */
    fun unreadCount(chat: Chat) = chat.messages.count { !it.read && it.from != "customer" }

    @Synchronized
    fun unreadChatsCount(customer: Int) = chats.values.count { it.customer == customer && unreadCount(it) > 0 }

    @Synchronized
    fun track(kind: String, action: String, broadcast: Int, customer: Int?) {
        tracking.add(Tracking(kind, action, broadcast, customer))
    }

    @Synchronized
    fun addUpload(name: String, mimeType: String?, bytes: ByteArray): Upload =
        Upload(UUID.randomUUID().toString(), name, mimeType, bytes).also { uploads[it.key] = it }

    @Synchronized
    fun rate(id: Int?, article: Int, type: Int, customer: Int?): Rating? {
        if (id == null) return Rating(newId(), article, type, customer).also { ratings[it.id] = it }
        return ratings[id]?.takeIf { it.customer == customer }?.also { it.type = type }
    }

    @Synchronized
    fun setApplicationSettings(application: Int, settings: Map<String, Any?>) {
        applications.getValue(application).attributes.putAll(settings)
        tell("application.changed", application, null, settings)
    }

    @Suppress("UNCHECKED_CAST")
    private fun filesOf(message: Map<String, Any?>): List<Map<String, Any?>>? =
        (message["file"] as Map<String, Any?>?)?.let { listOf(it) }

    /** One application with its settings, two agents, departments, and a help category. */
    private fun seed() {
        applications[APPLICATION] = Application(
            APPLICATION, ORGANIZATION, SECRET,
            mutableMapOf(
                "displayName" to "Kitchen support", "allowFileAttachment" to true,
                "androidWaitingMessage" to true, "requestRating" to true, "chatType" to 2,
                "defaultChatTab" to 0, "teamOnline" to true, "chatVisible" to true
            ),
            listOf(
                mutableMapOf("id" to 4, "full_name" to "Maya Reed", "role" to "agent", "avatar" to null,
                    "is_online" to true, "is_visible" to true, "visible_in_chat" to true),
                mutableMapOf("id" to 9, "full_name" to "Tom Hale", "role" to "admin", "avatar" to null,
                    "is_online" to false, "is_visible" to true, "visible_in_chat" to true)
            ),
            mapOf(
                "online" to listOf(mapOf("id" to 1, "name" to "Orders"), mapOf("id" to 2, "name" to "Billing")),
                "offline" to listOf(mapOf("id" to 1, "name" to "Orders"))
            )
        )
        val category = Category(newId(), "Getting started", "Set up the kitchen display")
        val section = Section(newId(), category.id, "First steps")
        categories.add(category)
        sections.add(section)
        articles.add(Article(newId(), section.id, "Connect the display",
            "Sign in with the business account, then pick the display type: receipts or tables.", 4))
        articles.add(Article(newId(), section.id, "Mark an order ready",
            "Tap the order, then Ready. The waiter sees it at once; Close takes it off the screen.", 4))
    }

    companion object {
        const val APPLICATION = 1
        const val ORGANIZATION = "kds"
        const val SECRET = "kds-secret"
    }
}
