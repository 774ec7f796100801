/*
 * Runs SyneVikMainActivity under Robolectric against a ChatServer, entering through the public
 * SyneVik calls. openMainScreen is the shared setup. It signs in, waits until the server has the
 * device and the SDK is ready, and seeds a chat with an agent reply. It then turns the intent
 * recorded by showChatScreen into the activity and waits until that screen's socket has subscribed
 * to the customer's chat and message events. Tests act on views or on ChatState and wait on either
 * side with waitFor; stop tears the activity down before the server stops.
 */
package com.synevik.library.ui.screens.main

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.picker.FilePickerActivity
import app.ui.messages.ArticleMessageView
import app.ui.messages.CodeMessageView
import app.ui.messages.ImageMessageView
import app.ui.messages.QuoteMessageView
import app.ui.messages.VideoMessageView
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.synevik.library.ui.screens.knowledge_base.article.HcTalneVikActivity
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import java.io.File
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import prechat.PreChatAdapter
import chatserver.ChatServer
import chatserver.ChatState
import com.eldevio.kds.activity.idle
import com.eldevio.kds.activity.views
import com.eldevio.kds.activity.waitFor
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.views.edit_text.RichEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The SDK's main screen as SyneVik opens it: the chats list and a conversation, on the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SyneVikMainActivityTest {

    private val server = ChatServer().start()
    private val state = server.state
    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<SyneVikMainActivity>? = null

    @Before
    fun online() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stop() {
        // Null-safe because a test may fail before opening the screen, or may destroy the screen
        // itself and clear controller, as the last test does.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) = waitFor(state, condition)

    /** The customer signed in, with a chat the agent answered, and the SDK's main screen open. */
    private fun openMainScreen(agentMessages: Int = 0, chatInIntent: Boolean = false): Pair<SyneVikMainActivity, ChatState.Chat> {
        SyneVik.updateUser(HCUser.Builder().withName("Ann").withUserId("uid-1").build())
        // updateUser completes asynchronously, so the chat is created only once the server holds
        // the device and the SDK has its user and reports ready. customers.values.single() relies
        // on that one sign-in.
        waitFor { state.devices.isNotEmpty() && SyneVik.user != null && SyneVik.getState().isReady }
        val chat = state.createChat(state.customers.values.single(), null, mapOf("text" to "The printer is offline"))
        // Extra messages are Step 1 to Step agentMessages, posted after the reply, so the newest
        // is Step agentMessages.
        state.postAgentMessage(chat.id, 4, "Restart it please")
        (1..agentMessages).forEach { state.postAgentMessage(chat.id, 4, "Step $it") }

        SyneVik.showChatScreen()
        // Idling the main looper lets showChatScreen's start go through, so nextStartedActivity
        // returns its intent.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        // An id extra names the chat the screen opens straight away.
        if (chatInIntent) intent.putExtra("id", chat.id)
        controller = Robolectric.buildActivity(SyneVikMainActivity::class.java, intent).setup()
        // The screen listens to the customer's messages and chats once its socket subscribed them
        val customer = chat.customer
        // Live updates reach the screen only through these subscriptions. A test that changes
        // server state before they exist would race the socket.
        waitFor { listOf("message", "chat").all { server.sockets.subscribers("$it[kds][$customer].added") > 0 } }
        return controller!!.get() to chat
    }

    /**
     * Gathers the text of every TextView in the view's tree.
     */
    private fun View.texts(): List<String> = views(this).filterIsInstance<TextView>().map { it.text.toString() }

    private fun SyneVikMainActivity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id)!!

    /**
     * Substring match over those texts. A missing view gives an empty list and so false, which
     * lets waits poll before the view exists.
     */
    private fun SyneVikMainActivity.shown(id: Int, text: String): Boolean =
        findViewById<View>(id)?.texts().orEmpty().any { text in it }

    /** The open conversation's view (the main screen has a toolbar of its own). */
    private fun SyneVikMainActivity.chat(): View = supportFragmentManager.findFragmentByTag("HcChatFragment")!!.requireView()

    /** Opens the list's first chat, as a tap does, and waits for its messages. */
    private fun SyneVikMainActivity.openFirstChat() {
        waitFor { shown(R.id.content_list, "Restart it please") }
        // Row 0 is the seeded chat. upload_files_rv is the list where the open chat's messages
        // appear.
        list(R.id.content_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { shown(R.id.upload_files_rv, "Restart it please") }
    }

    @Test
    fun listShowsTheServersChatsAndOpensOne() {
        val (activity, _) = openMainScreen()

        activity.openFirstChat()
        assertTrue(activity.shown(R.id.upload_files_rv, "The printer is offline"))

        // Back closes the chat, not the SDK's screen
        activity.onBackPressed()
        // Idling runs the fragment pop before the lookup; the activity must stay open.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("HcChatFragment"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun listFollowsTheChatsLive() {
        val (activity, chat) = openMainScreen()
        waitFor { activity.shown(R.id.content_list, "Restart it please") }

        // A new message in the listed chat and a whole new chat answered by another agent must
        // both reach the list live.
        state.postAgentMessage(chat.id, 4, "It works again?")
        val second = state.createChat(state.customers.values.single(), null, mapOf("text" to "Table 2 has no menu"))
        state.postAgentMessage(second.id, 9, "Bringing one")

        waitFor { activity.shown(R.id.content_list, "It works again?") && activity.shown(R.id.content_list, "Bringing one") }
        assertEquals(2, activity.list(R.id.content_list).adapter!!.itemCount)
    }

    @Test
    fun olderMessagesLoadAsTheChatScrollsUpInTheirOrder() {
        val (activity, _) = openMainScreen(agentMessages = 23)
        waitFor { activity.shown(R.id.content_list, "Step 23") }
        activity.list(R.id.content_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.shown(R.id.upload_files_rv, "Step 23") }
        val list = activity.list(R.id.upload_files_rv)
        val adapter = list.adapter as chat.adapter.MessagesAdapter
        // Count trace: 23 steps plus the reply and the opening text make 25 messages, and the
        // first page holds 20 of them.
        assertEquals(20, adapter.messages.size)

        // A large upward scroll reaches the top and asks for the next page. The remaining 5 must
        // be appended after the loaded 20, keeping the newest-first order shown below.
        list.scrollBy(0, -100_000)

        waitFor { adapter.messages.size == 25 }
        val expected = (23 downTo 1).map { "Step $it" } + listOf("Restart it please", "The printer is offline")
        assertEquals(expected, adapter.messages.map { it.text })
    }

    @Test
    fun chatNamedInTheIntentOpensAtOnce() {
        // The intent's id extra opens the chat without any tap on the list.
        val (activity, _) = openMainScreen(chatInIntent = true)

        waitFor { activity.shown(R.id.upload_files_rv, "Restart it please") }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("HcChatFragment") != null)
    }

    @Test
    fun messageTypedAndSentReachesTheServerAndTheScreen() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()

        activity.findViewById<RichEditText>(R.id.message_input)!!.setText("Done, it prints")
        // The server must store the text with from set to customer, and the screen must show it,
        // so both waits must pass.
        activity.findViewById<View>(R.id.send_button)!!.performClick()

        waitFor { chat.messages.any { it.text == "Done, it prints" } }
        waitFor { activity.shown(R.id.upload_files_rv, "Done, it prints") }
        assertEquals("customer", chat.messages.last { it.text == "Done, it prints" }.from)
    }

    @Test
    fun agentMessageArrivesLive() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()

        // Posted after the chat is open, so only the live socket can bring it in.
        state.postAgentMessage(chat.id, 4, "Is it printing now?")

        waitFor { activity.shown(R.id.upload_files_rv, "Is it printing now?") }
    }

    @Test
    fun newChatFromTheListIsCreatedByItsFirstMessage() {
        val (activity, _) = openMainScreen()
        waitFor { activity.shown(R.id.content_list, "Restart it please") }
        // The new chat card opens an empty composer. No server chat exists until the first message
        // is sent, which is why the count only then reaches 2.
        activity.findViewById<View>(R.id.new_chat_card)!!.performClick()
        waitFor { activity.findViewById<View>(R.id.message_input) != null }

        activity.findViewById<RichEditText>(R.id.message_input)!!.setText("A second display, please")
        activity.findViewById<View>(R.id.send_button)!!.performClick()

        waitFor { state.chats.size == 2 }
        val created = state.chats.values.last()
        assertEquals(listOf("A second display, please"), created.messages.map { it.text })
        waitFor { activity.shown(R.id.upload_files_rv, "A second display, please") }
    }

    @Test
    fun chatBotOptionPickedAnswersItsQuestion() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()

        val options = listOf(mapOf("id" to "on", "value" to "It is on"), mapOf("id" to "off", "value" to "It is off"))
        // A bot message whose parameters carry a workflow and options shows those options in the
        // bottom panel.
        state.addMessage(chat, "bot", null, "Is the printer on?", parameters = mapOf("workflow" to "wf-1", "options" to options))
        waitFor { activity.shown(R.id.snackbar_bottom, "It is off") }
        // The click goes to the option text's parent, the view that handles the tap.
        val option = views(activity.findViewById<View>(R.id.snackbar_bottom)!!).first { it is TextView && it.text.toString() == "It is off" }
        (option.parent as View).performClick()

        // Picking an option sends its value as the customer's next message.
        waitFor { chat.messages.last().text == "It is off" }
        assertEquals("customer", chat.messages.last().from)
    }

    @Test
    fun pickedImageGoesOutAsAFileMessageAndOpensInThePreviewer() {
        // WorkManager as the app's startup provider sets it up (Robolectric starts no providers)
        val configuration = Configuration.Builder().setDefaultProcessName(app.packageName).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
        // The server check only reads the file name soup.png; the bytes matter just for the image
        // view that later opens the previewer.
        val image = File(app.cacheDir, "soup.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()

        activity.findViewById<View>(R.id.attach_button)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 of the attach dialog starts FilePickerActivity. Its result is fed back with
        // receiveResult, carrying the file's Uri under EXTRA_FILES.
        dialog.listView.performItemClick(null, 0, 0)
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(FilePickerActivity::class.java.name, picker.component!!.className)
        val picked = Intent().putParcelableArrayListExtra(FilePickerActivity.EXTRA_FILES, arrayListOf(Uri.fromFile(image)))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked)

        // The upload reaches the server as one message with a single file whose originalFilename
        // is the picked name.
        waitFor { chat.messages.any { it.files?.singleOrNull()?.get("originalFilename") == "soup.png" } }
        val list = activity.list(R.id.upload_files_rv)
        fun View.image(): View? = views(this).firstOrNull { it is ImageMessageView }
        // Position 0 is the newest message, the upload, once its ImageMessageView is bound.
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.image() != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.image()!!.performClick()

        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(HCImagePreviewerActivity::class.java.name, preview.component!!.className)
    }

    @Test
    fun preChatFormWithItsGdprRowGoesBeforeANewChat() {
        // Three visible fields, only email required, plus a GDPR url. The form rows are email,
        // table, department, the GDPR checkbox and the continue row, at positions 0 to 4.
        val fields = listOf("email", "table", "department").map { mapOf("attribute" to it, "visible" to true, "required" to (it == "email")) }
        state.setApplicationSettings(ChatState.APPLICATION, mapOf(
            "personalPreChat" to mapOf("is_enabled" to true, "settings" to fields), "gdpr" to mapOf("url" to "https://kds.example/privacy")
        ))
        val (activity, _) = openMainScreen()
        waitFor { activity.shown(R.id.content_list, "Restart it please") }
        activity.findViewById<View>(R.id.new_chat_card)!!.performClick()
        waitFor { activity.findViewById<RecyclerView>(R.id.upload_files_rv)?.adapter is PreChatAdapter }
        val form = activity.list(R.id.upload_files_rv)
        fun row(position: Int) = form.findViewHolderForAdapterPosition(position)!!.itemView

        row(0).findViewById<EditText>(R.id.input)!!.setText("ann@kds.example")
        row(1).findViewById<EditText>(R.id.input)!!.setText("7")
        // The department row opens a chooser. Its second entry, index 1, ends up as department 2
        // on the chat created later.
        row(2).findViewById<View>(R.id.textView)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Continue is refused until the GDPR row is agreed to
        row(4).performClick()
        assertEquals(app.getString(R.string.hc_prechat_required), ShadowToast.getTextOfLatestToast())
        // Ticking the checkbox lets continue submit. The server then holds the email and table 7
        // in customData, and the composer replaces the form.
        row(3).findViewById<View>(R.id.checkbox)!!.performClick()
        row(4).performClick()

        val customer = state.customers.values.single()
        waitFor { customer.email == "ann@kds.example" && form.adapter !is PreChatAdapter }
        assertEquals("7", customer.customData?.get("table"))
        activity.findViewById<RichEditText>(R.id.message_input)!!.setText("Table 7 has no bill")
        activity.findViewById<View>(R.id.send_button)!!.performClick()
        waitFor { state.chats.size == 2 }
        assertEquals(2, state.chats.values.last().department)
    }

    @Test
    fun chatEndedFromTheToolbarIsRatedOnThePanel() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()

        // The toolbar menu asks for confirmation; the positive button ends the chat, which the
        // server records as status 5.
        activity.chat().findViewById<View>(R.id.menuButton)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { chat.status == 5 }

        // The optionThree label is the choice the server stores as rating 3.
        val good = app.getString(R.string.optionThree)
        waitFor { activity.shown(R.id.snackbar_bottom, good) }
        val button = views(activity.findViewById<View>(R.id.snackbar_bottom)!!).first { it is TextView && it.text == good }.parent as View
        val row = button.parent as View
        // left and top are relative to the row, so this centre is in the row's coordinates.
        // Dispatching down and up to the row routes the press to the button the way a real tap
        // would.
        val (x, y) = (button.left + button.width / 2f) to (button.top + button.height / 2f)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x, y, 0))
        }
        waitFor { chat.rating == 3 }
    }

    @Test
    fun agentTypingShowsInTheToolbarAndTheCustomersReachesTheServer() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()

        // Agent 4's typing shows in the chat toolbar as hc_typing filled with that agent's name.
        state.agentTyping(chat, 4, "Try the")
        val typing = app.getString(R.string.hc_typing, "Maya Reed")
        waitFor { activity.chat().findViewById<TextView>(R.id.statusText)!!.text.toString() == typing }

        // Text typed but not sent reaches the server as the chat's typing value.
        activity.findViewById<RichEditText>(R.id.message_input)!!.setText("It prints")
        waitFor { chat.typing == "It prints" }
    }

    @Test
    fun messagesAreEditedDeletedAndMarkedReadLive() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()
        val step = state.postAgentMessage(chat.id, 4, "Step 1")
        waitFor { activity.shown(R.id.upload_files_rv, "Step 1") }
        val answer = chat.messages.first { it.text == "Restart it please" }

        // Edit, delete and an agent read are applied on the server one after another. The single
        // wait needs all three on screen: the new text, Step 1 gone, and the read label present.
        state.editMessage(answer, "Restart it twice", null)
        state.deleteMessage(step)
        state.readChat(chat, byAgent = true)

        val read = app.getString(R.string.hc_message_read)
        val list = activity.findViewById<View>(R.id.upload_files_rv)!!
        waitFor { activity.shown(R.id.upload_files_rv, "Restart it twice") && !activity.shown(R.id.upload_files_rv, "Step 1") && read in list.texts() }
        assertFalse(activity.shown(R.id.upload_files_rv, "Restart it please"))
    }

    @Test
    fun codeQuoteAndArticlePartsShowAndTheArticleOpens() {
        val (activity, chat) = openMainScreen()
        // Added before the chat opens, so the code message comes with the first page, while the
        // quote and article messages below arrive live.
        state.addMessage(chat, "agent", 4, "Run", content = listOf(mapOf("type" to "code", "code" to "printer --restart")))
        activity.openFirstChat()

        val quote = mapOf("type" to "paragraph", "children" to listOf(mapOf("type" to "text", "text" to "Hold the button 5 s")))
        state.addMessage(chat, "agent", 4, "Quote", content = listOf(mapOf("type" to "blockquote", "children" to listOf(quote))))
        val article = state.articles.first()
        // attachmentsData with an article id and title makes this message show as an
        // ArticleMessageView.
        state.addMessage(chat, "agent", 4, article.title, attachmentsData = mapOf("id" to article.id, "title" to article.title))

        val list = activity.findViewById<View>(R.id.upload_files_rv)!!
        fun part(type: Class<*>) = views(list).firstOrNull { type.isInstance(it) }
        waitFor { listOf(CodeMessageView::class.java, QuoteMessageView::class.java, ArticleMessageView::class.java).all { part(it) != null } }
        assertTrue("printer --restart" in part(CodeMessageView::class.java)!!.texts())
        assertTrue("Hold the button 5 s" in part(QuoteMessageView::class.java)!!.texts())
        val articlePart = part(ArticleMessageView::class.java) as ArticleMessageView
        assertTrue(article.title in articlePart.texts())

        // The article view's first child takes the tap and starts HcTalneVikActivity, which must
        // then load that article's title.
        articlePart.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(HcTalneVikActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(HcTalneVikActivity::class.java, opened).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.title)?.text?.toString() == article.title }
    }

    @Test
    fun videoLinkShowsItsPlaceholderWithoutInternetAndATapOpensIt() {
        val (activity, chat) = openMainScreen()
        activity.openFirstChat()
        val link = "https://www.youtube.com/watch?v=dQw4w9WgXcQ"

        // The link in the text becomes a VideoMessageView. Once its preview model is set, the
        // image holds a bitmap, and a tap starts an intent whose data is the link.
        state.postAgentMessage(chat.id, 4, "Watch $link")

        val list = activity.findViewById<View>(R.id.upload_files_rv)!!
        fun video() = views(list).firstOrNull { it is VideoMessageView } as VideoMessageView?
        waitFor { video()?.videoPreviewModel != null }
        assertTrue(video()!!.findViewById<ImageView>(R.id.hcImage)!!.drawable is BitmapDrawable)
        video()!!.performClick()
        assertEquals(Uri.parse(link), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun chatsListClosedRightAfterAScrollToTopIsAskedForCloses() {
        val (activity, _) = openMainScreen()
        waitFor { activity.shown(R.id.content_list, "Restart it please") }

        // The tap on no_connection_container asks the list to scroll to the top, and the screen is
        // destroyed right after it.
        activity.findViewById<View>(R.id.no_connection_container)!!.performClick()
        controller!!.pause().stop().destroy()
        // Cleared so stop() does not tear the activity down a second time.
        controller = null

        // There is no assert: the test passes if work left by the tap runs for 500 ms after
        // destruction without throwing.
        idle(500)
    }
}
