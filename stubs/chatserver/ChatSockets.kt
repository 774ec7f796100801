// Stand-in for the help-chat SDK's chat server (the real one cannot be had here): its Socket.IO side.
package chatserver

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOServer
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelPipeline
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpRequest
import io.netty.util.ResourceLeakDetector
import java.net.InetSocketAddress
import kotlin.concurrent.thread

/**
 * Stand-in for the help-chat SDK's chat server, Socket.IO side, with netty-socketio on one port of
 * 127.0.0.1: the SDK's three socket paths (/service-socket.io for messages and chats, /socket.io
 * for typing and settings, /onliner for agents), and every other HTTP request handed to the REST
 * side ([ChatServer.handle]). A client "subscribe"s to event ids such as "message[kds][7].added"
 * (organization, customer); each change of the server's state is pushed, as JSON, to the ids it
 * concerns. A typing "message" {event_id, event_data} goes on to the other subscribers of its
 * event_id (what a customer types in a chat is kept on the chat); "register" marks the customer
 * seen.
 */
class ChatSockets(private val chats: ChatServer) : ChatState.Listener {

    private val state = chats.state
    private val gson = Gson()
    private val mapper = ObjectMapper()
    private val server = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        port = 0
        isAllowCustomRequests = true
        maxHttpContentLength = MAX_BODY
    })
    private lateinit var channel: Channel

    val port: Int get() = (channel.localAddress() as InetSocketAddress).port

    /** The clients subscribed to [eventId]. */
    fun subscribers(eventId: String): Int = server.getRoomOperations(eventId).clients.size

    fun start(): ChatSockets {
        server.setPipelineFactory(Pipeline())
        server.addEventListener("subscribe", Map::class.java) { client, data, _ -> client.joinRoom(data["event_id"] as String) }
        server.addEventListener("message", Map::class.java) { client, data, _ ->
            val eventId = data["event_id"] as String
            server.getRoomOperations(eventId).sendEvent(eventId, client, data["event_data"])
            TYPING.matchEntire(eventId)?.let { chat ->
                synchronized(state) { state.chats[chat.groupValues[1].toInt()]?.typing = (data["event_data"] as Map<*, *>)["messageText"] as String? }
            }
        }
        server.addEventListener("register", Map::class.java) { _, data, _ ->
            synchronized(state) { state.customers[(data["id"] as? Number)?.toInt()]?.lastSeen = System.currentTimeMillis() }
        }
        channel = (server.startAsync().syncUninterruptibly() as ChannelFuture).channel()
        state.listeners.add(this)
        return this
    }

    /** Frees the port at once; netty's threads wind down in the background. */
    fun stop() {
        state.listeners.remove(this)
        channel.close()
        thread(isDaemon = true) { server.stop() }
    }

    override fun onChange(change: ChatState.Change) {
        val d = state.applications.getValue(change.application).organization
        val u = change.customer
        val data = change.data
        when (change.kind) {
            "message.added", "message.changed", "message.read", "message.deleted" -> {
                val message = data as ChatState.Message
                val id = mapOf("id" to message.id, "chat" to message.chat)
                when {
                    change.kind == "message.deleted" ->
                        send("message[$d][$u].deleted", mapOf("chat" to message.chat, "ids" to listOf(message.id)))
                    change.kind == "message.added" && message.isBroadcastMessage -> send("broadcastMessage[$d][$u].added", message)
                    change.kind == "message.added" -> send("message[$d][$u].added", message)
                    // A change tells what changed: the read mark, or an edit's new content and files
                    change.kind == "message.read" -> send("message[$d][$u].changed", id + ("read" to true))
                    else -> send("message[$d][$u].changed", id + mapOf(
                        "content" to listOf(mapOf("type" to "text", "text" to message.text)), "files" to message.files
                    ))
                }
                val chat = state.chats[message.chat] ?: return
                send("chat[$d][$u].unreadMessagesCount", mapOf("chat" to chat.id, "count" to state.unreadCount(chat)))
                send("navCounters[$d][$u].changed", mapOf("count" to state.unreadChatsCount(chat.customer)))
            }
            "chat.added", "chat.changed", "chat.deleted" -> {
                val chat = data as ChatState.Chat
                send("${if (chat.isBroadcastChat) "broadcastChat" else "chat"}[$d][$u].${change.kind.substringAfter('.')}", chats.chatJson(chat))
            }
            "chat.typing" -> {
                val typing = data as Map<*, *>
                val agent = state.applications.getValue(change.application).agents.first { it["id"] == typing["agent"] }
                send("typingInsight[$d][${(typing["chat"] as ChatState.Chat).id}]", mapOf(
                    "user" to mapOf("type" to "agent", "id" to agent["id"], "name" to agent["full_name"], "avatar" to agent["avatar"]),
                    "messageText" to typing["text"]
                ))
            }
            "application.changed" -> {
                val settings = data as Map<*, *>
                send("application[$d][android][${change.application}].changed", settings)
                settings["chatVisible"]?.let { send("organization[$d].chat_enabled.changed", mapOf("chatEnabled" to it)) }
                settings["teamOnline"]?.let { send("organization[$d].team_online.changed", mapOf("teamOnline" to it)) }
            }
            "agent.changed" -> {
                val agent = data as Map<*, *>
                send("agent[$d].changed", mapOf("id" to agent["id"], "online" to agent["is_online"]))
            }
        }
    }

    /** Pushes [data] to the subscribers of [eventId]; it is turned into JSON now, under the state's lock. */
    private fun send(eventId: String, data: Any) {
        server.getRoomOperations(eventId).sendEvent(eventId, mapper.readTree(gson.toJson(data)))
    }

    /** The netty-socketio pipeline with the other two socket paths taken as its own, and the REST side. */
    private inner class Pipeline : SocketIOChannelInitializer() {
        override fun addSocketioHandlers(pipeline: ChannelPipeline) {
            super.addSocketioHandlers(pipeline)
            pipeline.addAfter(HTTP_AGGREGATOR, "paths", Paths())
            pipeline.addAfter(WEB_SOCKET_TRANSPORT, "rest", Rest())
        }
    }

    private class Paths : ChannelInboundHandlerAdapter() {
        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            if (msg is HttpRequest) msg.setUri(msg.uri().replaceFirst(SOCKET_PATHS, "/socket.io/"))
            ctx.fireChannelRead(msg)
        }
    }

    private inner class Rest : SimpleChannelInboundHandler<FullHttpRequest>() {
        override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
            ctx.writeAndFlush(chats.handle(msg))
        }
    }

    private companion object {
        const val MAX_BODY = 32 shl 20
        val SOCKET_PATHS = Regex("^/(service-socket\\.io|onliner)/")
        /** Typing in a chat: "typingInsight[organization][chat id]". */
        val TYPING = Regex("typingInsight\\[[^]]*]\\[(\\d+)]")

        init {
            // netty-socketio builds a default pipeline, with a timer, before Pipeline replaces it;
            // netty would report that timer, never started, as a leak
            ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.DISABLED)
        }
    }
}
