package com.eldevio.kds.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import chatserver.ChatServer
import com.eldevio.kds.helper.SharedPrefs
import com.google.firebase.auth.FirebaseAuth
import com.shopman.kds.R
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import im.delight.android.webview.AdvancedWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpTest {

    private val server = ChatServer().start()
    private val auth = FirebaseAuth.getInstance()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        auth.signOut()
        server.stop()
    }

    @Test
    fun helpButtonOpensTheHelpChatTheAppShips() {
        auth.signIn("help@example.com", "Help")
        SharedPrefs.saveTermsAgreed(app, true)
        val main = launch(Intent(app, MainActivity::class.java))
        main.findViewById<View>(R.id.helpButton).performClick()
        assertEquals(SyneVikMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun webChatCarriesTheUserAndDocsOpenInTheBrowser() {
        auth.signIn("ann@example.com", "Ann")
        SharedPrefs.saveBusinessId(app, "b1")
        val chat = launch(Intent(app, HelpActivity::class.java).putExtra("chatWebUrl", "https://chat.help.example/"))
        val url = Uri.parse(shadowOf(chat.findViewById<AdvancedWebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("KDS : Ann", url.getQueryParameter("name"))
        assertEquals(auth.currentUser!!.uid, url.getQueryParameter("id"))
        assertEquals("b1", url.getQueryParameter("bid"))
        assertEquals("ann@example.com", url.getQueryParameter("email"))

        val docs = launch(Intent(app, HelpActivity::class.java).putExtra("type", "printer"))
        assertEquals("https://docs.help.example/printer", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(docs.isFinishing)
    }
}
