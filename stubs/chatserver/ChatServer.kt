// Stand-in for the help-chat SDK's chat server (the real one cannot be had here): its REST side.
package chatserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.FullHttpResponse
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stand-in for the help-chat SDK's chat server, REST side: serves [state] on 127.0.0.1, on one
 * host for the SDK's REST, knowledge-base and bot-gateway calls, on the port of its socket side
 * ([ChatSockets], which hands the REST requests to [handle]). [start] takes a free port and
 * points the SDK at it through the "hc.server.url" system property (and the file links through
 * "hc.files.url"). Requests carry the session token that new-api/customer/auth gives for the
 * application's id and secret (ChatState.APPLICATION, SECRET).
 */
class ChatServer(val state: ChatState = ChatState()) {

    private class HttpError(val status: Int) : Exception("HTTP $status")

    private class Route(val method: String, val path: Regex, val handle: (Call, List<String>) -> Any?)

    private inner class Call(val request: FullHttpRequest) {
        val method: String = request.method().name()
        private val uri = URI(request.uri())
        val path = uri.path.trim('/')
        val query: Map<String, String> = uri.rawQuery.orEmpty().split('&')
            .filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val bytes: ByteArray = ByteBufUtil.getBytes(request.content())

        @Suppress("UNCHECKED_CAST")
        val json: Map<String, Any?> by lazy {
            gson.fromJson(String(bytes), Map::class.java) as Map<String, Any?>? ?: emptyMap()
        }
        private val token = request.headers()["Authorization"]?.removePrefix("Bearer ")

        fun session() = state.sessions[token] ?: throw HttpError(401)
        fun customer() = state.customers[session().customer] ?: throw HttpError(401)
        fun closeSession() = token?.let { state.closeSession(it) }
    }

    private val gson: Gson = GsonBuilder().create()
    private val routes = mutableListOf<Route>()
    /** The socket side. */
    lateinit var sockets: ChatSockets
        private set

    val url: String get() = "http://127.0.0.1:${sockets.port}"

    fun start(): ChatServer {
        sockets = ChatSockets(this).start()
        System.setProperty("hc.server.url", "$url/")
        System.setProperty("hc.files.url", url)
        return this
    }

    fun stop() {
        sockets.stop()
    }

    private fun route(method: String, path: String, handle: (Call, List<String>) -> Any?) {
        routes.add(Route(method, Regex(path.replace("*", "([^/]+)")), handle))
    }

