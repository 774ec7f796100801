/*
 * Runs the app once under Robolectric and reports where it ends up. The chat server, sign-in and
 * seed are all set up before the launch, so the first activity already finds them. The activity
 * printed and drawn is the last one reached while the main looper runs.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import chatserver.ChatServer
import com.eldevio.kds.activity.texts
import com.eldevio.kds.helper.SharedPrefs
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (see README): runs the app as the device's launcher would. It starts the
 * help-chat server stand-in, launches the manifest's launcher activity, lets the main looper run,
 * follows the activities it starts, then prints the activity on screen with its visible texts and
 * writes target/screen.png.
 * Options (system properties): user=<email> signs that user in first (named by the part before
 * the @), as a returning user who has agreed to the terms; seed=<file.json> loads Firestore
 * documents by path (see FirebaseFirestore.seed), {uid} in it standing for that user's id.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The help-chat SDK's server stand-in; it points the SDK's hosts at itself
        ChatServer().start()
        // A signed-in user is a returning one, who has agreed to the terms on this device
        System.getProperty("user")?.let {
            FirebaseAuth.getInstance().signIn(it, it.substringBefore('@'))
            SharedPrefs.saveTermsAgreed(context, true)
        }
        // This is read after the sign-in so that each {uid} in the seed names that user; with
        // nobody signed in, every {uid} is simply removed.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        System.getProperty("seed")?.let { FirebaseFirestore.getInstance().seed(File(it).readText().replace("{uid}", uid)) }
        // The launcher activity, as the manifest names it
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the looper runs.
        @Suppress("UNCHECKED_CAST")
        var current: Activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        val app = shadowOf(context)
        // Ten rounds of 500 ms give five seconds of looper time; each round follows at most one
        // started activity, the earliest still queued.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val next: Intent? = app.nextStartedActivity
            // An intent with no component, such as an implicit one, is skipped and the current
            // activity stays.
            if (next?.component != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                current = Robolectric.buildActivity(cls, next).setup().get()
            }
        }
        val root = current.window.decorView.rootView
        println("On screen: ${current.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gives a 1 by 1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        val file = File("target/screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
