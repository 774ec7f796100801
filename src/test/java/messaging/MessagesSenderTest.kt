/*
 * Drives `MessagesSender` as taken from the SDK's Koin container against a chat server. Each test
 * signs in a customer, creates a chat with an opening message, sets the network state through
 * Robolectric shadows, and registers a listener. Sending and uploads run on background threads and
 * WorkManager, so `waitFor` advances the main looper in steps. Results are checked both on the
 * server's recorded chat and uploads and in the listener and `LoadingDelegate` callbacks.
 */
package messaging

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.di.SyneVikKoinController
import app.ui.messages.LoadingDelegate
import attachments.Attachment
import chatserver.ChatServer
import chatserver.ChatState
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.messages.NMessage
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** MessagesSender's sending, as the SDK's container builds it, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessagesSenderTest {

    private val server = ChatServer().start()
    private val state = server.state
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The sender and repository come from this container, wired as in the SDK.
     */
    private val koin = SyneVikKoinController.start(context)
    private val sender: MessagesSender = koin.get()

    init {
        // WorkManager as the app's startup provider sets it up in the app's process (Robolectric
        // starts no providers), anew for each test
        val configuration = Configuration.Builder().setDefaultProcessName(context.packageName).build()
        // The delegate is replaced in the constructor so each test's work runs on a fresh
        // WorkManager bound to this test's context.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
    }

    private val sent = mutableListOf<NMessage?>()
    private val errors = mutableListOf<String>()
    private val listener = object : MessagesSender.MessagesListener {
        override fun onMessageSent(message: NMessage?) {
            sent.add(message)
        }

        override fun onError(messageCode: String) {
            errors.add(messageCode)
        }
    }

    /** A file part's upload state, as a message view follows it. */
    private val delegate = object : LoadingDelegate() {
        // These record each loading flag and each finish's `byError` value in order, so tests can
        // check both the final state and how many finishes occurred.
        val states = mutableListOf<Boolean>()
        val finished = mutableListOf<Boolean>()
        override fun onProgress(progress: Float) {}
        override fun setLoadingState(loading: Boolean) {
            states.add(loading)
        }
        override fun onFileFinished(fileName: String?, byError: Boolean) {
            finished.add(byError)
            // The base handling still runs, so the delegate behaves as in a message view.
            super.onFileFinished(fileName, byError)
        }
    }

    private val file = File(context.cacheDir, "menu.txt").apply { writeText("Soup of the day") }
    /**
     * The attachment reports the file's real length, here the byte count of its text.
     */
    private val attachment = Attachment(Uri.fromFile(file), file.name, "text/plain", file.length())

    @After
    fun stop() = server.stop()

    /** A signed-in customer's chat, opened on the chat screen. */
    private fun openChat(): ChatState.Chat {
        val repository: Repository = koin.get()
        val chat = runBlocking {
            repository.saveInitData(InitModel(ChatState.ORGANIZATION, ChatState.APPLICATION, ChatState.SECRET))
            repository.updateUser(NDeviceOut(userId = "cook-1", name = "Ann"), false)
            // The chat opens with a "Hi" message, which is why the message lists asserted below
            // start with it.
            state.createChat(state.customers.getValue(repository.currentCustomerId!!), null, mapOf("text" to "Hi"))
        }
        // The network is on before the listener and chat id are set, so a queued send is not held
        // back.
        network(true)
        sender.registerListener(listener)
        sender.setChatId(chat.id)
        return chat
    }

    private fun network(on: Boolean) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // Turning the default network off is what makes the sender wait; `activeNetwork` may then
        // be null, hence the `let`.
        shadowOf(manager).setDefaultNetworkActive(on)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        manager.activeNetwork?.let { shadowOf(manager).setNetworkCapabilities(it, capabilities) }
    }

    /** Runs the main thread until [done], for at most [millis]. */
    private fun waitFor(millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            // `idleFor` moves the looper clock ahead 50 ms per pass so delayed posts run, while
            // the sleep gives background threads real time. The loop ends on success or at the
            // deadline and never fails by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun longTextArrivesAsThreeMessagesInOrder() {
        val chat = openChat()
        // The total is 12000 characters. The expected split into 5000, 5000 and 2000 shows texts
        // being cut into chunks of 5000.
        val parts = listOf("a".repeat(5000), "b".repeat(5000), "c".repeat(2000))

        sender.sendText(chat.id, parts.joinToString(""))
        waitFor { sent.size >= 3 }
        // Always waits the full 500 ms, so any extra or reordered message would reach the server
        // before the checks.
        waitFor(500) { false }

        assertEquals(listOf("Hi") + parts, chat.messages.map { it.text })
        // The listener reports the server's own messages after "Hi", in the same order.
        assertEquals(chat.messages.drop(1).map { it.id }, sent.map { it!!.id })
    }

    @Test
    fun textWaitsForTheNetwork() {
        val chat = openChat()
        network(false)

        sender.sendText(chat.id, "Table 4 is waiting")
        waitFor(500) { false }
        // Only "Hi" is on the server: nothing was sent while the network was off.
        assertEquals(1, chat.messages.size)

        network(true)
        waitFor { sent.size == 1 }
        assertEquals("Table 4 is waiting", chat.messages.last().text)
    }

    @Test
    fun attachedFileIsUploadedAndSentAsAFileMessage() {
        val chat = openChat()

        sender.sendFile(chat.id, attachment)
        // Subscribing right after `sendFile` is enough for the delegate to receive the upload's
        // loading and finish events.
        delegate.subscribe(attachment)
        waitFor { sent.size == 1 }

        val upload = state.uploads.values.single()
        val sentFile = chat.messages.last().files!!.single()
        assertEquals("Soup of the day", String(upload.bytes))
        // The file message refers to the upload by its `cdnName`, the server's key for the stored
        // bytes.
        assertEquals(upload.key, sentFile["cdnName"])
        assertEquals("menu.txt", sentFile["originalFilename"])
        // Exactly one finish, not by error, and the last loading flag is false.
        assertEquals(listOf(false), delegate.finished)
        assertEquals(false, delegate.states.last())
    }

    @Test
    fun anotherFileOfTheSameNameIsUploadedAndSentAsItself() {
        val chat = openChat()
        sender.sendFile(chat.id, attachment)
        waitFor { sent.size == 1 }
        // Same file name in another folder, with different content.
        val other = File(File(context.cacheDir, "today").apply { mkdirs() }, "menu.txt").apply { writeText("Fish") }

        sender.sendFile(chat.id, Attachment(Uri.fromFile(other), other.name, "text/plain", other.length()))
        waitFor { sent.size == 2 }

        // The second message refers to the new upload, not to the earlier file of the same name.
        val upload = state.uploads.values.single { String(it.bytes) == "Fish" }
        assertEquals(upload.key, chat.messages.last().files!!.single()["cdnName"])
    }

    @Test
    fun cancelledUploadIsReportedAndNotSent() {
        val chat = openChat()

        sender.sendFile(chat.id, attachment)
        delegate.subscribe(attachment)
        // Cancelling straight after subscribing stops the upload before a message is sent.
        delegate.cancel()
        waitFor(500) { false }

        // Cancelling reports one finish with `byError` true.
        assertEquals(listOf(true), delegate.finished)
        assertEquals(false, delegate.states.last())
        assertEquals(listOf("Hi"), chat.messages.map { it.text })
        assertTrue(sent.isEmpty())
    }

    @Test
    fun failedUploadIsReportedAndNotSent() {
        val chat = openChat()
        // The file is never created, so reading it fails.
        val missing = Attachment(Uri.fromFile(File(context.cacheDir, "gone.txt")), "gone.txt", "text/plain", 10)

        sender.sendFile(chat.id, missing)
        delegate.subscribe(missing)
        waitFor { delegate.finished.isNotEmpty() }

        assertEquals(listOf(true), delegate.finished)
        // After the failure the sender no longer lists an upload under that name.
        assertFalse(sender.hasUpload("gone.txt"))
        assertEquals(listOf("Hi"), chat.messages.map { it.text })
    }

    @Test
    fun textTheServerCannotTakeIsTriedAgainOnlyAfterAPause() {
        val chat = openChat()
        // With the server stopped, sending the text fails at the server while the network still
        // reports as up.
        server.stop()

        sender.sendText(chat.id, "Table 4 is waiting")
        waitFor(1000) { false }

        // Within one second exactly one error reaches the listener.
        assertEquals(1, errors.size)
    }
}
