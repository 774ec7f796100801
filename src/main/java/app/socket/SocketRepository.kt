/*
 * Keeps up to three Socket.IO connections to the organization's host (messaging, typing and
 * onliner), subscribes each one to server event ids built from domain, userId and applicationId,
 * and turns each payload into a model with Gson for the registered SocketListeners. connect stores
 * domain and applicationId and opens the typing and onliner sockets, while initialize also opens
 * the messaging socket. Each socket subscribes from its connect callback and again from its
 * reconnect callback. Listeners are held weakly, one per class name. Every dispatch raises the
 * dispatching flag, so add or remove calls made from inside a callback are queued and applied by
 * processPending after the loop. Read-receipt edits are handed to a Notifier built with this
 * repository as its listener, and the onReadMessages override sends those read ids out to
 * SocketListeners.
 */
package app.socket

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.models.socket.SocketTyping
import app.di.serverUrl
import config.getDomain
import io.socket.client.IO
import io.socket.client.Socket
import java.lang.ref.WeakReference
import logging.Logger
import notifier.Notifier
import org.json.JSONObject

/**
 * Each subclass fixes its type argument, and every socket handler passes its type to
 * gson.fromJson as the target type. Keep one class per event so each handler's target type is set
 * separately.
 */
private class TypingInsightType : TypeToken<SocketTyping>()
private class UnreadMessagesCountType : TypeToken<SUnreadMessagesCount>()
private class BroadcastChatChangedType : TypeToken<SChatChanged>()
private class BroadcastChatAddedType : TypeToken<NChatData>()
/**
 * Targets Any, so Gson yields its generic tree form (maps, lists, strings, doubles, booleans)
 * rather than a model class.
 */
private class BroadcastChatDeletedType : TypeToken<Any>()
private class AgentChangedType : TypeToken<SUserChanged>()
private class NavCountersType : TypeToken<SUnreadChatsCount>()
private class MessageAddedType : TypeToken<NMessage>()
private class MessageChangedType : TypeToken<MessageSocketEdit>()
private class MessageDeletedType : TypeToken<MessagesSocketDeleted>()
private class ChatAddedType : TypeToken<NChatData>()
private class ChatChangedType : TypeToken<SChatChanged>()
private class ChatDeletedType : TypeToken<NChatData>()
private class BroadcastMessageAddedType : TypeToken<NMessage>()
private class TypingAgentChangedType : TypeToken<SUserChanged>()
/**
 * ChatEnabledType and TeamOnlineType share the SSettings target; their two handlers differ only in
 * which listener method they call.
 */
private class ChatEnabledType : TypeToken<SSettings>()
private class TeamOnlineType : TypeToken<SSettings>()
private class ApplicationSettingsType : TypeToken<SApplicationSettings>()

/**
 * Implements Notifier.Listener, and the notifier field is created with this instance as its
 * listener. The injected Gson parses every incoming payload.
 */
class SocketRepository(private val gson: Gson) : Notifier.Listener {

    /**
     * Every method has an empty default body, so an implementation overrides only the events it
     * needs. onMessageAdded, onChatAdded and onChatChanged each receive both the direct and the
     * broadcast variant of their event, and onUserChanged is fed from both the messaging and
     * onliner sockets.
     */
    interface SocketListener {
        fun onUserChanged(userChangedData: SUserChanged) {}
        fun onTypingChanged(typingItem: NCustomer) {}
        fun onUnreadChatsCount(data: SUnreadChatsCount) {}
        fun onUnreadMessagesCount(data: SUnreadMessagesCount) {}
        fun onMessageAdded(message: NMessage) {}
        fun onMessageEdited(changed: MessageSocketEdit) {}
        fun onChatAdded(new: NChatData) {}
        fun onChatChanged(changed: SChatChanged) {}
        fun onChatDeleted(deleted: NChatData) {}
        /**
         * Reached only through onReadMessages, never directly from a socket handler.
         */
        fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {}
        fun onMessagesDeleted(deleted: MessagesSocketDeleted) {}
        fun onTeamSettingsChanged(settings: SSettings) {}
        fun onApplicationSettingsChanged(message: SApplicationSettings) {}
        fun onChatEnabledChanged(settings: SSettings) {}
    }