    /** Answers a REST request. */
    fun handle(request: FullHttpRequest): FullHttpResponse {
        var status = 200
        val body = try {
            val call = Call(request)
            val (route, match) = routes.firstNotNullOfOrNull { route ->
                route.path.matchEntire(call.path)?.takeIf { route.method == call.method }?.let { route to it }
            } ?: throw HttpError(404)
            synchronized(state) { route.handle(call, match.groupValues.drop(1)) }
        } catch (e: HttpError) {
            status = e.status
            mapOf("error" to e.message)
        } catch (e: Exception) {
            status = 500
            mapOf("error" to e.toString())
        }
        val upload = body as? ChatState.Upload
        val bytes = upload?.bytes ?: gson.toJson(body ?: emptyMap<String, Any>()).toByteArray()
        return DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status), Unpooled.wrappedBuffer(bytes)).apply {
            headers().set("Content-Type", upload?.mimeType ?: "application/json").set("Content-Length", bytes.size)
        }
    }

    init {
        // Sessions, the application, its departments, ping
        route("POST", "new-api/customer/auth") { c, _ ->
            val body = c.json
            val session = state.openSession(
                int(body["application"]) ?: 0, body["organization"] as String?, body["secret"] as String?, int(body["device"])
            ) ?: throw HttpError(401)
            mapOf("token" to session.token)
        }
        route("DELETE", "new-api/customer/auth") { c, _ -> c.session(); c.closeSession() }
        route("GET", "api/v2/applications/*") { c, (id) ->
            val app = application(c, id.toInt())
            mapOf(
                "data" to mapOf("id" to app.id, "attributes" to app.attributes),
                "agents" to mapOf("data" to app.agents.associateBy { it["id"].toString() })
            )
        }
        route("GET", "new-api/application/*/departments") { c, (id) -> mapOf("data" to application(c, id.toInt()).departments) }
        route("GET", "api/v2/ping") { c, _ -> c.customer().lastSeen = System.currentTimeMillis(); "ok" }

        // Devices and customer events
        route("POST", "api/v2/devices") { c, _ ->
            deviceJson(state.registerDevice(c.session(), c.json["userId"] as String?, c.json))
        }
        route("PATCH", "api/v2/devices/*") { c, (id) ->
            device(c, id).also { state.updateDevice(it, c.json) }.let { deviceJson(it) }
        }
        route("POST", "api/v2/devices/*/events") { c, (id) ->
            val device = device(c, id)
            list(c.json["data"]).forEach { state.addEvent(device, map(map(it)["attributes"])) }
        }

        // Chats and their messages
        route("GET", "new-api/customer/unread-chats") { c, _ ->
            mapOf("data" to mapOf("unreadChatsCount" to state.unreadChatsCount(c.customer().id)))
        }
        route("GET", "new-api/customer/chat") { c, _ -> mapOf("data" to chatsPage(c).map { chatJson(it) }) }
        route("POST", "new-api/customer/chat") { c, _ ->
            val chat = state.createChat(c.customer(), int(c.json["department"]), map(c.json["message"]))
            mapOf("data" to chatJson(chat))
        }
        route("GET", "new-api/customer/chat/*") { c, (id) -> mapOf("data" to chatJson(chat(c, id, false))) }
        route("PUT", "new-api/customer/chat/*") { c, (id) ->
            state.updateChat(chat(c, id, false), int(c.json["status"]), int(c.json["rating"]))
        }
        route("GET", "new-api/customer/chat/*/messages") { c, (id) -> mapOf("data" to messagesPage(c, chat(c, id, false))) }
        route("POST", "new-api/customer/chat/*/messages") { c, (id) ->
            val message = map(c.json["message"])
            mapOf("data" to state.addMessage(chat(c, id, false), "customer", null, message["text"] as String?,
                map(message["file"]).takeIf { it.isNotEmpty() }?.let { listOf(it) }, message["cid"] as String?))
        }
        route("PUT", "new-api/customer/chat/*/messages/*") { c, (id, messageId) ->
            val message = chat(c, id, false).messages.firstOrNull { it.id.toString() == messageId && it.from == "customer" }
                ?: throw HttpError(404)
            val edit = map(c.json["message"])
            state.editMessage(message, edit["text"] as String?, map(edit["file"]).takeIf { it.isNotEmpty() }?.let { listOf(it) })
            mapOf("data" to message)
        }
        route("PUT", "new-api/customer/chat/*/read") { c, (id) -> state.readChat(chat(c, id, false)) }

        // Broadcast chats: a reply opens a chat of its own
        route("GET", "new-api/customer/broadcast-chat/*") { c, (id) -> mapOf("data" to chatJson(chat(c, id, true))) }
        route("GET", "new-api/customer/broadcast-chat/*/messages") { c, (id) -> mapOf("data" to messagesPage(c, chat(c, id, true))) }
        route("PUT", "new-api/customer/broadcast-chat/*/read") { c, (id) -> state.readChat(chat(c, id, true)) }
        route("POST", "new-api/customer/broadcast-chat/*/reply") { c, (id) ->
            chat(c, id, true)
            val message = map(c.json["message"]).let { if ("message" in it) map(it["message"]) else it }
            mapOf("data" to chatJson(state.createChat(c.customer(), int(c.json["department"]), message)))
        }
        for ((prefix, kind) in listOf("api/v3/manual-messages" to "manual", "api/v2/auto-messages" to "auto")) {
            route("POST", "$prefix/(opened|clicked|replied)/*") { c, (action, id) ->
                state.track(kind, action, id.toInt(), c.customer().id)
            }
        }

        // Files
        route("POST", "uploadcare") { c, _ ->
            val (name, type, bytes) = multipartFile(c)
            val upload = state.addUpload(name, type, bytes)
            val link = "$url/files/2/${upload.key}"
            mapOf(
                "original_filename" to name, "public_id" to upload.key, "url" to link, "secure_url" to link,
                "format" to name.substringAfterLast('.', ""), "bytes" to bytes.size,
                "resource_type" to if (type?.startsWith("image/") == true) "image" else "raw"
            )
        }
        for (path in listOf("files/*/*", "files/*/*/*")) {
            route("GET", path) { _, (_, key) -> state.uploads[key] ?: throw HttpError(404) }
        }

        // Knowledge base
        route("GET", "knowledge-base/categories") { c, _ -> c.session(); mapOf("data" to state.categories.map { categoryJson(it) }) }
        route("GET", "knowledge-base/categories/*") { c, (id) ->
            c.session()
            mapOf("data" to categoryJson(state.categories.firstOrNull { it.id.toString() == id } ?: throw HttpError(404)))
        }
        route("GET", "knowledge-base/articles/*") { c, (id) ->
            c.session()
            val article = article(id)
            mapOf("data" to mapOf(
                "id" to article.id, "url" to "$url/knowledge-base/articles/${article.id}", "title" to article.title,
                "description" to article.body.substringBefore('.'), "body" to article.body, "author" to article.author,
                "updatedAt" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(article.updatedAt))
            ))
        }
        route("GET", "knowledge-base/articles/*/preview") { c, (id) ->
            c.session()
            article(id).let { mapOf("title" to it.title, "preview" to it.body.take(PREVIEW)) }
        }
        route("GET", "knowledge-base/search") { c, _ ->
            c.session()
            val query = c.query["searchQuery"].orEmpty()
            fun matches(text: String) = query.isNotBlank() && text.contains(query, ignoreCase = true)
            mapOf("data" to mapOf("entities" to mapOf(
                "categories" to state.categories.filter { matches(it.title) }.map { categoryJson(it) },
                "sections" to state.sections.filter { matches(it.title) }.map { sectionJson(it) },
                "articles" to state.articles.filter { matches(it.title) || matches(it.body) }.map { summaryJson(it) }
            )))
        }
        route("POST", "knowledge-base/ratings") { c, _ ->
            val rating = state.rate(null, article(c.json["article"]).id, int(c.json["type"]) ?: 0, c.session().customer)
            mapOf("data" to rating)
        }
        route("PUT", "knowledge-base/ratings/*") { c, (id) ->
            val rating = state.rate(id.toInt(), article(c.json["article"]).id, int(c.json["type"]) ?: 0, c.session().customer)
            mapOf("data" to (rating ?: throw HttpError(404)))
        }
        route("GET", "knowledge-base/config") { c, _ -> c.session(); mapOf("data" to mapOf("enabled" to state.articles.isNotEmpty())) }

        // The bot gateway: an answer to a workflow question goes to the chat that asked it
        route("POST", "graphql") { c, _ ->
            val reply = map(map(c.json["variables"])["reply"])
            val chatId = state.workflows[reply["workflowId"]] ?: throw HttpError(404)
            val chat = chat(c, chatId.toString(), false)
            val question = chat.messages.last { it.parameters?.get("workflow") == reply["workflowId"] }
            val option = list(question.parameters?.get("options")).map { map(it) }.firstOrNull { it["id"] == reply["optionId"] }
            val text = reply["text"] as String? ?: option?.get("value") as String?
            mapOf("data" to state.addMessage(chat, "customer", null, text))
        }
    }

    private fun application(c: Call, id: Int): ChatState.Application =
        state.applications[id]?.takeIf { it.id == c.session().application } ?: throw HttpError(403)

    private fun device(c: Call, id: String): ChatState.Device =
        state.devices[id.toInt()]?.takeIf { it.customer == c.customer().id } ?: throw HttpError(403)

    private fun chat(c: Call, id: String, broadcast: Boolean): ChatState.Chat =
        state.chats[id.toInt()]?.takeIf { it.customer == c.customer().id && it.isBroadcastChat == broadcast }
            ?: throw HttpError(404)

    private fun article(id: Any?): ChatState.Article =
        state.articles.firstOrNull { it.id == (int(id) ?: id.toString().toIntOrNull()) } ?: throw HttpError(404)

    /** The customer's chats, the unread ones first unless another order is asked, then the latest. */
    private fun chatsPage(c: Call): List<ChatState.Chat> {
        val query = c.query["searchQuery"]
        val assignee = c.query["assignee"]?.toInt()
        val byActivity = compareByDescending<ChatState.Chat> { it.messages.lastOrNull()?.createdAt ?: it.createdAt }.thenByDescending { it.id }
        return state.chats.values
            .filter { it.customer == c.customer().id }
            .filter { query == null || it.messages.any { m -> m.text?.contains(query, ignoreCase = true) == true } }
            .filter { assignee == null || it.agent == assignee }
            .sortedWith(if (c.query["orderBy"] == "unread") compareByDescending<ChatState.Chat> { state.unreadCount(it) > 0 }.then(byActivity) else byActivity)
            .drop(c.query["offset"]?.toInt() ?: 0)
            .take(c.query["limit"]?.toInt() ?: PAGE)
    }

    /** The latest messages first: a page by limit and offset, or the ones before a message id. */
    private fun messagesPage(c: Call, chat: ChatState.Chat): List<ChatState.Message> {
        val before = c.query["before"]?.toLong()
        return chat.messages.sortedByDescending { it.id }
            .filter { before == null || it.id < before }
            .drop(if (before == null) c.query["offset"]?.toInt() ?: 0 else 0)
            .take(c.query["limit"]?.toInt() ?: PAGE)
    }

    fun chatJson(chat: ChatState.Chat): Map<String, Any?> {
        val last = chat.messages.lastOrNull()
        val customer = state.customers.getValue(chat.customer)
        return mapOf(
            "id" to chat.id, "createdAt" to chat.createdAt, "lastMessageAt" to (last?.createdAt ?: chat.createdAt),
            "dateToSort" to (last?.createdAt ?: chat.createdAt), "lastMessage" to last, "status" to chat.status,
            "rating" to chat.rating, "agent" to chat.agent, "closedAt" to chat.closedAt,
            "unreadMessagesCount" to state.unreadCount(chat), "isBroadcastChat" to chat.isBroadcastChat,
            "department" to chat.department, "application" to chat.application,
            "communicatedAgents" to chat.messages.mapNotNull { it.agent }.distinct(),
            "customer" to mapOf(
                "id" to customer.id, "name" to customer.name, "email" to customer.email, "phone" to customer.phone,
                "userId" to customer.userId, "blocked" to customer.blocked,
                "online" to (System.currentTimeMillis() - customer.lastSeen < ONLINE)
            )
        )
    }

    private fun deviceJson(device: ChatState.Device): Map<String, Any?> {
        val customer = state.customers.getValue(device.customer)
        return mapOf(
            "data" to mapOf("id" to device.id, "type" to "devices"),
            "included" to listOf(mapOf(
                "type" to "customers", "id" to customer.id.toString(),
                "attributes" to mapOf(
                    "name" to customer.name, "email" to customer.email, "phone" to customer.phone,
                    "userId" to customer.userId, "customData" to customer.customData, "blocked" to customer.blocked
                )
            ))
        )
    }

    private fun summaryJson(article: ChatState.Article) = mapOf("id" to article.id, "title" to article.title, "slug" to article.slug)

    private fun sectionJson(section: ChatState.Section): Map<String, Any?> {
        val articles = state.articles.filter { it.section == section.id }
        return mapOf(
            "id" to section.id, "title" to section.title, "category" to section.category,
            "articlesCount" to articles.size, "articles" to articles.map { summaryJson(it) }
        )
    }

    private fun categoryJson(category: ChatState.Category): Map<String, Any?> {
        val sections = state.sections.filter { it.category == category.id }
        return mapOf(
            "id" to category.id, "title" to category.title, "description" to category.description,
            "sections" to sections.map { sectionJson(it) },
            // The articles placed in the category itself, outside its sections: the seed has none.
            "articles" to emptyList<Any>()
        )
    }

    /** The "file" part of a multipart body: its name as sent, its type and its bytes. */
    private fun multipartFile(c: Call): Triple<String, String?, ByteArray> {
        val boundary = c.request.headers()["Content-Type"].orEmpty().substringAfter("boundary=").trim('"')
        // ISO-8859-1 maps every byte to one char, so the file's bytes come back unchanged
        val body = String(c.bytes, Charsets.ISO_8859_1)
        for (part in body.split("--$boundary")) {
            val headers = part.substringBefore("\r\n\r\n")
            if (!headers.contains("name=\"file\"")) continue
            val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: "file"
            val type = Regex("Content-Type: *(.+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)?.trim()
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            return Triple(name, type, content.toByteArray(Charsets.ISO_8859_1))
        }
        throw HttpError(400)
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun int(value: Any?): Int? = (value as? Number)?.toInt()

    @Suppress("UNCHECKED_CAST")
    private fun map(value: Any?): Map<String, Any?> = value as? Map<String, Any?> ?: emptyMap()

    private fun list(value: Any?): List<Any?> = value as? List<Any?> ?: emptyList()

    private companion object {
        const val PAGE = 100
        const val PREVIEW = 120
        const val ONLINE = 60_000L
    }
}
