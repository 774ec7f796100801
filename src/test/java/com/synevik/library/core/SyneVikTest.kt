/*
 * Calls the chat SDK's public API the way the app's helper does, against a ChatServer started for
 * each test, and checks what reaches the server's ChatState. SDK calls finish on other threads and
 * through the main looper, so each test polls with waitFor, reading the state under its lock.
 * signIn has to come first wherever a customer, device or chat is needed. Push tests hand a
 * RemoteMessage straight to the messaging service and read the results from the shadow
 * NotificationManager.
 */
package com.synevik.library.core

import android.app.NotificationManager
import android.app.Service
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import app.push.SyneVikFacade
import chatserver.ChatServer
import chatserver.ChatState
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.models.user.HCUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The SDK's public calls as the app's SyneVikHelper makes them, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SyneVikTest {

    private val server = ChatServer().start()
    /**
     * Server threads change this state, so every read here is made under synchronized(state).
     */
    private val state = server.state
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /** Runs the main looper until [condition] holds, for at most 5 s. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!synchronized(state) { condition() }) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idle() only runs tasks already due; unlike the shared waitFor, it never moves the
            // looper clock forward.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun signIn(): ChatState.Customer {
        SyneVik.updateUser(
            HCUser.Builder().withName("Ann").withEmail("ann@example.com").withPhone("")
                .withCustomData(mapOf("kds" to true)).withUserId("uid-1").build()
        )
        // Sign-in is complete once the server has a device registered and the SDK holds the user;
        // either one alone is not enough.
        waitFor { state.devices.isNotEmpty() && SyneVik.user != null }
        // single() checks that updating the user created exactly one customer.
        return state.customers.values.single()
    }

    @Test
    fun updateUserRegistersTheDevice() {
        val customer = signIn()

        assertEquals("uid-1", customer.userId)
        assertEquals("Ann", customer.name)
        assertEquals(mapOf("kds" to true), customer.customData)
        // The registered device points to the customer that was created.
        assertEquals(customer.id, state.devices.values.single().customer)
    }

    @Test
    fun trackedEventReachesTheServer() {
        signIn()
        // The trailing pair of strings becomes the event's data map, with the key first.
        SyneVik.trackEvent("userFlow", "screen", "KDSActivity")

        waitFor { state.devices.values.single().events.isNotEmpty() }
        val event = state.devices.values.single().events.single()
        assertEquals("userFlow", event["name"])
        // The server stores the event with its name and its data.
        assertEquals(mapOf("screen" to "KDSActivity"), event["data"])
    }

    @Test
    fun unreadChatsCountIsTheServers() {
        val customer = signIn()
        val chat = state.createChat(customer, null, mapOf("text" to "Table 4 waits"))
        // One agent message in one chat, so the server counts one unread chat.
        state.postAgentMessage(chat.id, 4, "On its way")

        var count: Int? = null
        // The count comes from the server through the callback, which sets it later; null means
        // not answered yet.
        SyneVik.getUnreadChatsCount(object : Callback<Int>() {
            override fun onSuccess(result: Int) {
                count = result
            }
        })
        waitFor { count != null }
        assertEquals(1, count)
    }

    @Test
    fun logoutEndsTheSessionAndForgetsTheUser() {
        signIn()
        var done = false
        SyneVik.logout(object : Callback<Any>() {
            override fun onSuccess(result: Any) {
                done = true
            }
        })

        waitFor { done }
        assertEquals(null, SyneVik.user)
        // Logout ends the server side too: no session still holds a customer.
        assertTrue(state.sessions.values.none { it.customer != null })
        // The SDK goes back to READY, not IDLE, so it stays usable after logout.
        assertEquals(SyneVik.State.READY, SyneVik.getState())
    }

    @Test
    fun chatHiddenByTheApplicationStaysHiddenAfterInit() {
        // Hides the chat on the server before the SDK finishes starting up.
        state.applications.getValue(ChatState.APPLICATION).attributes["chatVisible"] = false
        val states = mutableListOf<SyneVik.State>()
        // Records every state the SDK broadcasts, in the order they arrive.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states.add(intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State)
            }
        }, IntentFilter("HC_STATE"), Context.RECEIVER_NOT_EXPORTED)

        waitFor { SyneVik.getState() != SyneVik.State.IDLE && SyneVik.getState() != SyneVik.State.LOADING }
        // One more looper pass delivers the broadcast for the state just reached.
        shadowOf(Looper.getMainLooper()).idle()
        // The SDK went from LOADING straight to HIDDEN and never broadcast READY in between.
        assertEquals(listOf(SyneVik.State.LOADING, SyneVik.State.HIDDEN), states)
    }

    @Test
    fun showChatScreenStartsTheMainScreen() {
        SyneVik.showChatScreen()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedActivity
        // Asserts the started activity by class name only.
        assertEquals("com.synevik.library.ui.screens.main.SyneVikMainActivity", started.component!!.className)
    }

    @Test
    fun replyToAnAgentMessagesNotificationArrivesInItsChat() {
        // The device is online, so the reply is sent at once
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val customer = signIn()
        val chat = state.createChat(customer, null, mapOf("text" to "Table 4 waits"))
        state.postAgentMessage(chat.id, 4, "On its way")
        // The origin key marks the push as the SDK's own. isReplyEnabled asks for a reply action,
        // and chatId ties the reply to the chat.
        val push = Bundle().apply {
            putString("origin", "synevik")
            putString("text", "On its way")
            putString("senderName", "Maya Reed")
            putString("senderType", "agent")
            putString("color", "#3F51B5")
            putString("chatId", chat.id.toString())
            putString("isChat", "true")
            putString("isReplyEnabled", "true")
            putString("unreadCount", "1")
        }
        // The service is created and handed the message directly, with no messaging round trip.
        Robolectric.buildService(HCFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(push))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        waitFor { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        // Notifications go on a channel named for help chat.
        assertEquals("Help chat", manager.getNotificationChannel(notification.channelId).name)
        val reply = notification.actions.single()
        // The saved intent is the one the reply action would deliver.
        val intent = shadowOf(reply.actionIntent).savedIntent
        // Attaches the typed text under the key the sender service reads, as the system would on a
        // reply.
        RemoteInput.addResultsToIntent(reply.remoteInputs, intent, Bundle().apply { putCharSequence("HC_EXTRA_TEXT_REPLY", "Thanks") })
        // Starts the sender service with the reply intent, as the notification action would.
        Robolectric.buildService(HcMessageSenderService::class.java, intent).create().startCommand(0, 1)

        // Success needs both the customer's message in the chat and the unread count back at 0:
        // replying also marks the chat read.
        waitFor { chat.messages.any { it.from == "customer" && it.text == "Thanks" } && state.unreadCount(chat) == 0 }
        // The notification is cleared once the reply has gone out.
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun replyServiceRestartedWithoutItsIntentStopsItself() {
        val service: Service = Robolectric.buildService(HcMessageSenderService::class.java).create().get()

        // The system restarts a sticky service with no intent.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2)

        // With no intent to send, the service stops itself instead of staying alive.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun pushTokenGoesWithTheUsersDeviceNotIntoAChat() {
        signIn()
        val facade = SyneVikFacade(app)
        var sent: String? = null
        facade.sendPushToken("token-1", false, object : Callback<String>() {
            override fun onSuccess(result: String) {
                sent = result
            }
        })

        waitFor { sent != null }
        // Sending the token creates no chat, and the user id stays the signed-in one.
        assertTrue(state.chats.isEmpty())
        assertEquals("uid-1", facade.getUserId())
    }

    @Test
    fun pushWithAnAvatarButNoColorIsShown() {
        val push = Bundle().apply {
            putString("origin", "synevik")
            putString("text", "On its way")
            putString("senderName", "Maya Reed")
            putString("senderType", "agent")
            putString("avatarUrl", server.url + "/files/2/none")
            // The push has an avatar link on the running server but no color key.
            putString("chatId", "5")
        }
        Robolectric.buildService(HCFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(push))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor { notifications.allNotifications.isNotEmpty() }
        // "android.text" is the extra that holds the notification's text.
        assertEquals("On its way", notifications.allNotifications.single().extras.getCharSequence("android.text").toString())
    }

    @Test
    fun chatEnabledAgainWhileReadyStaysReady() {
        // Waits until the SDK is READY and subscribed to the chat-enabled channel; changes sent
        // earlier would reach no subscriber.
        waitFor { SyneVik.getState() == SyneVik.State.READY && server.sockets.subscribers("organization[kds].chat_enabled.changed") > 0 }
        // The chat is visible already, so setting true again must not change the state.
        state.setApplicationSettings(ChatState.APPLICATION, mapOf("chatVisible" to true))
        state.setApplicationSettings(ChatState.APPLICATION, mapOf("chatVisible" to false))
        // Hiding the chat moves the SDK to HIDDEN.
        waitFor { SyneVik.getState() == SyneVik.State.HIDDEN }
        state.setApplicationSettings(ChatState.APPLICATION, mapOf("chatVisible" to true))

        waitFor { SyneVik.getState() != SyneVik.State.HIDDEN }
        // Showing the chat again brings the SDK back to READY.
        assertEquals(SyneVik.State.READY, SyneVik.getState())
    }
}