    /**
     * Sent in the register payload by emitOnline; setSecret may set it to null.
     */
    private var secret: String? = null
    /**
     * -1 means no user, and initialize then skips unless forced. It is interpolated into the
     * messaging event ids, e.g. userId 42 with domain acme gives chat[acme][42].added.
     */
    var userId: Int = -1
    /**
     * Set true at the end of an initialize that did not skip, and cleared by disconnect; together
     * with isConnected it decides whether initialize skips.
     */
    private var initialized = false
    private var messagingSocket: Socket? = null
    private var typingSocket: Socket? = null
    private var onlinerSocket: Socket? = null
    private var domain: String? = null

    /**
     * Counts initialize calls, skipped ones included, since construction or the last disconnect;
     * isSingleInit is true only when that count is exactly 1.
     */
    private var initCount = 0
    val isSingleInit: Boolean
        get() = initCount == 1

    fun setSecret(s: String?) {
        secret = s
    }

    /**
     * True while a loop over listeners runs. addListener and removeListener check it and queue
     * instead of changing the map mid-iteration, which on the LinkedHashMap from mutableMapOf
     * would throw ConcurrentModificationException.
     */
    private var dispatching = false
    /**
     * Used only in the application settings event id; stays -1 until connect sets it.
     */
    private var applicationId: Int = -1

    /**
     * Keyed by the listener's class name, so a second instance of the same class replaces the
     * first. Entries whose referent has been collected stay in the map and are skipped by get()?.
     */
    private val listeners: MutableMap<String, WeakReference<SocketListener>> = mutableMapOf()
    /**
     * The message changed handler passes read-receipt edits here instead of calling
     * onMessageEdited.
     */
    private val notifier = Notifier(listener = this)
    /**
     * Filled only while dispatching. processPending drains both queues after each dispatch and
     * drops entries whose listener was collected in the meantime.
     */
    private val pendingAdded = mutableListOf<WeakReference<SocketListener>>()
    private val pendingRemoved = mutableListOf<WeakReference<SocketListener>>()

    /**
     * Fans read receipts out to listeners inside the same dispatching and processPending bracket
     * that every socket handler uses.
     */
    override fun onReadMessages(chatId: Int, ids: List<Int>) {
        dispatching(true)
        listeners.forEach { notify -> notify.value.get()?.onMessagesRead(chatId, ids) }
        dispatching(false)
        processPending()
    }

    /**
     * A null domain returns before any field changes. Only the typing and onliner sockets are
     * opened here. It must run before initialize, because the host and every event id read domain,
     * and a null domain would be interpolated as the text null.
     */
    fun connect(domain: String?, applicationId: Int) {
        if (domain == null) return
        this.domain = domain
        this.applicationId = applicationId

        connectTyping()
        connectOnliner()
    }

    /**
     * Removes by class name, so it drops whatever instance of that class is stored, not
     * necessarily this one. During a dispatch the removal is queued and applied later by
     * processPending.
     */
    fun removeListener(listener: SocketListener) {
        if (dispatching) pendingRemoved.add(WeakReference(listener))
        else listeners.remove(listener.javaClass.name)
    }

    /**
     * Skips, unless force is true, when userId is still -1 or when it already ran and both the
     * messaging and typing sockets report connected. E.g. with userId 7, initialized true,
     * messaging connected and typing not, the skip test is false, so all three connect calls run
     * and each rebuilds only a socket that is missing or disconnected.
     */
    fun initialize(force: Boolean = false) {
        // Incremented before the skip check, so skipped calls count too.
        initCount++
        if (((initialized && isConnected) || userId == -1) && !force) {
            Logger.log(TAG, "Initializing: skip init. Initializations count: $initCount")
            return
        }

        connectMessaging()
        connectTyping()
        connectOnliner()

        Logger.log(
            TAG,
            "Initializing: \ndomain: $domain\nuserId: ${userId}\napplicationId: $applicationId"
        )

        // Reading the getter writes the init count, the initialized flag and both socket states to
        // the log; the Boolean itself is not used.
        isConnected

        // Set right after connect() was requested, before any connect event has arrived, so a
        // following isConnected can still be false.
        initialized = true
    }

