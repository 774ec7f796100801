/*
 * Runs the app's start flows in Robolectric against a local chat server and Firebase auth and
 * Firestore. The flows are first sign-in with profile creation, the terms gate, the business list
 * and timer settings, the display type picker, the help chat and docs, and recreating the main
 * screen. Tests launch activities, click views, idle the main looper and then check which activity
 * was started next and what was stored. stop signs out and stops the server, so every test begins
 * signed out.
 */
package com.eldevio.kds.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import business.SettingsFragment
import chatserver.ChatServer
import com.eldevio.kds.helper.SharedPrefs
import com.firebase.ui.auth.SignInActivity
import com.google.firebase.Timestamp
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.shopman.kds.R
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import im.delight.android.webview.AdvancedWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val server = ChatServer().start()
    private val auth = FirebaseAuth.getInstance()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        auth.signOut()
        server.stop()
    }

    /**
     * Callers ignore the returned splash and go on to read which activity it started after idling.
     */
    private fun splash() = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().also { idle(1000) }

    @Test
    fun signedOutStartSignsInAndSetsUpTheAccount() {
        // A signed-out start goes from the splash screen to LandingActivity.
        val landing = splash().let { started() }
        assertTrue(landing is LandingActivity)
        // Landing asks for sign-in with a result. The test runs that sign-in activity itself and
        // hands its result back.
        val signInRequest = shadowOf(landing).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, signInRequest.intent).setup().get()
        // The first two edit fields on the sign-in screen, in layout order, are the email and the
        // name.
        val (email, name) = views(signIn.window.decorView).filterIsInstance<EditText>()
        // Mixed case, so the profile check below shows the email is stored in lower case.
        email.setText("Ann@Example.com")
        name.setText("Ann")
        views(signIn.window.decorView).filterIsInstance<TextView>().first { it.text == "Sign in" }.performClick()

        // Hands the sign-in result to landing as the system would, then idles so that the profile
        // write and the next launch run.
        shadowOf(landing).receiveResult(signInRequest.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        idle()

        val user = auth.currentUser!!
        // Reads the profile document for this uid from the users collection and takes the task's
        // result directly.
        val profile = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertEquals("ann@example.com", profile.getString("email"))
        assertEquals("Ann", profile.getString("name"))
        // oId must equal the Firebase uid, and uAt must be a Firestore Timestamp.
        assertEquals(user.uid, profile.getString("oId"))
        assertTrue(profile.get("uAt") is Timestamp)
        assertTrue(started() is MainActivity)
    }

    @Test
    fun signedInStartOpensMainBehindTheTermsGate() {
        auth.signIn("gate@example.com", "Gate")
        // A signed-in start goes straight to MainActivity, which then opens the terms screen
        // because nothing has been agreed yet.
        assertTrue(splash().let { started() } is MainActivity)

        val terms = started() as PolicyTandC
        val next = terms.findViewById<View>(R.id.next)
        // Next stays hidden until agree is clicked.
        assertFalse(next.isShown)
        terms.findViewById<View>(R.id.agree).performClick()
        next.performClick()

        assertTrue(terms.isFinishing)
        // Agreeing is stored in SharedPrefs, and the terms screen finishes.
        assertTrue(SharedPrefs.getTermsAgreed(app))
    }

    @Test
    fun mainListsTheBusinessesAndKeepsTheSettings() {
        auth.signIn("owner@example.com", "Owner")
        // Pre-agreeing the terms keeps main from opening the terms screen.
        SharedPrefs.saveTermsAgreed(app, true)
        // Seeds one business under the signed-in user, so the list shows a single row.
        FirebaseFirestore.getInstance().seed("""{"users/${auth.currentUser!!.uid}/business/b1": {"name": "Diner", "oId": "b1"}}""")
        val main = launch(Intent(app, MainActivity::class.java))

        // Tapping the business opens the type picker with its id and name as extras and saves the
        // id as the current business.
        main.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(SelectTypeActivity::class.java.name, picker.component!!.className)
        assertEquals("b1", picker.getStringExtra("bid"))
        assertEquals("Diner", picker.getStringExtra("bname"))
        assertEquals("b1", SharedPrefs.getBusinessId(app))

        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_settings
        // Lets the fragment transaction finish before the settings fields are looked up.
        idle()
        main.findViewById<EditText>(R.id.greenTimer).setText("5")
        main.findViewById<EditText>(R.id.redTimer).setText("15")
        main.findViewById<View>(R.id.save).performClick()
        // The typed timer text is stored as Long values once save is clicked.
        assertEquals(5L, SharedPrefs.getGreenTimer(app))
        assertEquals(15L, SharedPrefs.getRedTimer(app))

        // Signing out clears the Firebase user and returns to the splash screen.
        main.findViewById<View>(R.id.signOut).performClick()
        assertNull(auth.currentUser)
        assertTrue(started() is SplashScreenActivity)
    }

    @Test
    fun typePickerOpensTheDisplayInItsMode() {
        val picker = launch(Intent(app, SelectTypeActivity::class.java).putExtra("bid", "b1").putExtra("bname", "Diner"))
        // Each mode button opens the display with the business extras passed through and its own
        // type string.
        for ((button, type) in listOf(R.id.afterBill to "after", R.id.table to "table")) {
            picker.findViewById<View>(button).performClick()
            val display = shadowOf(app).nextStartedActivity
            assertEquals(KDSActivity::class.java.name, display.component!!.className)
            assertEquals(listOf("b1", "Diner", type), listOf("bid", "bname", "type").map { display.getStringExtra(it) })
        }
        // The online button starts nothing and only shows a toast.
        picker.findViewById<View>(R.id.online).performClick()
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpButtonOpensTheHelpChatTheAppShips() {
        auth.signIn("help@example.com", "Help")
        SharedPrefs.saveTermsAgreed(app, true)
        val main = launch(Intent(app, MainActivity::class.java))
        main.findViewById<View>(R.id.helpButton).performClick()
        // The help button opens the chat library's main screen.
        assertEquals(SyneVikMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun webChatCarriesTheUserAndDocsOpenInTheBrowser() {
        auth.signIn("ann@example.com", "Ann")
        SharedPrefs.saveBusinessId(app, "b1")
        // Given a chat URL, the help screen loads it in its web view with the user's details added
        // as query parameters.
        val chat = launch(Intent(app, HelpActivity::class.java).putExtra("chatWebUrl", "https://chat.help.example/"))
        val url = Uri.parse(shadowOf(chat.findViewById<AdvancedWebView>(R.id.webview)).lastLoadedUrl)
        // name carries a fixed prefix before the user's name, id is the Firebase uid, bid comes
        // from the saved business and email from the signed-in account.
        assertEquals("KDS : Ann", url.getQueryParameter("name"))
        assertEquals(auth.currentUser!!.uid, url.getQueryParameter("id"))
        assertEquals("b1", url.getQueryParameter("bid"))
        assertEquals("ann@example.com", url.getQueryParameter("email"))

        // With a type extra instead, the screen opens that type's docs page in a browser and
        // finishes.
        val docs = launch(Intent(app, HelpActivity::class.java).putExtra("type", "printer"))
        assertEquals("https://docs.help.example/printer", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(docs.isFinishing)
    }

    @Test
    fun recreatedMainKeepsTheOneScreenShown() {
        auth.signIn("turn@example.com", "Turn")
        SharedPrefs.saveTermsAgreed(app, true)
        // Keeps the ActivityController rather than just the activity, so recreate can rebuild it
        // through the full lifecycle.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_settings
        idle()
        main.recreate()
        idle()
        // After recreation, only SettingsFragment may be attached, with no second copy and no
        // default screen added on top.
        assertEquals(listOf(SettingsFragment::class.java), main.get().supportFragmentManager.fragments.map { it.javaClass })
    }
}