    /**
     * Sends the customer's typing payload first and then the chat-level insight event, both on the
     * typing socket; if that socket is null, both emits are skipped without error.
     */
    fun sendTyping(
        chatId: Int,
        customerName: String,
        customerId: Int,
        avatar: String,
        messageHint: String
    ) {
        emitTypingMessage(
            chatId,
            customerId,
            customerName,
            avatar,
            messageHint
        )
        emitTypingInsight(chatId)
    }

    /**
     * E.g. createEvent("agent[acme].changed") yields {"event_id":"agent[acme].changed"}, the body
     * of every subscribe emit.
     */
    private fun createEvent(eventId: String): JSONObject {
        return JSONObject(
            mapOf(
                "event_id" to eventId
            )
        )
    }

    /**
     * The three option builders differ only in the value set for path: "/service-socket.io",
     * "/onliner" and "/socket.io".
     */
    private fun serviceSocketOptions() = IO.Options().apply {
        reconnection = true
        path = "/service-socket.io"
        transports = arrayOf("websocket")
    }

    private fun onlinerOptions() = IO.Options().apply {
        reconnection = true
        path = "/onliner"
        transports = arrayOf("websocket")
    }

    private fun socketIoOptions() = IO.Options().apply {
        path = "/socket.io"
        reconnection = true
        transports = arrayOf("websocket")
    }

    /** The "hc.server.url" setting, when set, is the sockets' host too, as for the REST calls. */
    private fun socket(url: String, options: IO.Options): Socket = IO.socket(serverUrl ?: url, options)

    /**
     * If a socket already exists and its connected() returns true, nothing is rebuilt and no handlers are
     * added.
     */
    private fun connectMessaging() {
        messagingSocket?.let {
            if (it.connected()) return
        }
        messagingSocket =
            socket(
                "https://$domain.synevik.${getDomain()}",
                serviceSocketOptions()
            ).apply {
                // Handlers are attached before connect() so the first connect event reaches them;
                // subscriptions are made only from these callbacks.
                on("connect") { onMessagingConnected() }
                on("reconnect") { onMessagingReconnected() }
                connect()
            }
    }

    private fun connectOnliner() {
        onlinerSocket?.let {
            if (it.connected()) return
        }
        onlinerSocket =
            socket(
                "https://$domain.synevik.${getDomain()}",
                onlinerOptions()
            ).apply {
                // Same shape as connectMessaging but with the onliner path; its connect subscribes
                // only to agent changes.
                on("connect") { onOnlinerConnected() }
                on("reconnect") { onOnlinerReconnected() }
                connect()
            }
    }

    private fun connectTyping() {
        typingSocket?.let {
            if (it.connected()) return
        }
        typingSocket =
            socket(
                "https://$domain.synevik.${getDomain()}",
                socketIoOptions()
            ).apply {
                // Unlike the other two sockets, a typing reconnect does not re-register through
                // emitOnline.
                on("connect") { onTypingConnected() }
                on("reconnect") { onTypingReconnected() }
                connect()
            }
    }

    /**
     * Runs after dispatching is back to false, so the addListener and removeListener calls here
     * change the map directly. Adds are applied before removes, so a listener both added and
     * removed during one dispatch ends up removed.
     */
    private fun processPending() {
        pendingAdded.forEach { ref ->
            ref.get()?.let { addListener(it) }
        }
        pendingAdded.clear()
        pendingRemoved.forEach { ref ->
            ref.get()?.let { removeListener(it) }
        }
        pendingRemoved.clear()
    }

    /**
     * Runs on every connect and reconnect of the typing socket, with the same event ids each time.
     * The hasListeners/listeners/off step before each on call runs on each of those passes.
     */
    private fun subscribeTyping() {
        typingSocket?.apply {
            val typingChatChangeEventId = "organization[$domain].chat_enabled.changed"
            // Dropping existing handlers first keeps one handler per event id; without it, each
            // reconnect would add another handler and listeners would receive each event once per
            // earlier subscription.
            if (hasListeners(typingChatChangeEventId)) listeners(typingChatChangeEventId).forEach { off(typingChatChangeEventId, it) }
            emit("subscribe", createEvent(typingChatChangeEventId))
            on(typingChatChangeEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$typingChatChangeEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$typingChatChangeEventId: $payload")
                // A payload Gson cannot parse as SSettings throws out of this handler before
                // dispatch starts, so the dispatching flag is never left raised by a parse
                // failure.
                val chatEnabled = gson.fromJson<SSettings>(payload, ChatEnabledType().type)
                // The flag brackets the loop so listener add or remove calls made inside callbacks
                // are queued; processPending then applies them once the loop is done.
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatEnabledChanged(chatEnabled) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $typingChatChangeEventId")

            val teamOnlineEventId = "organization[$domain].team_online.changed"
            if (hasListeners(teamOnlineEventId)) listeners(teamOnlineEventId).forEach { off(teamOnlineEventId, it) }
            emit("subscribe", createEvent(teamOnlineEventId))
            on(teamOnlineEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$teamOnlineEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$teamOnlineEventId: $payload")
                val teamOnline = gson.fromJson<SSettings>(payload, TeamOnlineType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onTeamSettingsChanged(teamOnline) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $teamOnlineEventId")

            // The only id that uses applicationId, e.g. domain acme and application 5 give
            // application[acme][android][5].changed.
            val applicationEventId = "application[$domain][android][$applicationId].changed"
            if (hasListeners(applicationEventId)) listeners(applicationEventId).forEach { off(applicationEventId, it) }
            emit("subscribe", createEvent(applicationEventId))
            on(applicationEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$applicationEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$applicationEventId: $payload")
                val applicationSettings = gson.fromJson<SApplicationSettings>(payload, ApplicationSettingsType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onApplicationSettingsChanged(applicationSettings) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $applicationEventId")
        }
    }


    /**
     * Called on every connect and reconnect of the messaging socket. It subscribes thirteen ids,
     * each with the same empty check, log, parse and dispatch pattern, except that the message
     * changed handler routes read edits to the notifier.
     */
    private fun subscribeMessaging() {
        messagingSocket?.apply {
            // With domain acme and userId 42 this is chat[acme][42].unreadMessagesCount; after a
            // forced initialize with userId -1, the user-scoped ids carry -1.
            val unreadCountEventId = "chat[$domain][${userId}].unreadMessagesCount"
            if (hasListeners(unreadCountEventId)) listeners(unreadCountEventId).forEach { off(unreadCountEventId, it) }
            emit("subscribe", createEvent(unreadCountEventId))
            on(unreadCountEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$unreadCountEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$unreadCountEventId: $payload")
                val data = gson.fromJson<SUnreadMessagesCount>(
                    payload,
                    UnreadMessagesCountType().type
                )

                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onUnreadMessagesCount(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $unreadCountEventId")

            // The navCounters payload feeds onUnreadChatsCount, not the message count above.
            val unreadChatsCountEventId = "navCounters[$domain][${userId}].changed"
            if (hasListeners(unreadChatsCountEventId)) listeners(unreadChatsCountEventId).forEach { off(unreadChatsCountEventId, it) }
            emit("subscribe", createEvent(unreadChatsCountEventId))
            on(unreadChatsCountEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$unreadChatsCountEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$unreadChatsCountEventId: $payload")
                val data =
                    gson.fromJson<SUnreadChatsCount>(payload, NavCountersType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onUnreadChatsCount(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $unreadChatsCountEventId")

            val msgAddedEventId = "message[$domain][${userId}].added"
            if (hasListeners(msgAddedEventId)) listeners(msgAddedEventId).forEach { off(msgAddedEventId, it) }
            emit("subscribe", createEvent(msgAddedEventId))
            on(msgAddedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$msgAddedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$msgAddedEventId: $payload")
                val data: NMessage =
                    gson.fromJson<NMessage>(payload, MessageAddedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onMessageAdded(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $msgAddedEventId")

            val msgChangedEventId = "message[$domain][${userId}].changed"
            if (hasListeners(msgChangedEventId)) listeners(msgChangedEventId).forEach { off(msgChangedEventId, it) }
            emit("subscribe", createEvent(msgChangedEventId))
            on(msgChangedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$msgChangedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$msgChangedEventId: $payload")
                val data: MessageSocketEdit =
                    gson.fromJson<MessageSocketEdit>(payload, MessageChangedType().type)
                // Edits that report a read go only to the notifier, with the chat id and message
                // ids, and listeners get no onMessageEdited for them; every other edit is
                // dispatched directly.
                if (data.isRead()) {
                    notifier.addReadMessages(data.getChatId(), data.getMessageIds())
                } else {
                    dispatching(true)
                    listeners.forEach { notify -> notify.value.get()?.onMessageEdited(data) }
                    dispatching(false)
                    processPending()
                }
            }
            Logger.log(TAG, "subscribed: $msgChangedEventId")

            val msgDeletedEventId = "message[$domain][${userId}].deleted"
            if (hasListeners(msgDeletedEventId)) listeners(msgDeletedEventId).forEach { off(msgDeletedEventId, it) }
            emit("subscribe", createEvent(msgDeletedEventId))
            on(msgDeletedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$msgDeletedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$msgDeletedEventId: $payload")
                val data: MessagesSocketDeleted =
                    gson.fromJson<MessagesSocketDeleted>(payload, MessageDeletedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onMessagesDeleted(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $msgDeletedEventId")


            val chatAddedEventId = "chat[$domain][$userId].added"
            if (hasListeners(chatAddedEventId)) listeners(chatAddedEventId).forEach { off(chatAddedEventId, it) }
            emit("subscribe", createEvent(chatAddedEventId))
            on(chatAddedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$chatAddedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$chatAddedEventId: $payload")
                val data: NChatData =
                    gson.fromJson<NChatData>(payload, ChatAddedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatAdded(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $chatAddedEventId")

            val chatChangedEventId = "chat[$domain][$userId].changed"
            if (hasListeners(chatChangedEventId)) listeners(chatChangedEventId).forEach { off(chatChangedEventId, it) }
            emit("subscribe", createEvent(chatChangedEventId))
            on(chatChangedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$chatChangedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$chatChangedEventId: $payload")
                val data: SChatChanged =
                    gson.fromJson<SChatChanged>(payload, ChatChangedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatChanged(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $chatChangedEventId")

            val chatDeletedEventId = "chat[$domain][$userId].deleted"
            if (hasListeners(chatDeletedEventId)) listeners(chatDeletedEventId).forEach { off(chatDeletedEventId, it) }
            emit("subscribe", createEvent(chatDeletedEventId))
            on(chatDeletedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$chatDeletedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$chatDeletedEventId: $payload")
                val data: NChatData =
                    gson.fromJson<NChatData>(payload, ChatDeletedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatDeleted(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $chatDeletedEventId")


            // Broadcast events reuse the listener methods of the direct ones, so a listener
            // receives both through the same callback.
            val broadcastMsgAddedEventId = "broadcastMessage[$domain][${userId}].added"
            if (hasListeners(broadcastMsgAddedEventId)) listeners(broadcastMsgAddedEventId).forEach { off(broadcastMsgAddedEventId, it) }
            emit("subscribe", createEvent(broadcastMsgAddedEventId))
            on(broadcastMsgAddedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$broadcastMsgAddedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$broadcastMsgAddedEventId: $payload")
                val data: NMessage =
                    gson.fromJson<NMessage>(payload, BroadcastMessageAddedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onMessageAdded(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $broadcastMsgAddedEventId")

            val broadcastChatChangedEventId = "broadcastChat[$domain][${userId}].changed"
            if (hasListeners(broadcastChatChangedEventId)) listeners(broadcastChatChangedEventId).forEach { off(broadcastChatChangedEventId, it) }
            emit("subscribe", createEvent(broadcastChatChangedEventId))
            on(broadcastChatChangedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$broadcastChatChangedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$broadcastChatChangedEventId: $payload")
                val data: SChatChanged =
                    gson.fromJson<SChatChanged>(payload, BroadcastChatChangedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatChanged(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $broadcastChatChangedEventId")

            val broadcastChatAddedEventId = "broadcastChat[$domain][${userId}].added"
            if (hasListeners(broadcastChatAddedEventId)) listeners(broadcastChatAddedEventId).forEach { off(broadcastChatAddedEventId, it) }
            emit("subscribe", createEvent(broadcastChatAddedEventId))
            on(broadcastChatAddedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$broadcastChatAddedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$broadcastChatAddedEventId: $payload")
                val data: NChatData =
                    gson.fromJson<NChatData>(payload, BroadcastChatAddedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatAdded(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $broadcastChatAddedEventId")

            val broadcastChatDeletedEventId = "broadcastChat[$domain][${userId}].deleted"
            if (hasListeners(broadcastChatDeletedEventId)) listeners(broadcastChatDeletedEventId).forEach { off(broadcastChatDeletedEventId, it) }
            emit("subscribe", createEvent(broadcastChatDeletedEventId))
            on(broadcastChatDeletedEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$broadcastChatDeletedEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$broadcastChatDeletedEventId: $payload")
                gson.fromJson<Any>(payload, BroadcastChatDeletedType().type)
            }
            Logger.log(TAG, "subscribed: $broadcastChatDeletedEventId")

            // The same id is subscribed on the onliner socket too, and each socket's handler calls
            // onUserChanged on its own.
            val agentEventId = "agent[$domain].changed"
            if (hasListeners(agentEventId)) listeners(agentEventId).forEach { off(agentEventId, it) }
            emit("subscribe", createEvent(agentEventId))
            on(agentEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$agentEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$agentEventId: $payload")
                val data: SUserChanged =
                    gson.fromJson<SUserChanged>(payload, AgentChangedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onUserChanged(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $agentEventId")
        }
    }

    /**
     * Runs on each onliner connect and reconnect; agent changes are the only event this socket
     * listens to.
     */
    private fun subscribeOnliner() {
        onlinerSocket?.apply {
            val agentEventId = "agent[$domain].changed"
            if (hasListeners(agentEventId)) listeners(agentEventId).forEach { off(agentEventId, it) }
            emit("subscribe", createEvent(agentEventId))
            on(agentEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$agentEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$agentEventId: $payload")
                val data: SUserChanged =
                    gson.fromJson<SUserChanged>(payload, TypingAgentChangedType().type)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onUserChanged(data) }
                dispatching(false)
                processPending()
            }
            Logger.log(TAG, "subscribed: $agentEventId")
        }
    }

    /**
     * The reconnect handlers do not call this, so after a reconnect no subscribe emit is sent for
     * this id unless a caller runs it again. Calling it twice for one customerId replaces the
     * handler instead of adding a second. With typingSocket null nothing is subscribed.
     */
    fun subscribeTypingInsight(customerId: Int) {
        val typingInsightEventId = "typingInsight[$domain][$customerId]"
        typingSocket?.apply {
            if (hasListeners(typingInsightEventId)) listeners(typingInsightEventId).forEach { off(typingInsightEventId, it) }
            emit("subscribe", createEvent(typingInsightEventId))
            on(typingInsightEventId) { vararg ->
                if (vararg.isEmpty()) {
                    Logger.log(TAG, "$typingInsightEventId: can't retrieve message")
                    return@on
                }
                val payload = vararg[0].toString()
                Logger.log(TAG, "$typingInsightEventId: $payload")
                // asJsonObject throws if the payload is not a JSON object; an object without a
                // user key is dropped on the next lines without a log line.
                val jsonObject = JsonParser.parseString(payload).asJsonObject
                val jsonString = jsonObject
                    .takeIf { it.has("user") }
                    ?.let { it.toString() } ?: return@on
                val data = gson.fromJson<SocketTyping>(jsonString, TypingInsightType().type)

                // A SocketTyping whose getUser() returns null dispatches nothing.
                data.getUser()?.let { typing ->
                    dispatching(true)
                    listeners.forEach { notify -> notify.value.get()?.onTypingChanged(typing) }
                    dispatching(false)
                    processPending()
                }
            }
            Logger.log(TAG, "subscribed: $typingInsightEventId")
        }
    }

    /**
     * Only local handlers for the id are removed, and no message is sent on the socket; the id
     * uses the domain current at call time.
     */
    fun unsubscribeTypingInsight(agentId: Int) {
        typingSocket?.apply {
            unsubscribeEvent(this, "typingInsight[$domain][$agentId]")
        }
    }

    /**
     * off(eventId) runs whether or not hasListeners(eventId) is true.
     */
    private fun unsubscribeEvent(socket: Socket, eventId: String) {
        if (socket.hasListeners(eventId)) {
            socket.listeners(eventId).forEach { socket.off(eventId, it) }
        }
        socket.off(eventId)
    }

    private fun emitTypingInsight(chatId: Int) {
        // Organization-wide id with no chat suffix; the chat id travels in event_data.
        val payload = mapOf(
            "event_id" to "typingInsight[$domain].changed",
            "event_data" to mapOf("chat" to chatId)
        )
        typingSocket?.emit("message", JSONObject(payload))
    }

    private fun emitTypingMessage(
        chatId: Int,
        customerId: Int,
        customerName: String,
        customerAvatar: String,
        messageHint: String
    ) {
        // Keyed by chatId, while subscribeTypingInsight keys its id by customerId. E.g. domain
        // acme and chat 9 give typingInsight[acme][9], carrying the customer user object and
        // messageText.
        val eventId = "typingInsight[$domain][$chatId]"

        val payload = mapOf(
            "event_id" to eventId,
            "event_data" to mapOf(
                "user" to mapOf(
                    "type" to "customer",
                    "id" to customerId,
                    "name" to customerName,
                    "avatar" to customerAvatar
                ),
                "messageText" to messageHint
            )
        )
        typingSocket?.emit("message", JSONObject(payload))
        Logger.log(TAG, "you are typing: $payload")
    }

    /**
     * Registration goes out on the typing socket even when called from the messaging or onliner
     * reconnect handlers.
     */
    private fun emitOnline() {
        val agentRegisterMap = hashMapOf(
            "organization" to domain,
            "id" to userId,
            "secret" to secret,
            "type" to "users"
        )
        typingSocket?.emit("register", JSONObject(agentRegisterMap))
        Logger.log(TAG, "emitOnline")
    }

    /**
     * Checks only the messaging and typing sockets and ignores the onliner state. Every read also
     * writes a log line, including the read inside initialize's skip test.
     */
    val isConnected: Boolean
        get() {
            Logger.log(
                TAG,
                "init count: $initCount\n" +
                        "isInitialized: $initialized\n" +
                        "messagingSocket connected: ${messagingSocket?.connected()}\n" +
                        "typingSocket connected: ${typingSocket?.connected()}"
            )
            return messagingSocket?.connected() == true && typingSocket?.connected() == true
        }

    /**
     * Resets the init state so the next initialize counts from 1 and rebuilds all three sockets.
     * Listeners, domain, userId, applicationId and secret are kept.
     */
    fun disconnect() {
        messagingSocket?.disconnect()
        messagingSocket = null
        typingSocket?.disconnect()
        typingSocket = null
        onlinerSocket?.disconnect()
        onlinerSocket = null
        initCount = 0
        initialized = false
    }

    /**
     * Lets code outside the sockets raise a chat deletion. Only "removeChat" is handled, and any
     * other event string is ignored. The NChatData passed on is built from the chat id alone.
     */
    fun onChatEvent(event: String, chatId: Int) {

        when (event) {
            "removeChat" -> {
                val data = NChatData(chatId)
                dispatching(true)
                listeners.forEach { notify -> notify.value.get()?.onChatDeleted(data) }
                dispatching(false)
                processPending()
            }
        }
    }

    /**
     * Subscribing from the connect callback puts the subscribe emits on an open connection.
     */
    private fun onMessagingConnected() {
        Logger.log(TAG, "messaging connected")
        subscribeMessaging()
    }

    /**
     * Calls connect() on the reconnected socket, as is done right after creation, before registering and
     * resubscribing.
     */
    private fun Socket.onMessagingReconnected() {
        connect()
        emitOnline()
        subscribeMessaging()
        Logger.log(TAG, "messaging reconnected")
    }

    private fun onOnlinerConnected() {
        Logger.log(TAG, "onliner connected")
        subscribeOnliner()
    }

    /**
     * Same order as the messaging reconnect: connect, register on the typing socket, then
     * resubscribe.
     */
    private fun Socket.onOnlinerReconnected() {
        connect()
        emitOnline()
        subscribeOnliner()
        Logger.log(TAG, "onliner reconnected")
    }

    private fun onTypingConnected() {
        Logger.log(TAG, "typing connected")
        subscribeTyping()
    }

    private fun Socket.onTypingReconnected() {
        connect()
        subscribeTyping()
        Logger.log(TAG, "typing reconnected")
    }

    /**
     * During a dispatch the add is queued; otherwise the listener is stored under its class name,
     * replacing any earlier instance of the same class.
     */
    fun addListener(listener: SocketListener) {
        if (dispatching) pendingAdded.add(WeakReference(listener))
        else listeners[listener.javaClass.name] = WeakReference(listener)
    }

    private fun dispatching(status: Boolean) {
        dispatching = status
    }

    companion object {
        private const val TAG = "HCSocketRepository"
    }
}
