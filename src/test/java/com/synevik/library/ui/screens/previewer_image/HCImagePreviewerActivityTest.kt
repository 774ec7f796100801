/*
 * Checks the image previewer as a chat screen would open it: an upload is registered on the chat
 * server and a preview model points at its URL. `HCImagePreviewerActivity.start` records the
 * intent on the launching activity's shadow, and the test builds the previewer from that same
 * intent. Image loading, hiding the toolbar and sharing run off the test's path, so each step
 * polls the main looper until its effect shows. The last test uses a local path and needs no
 * server.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import chatserver.ChatServer
import com.synevik.library.R
import models.ImagePreviewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.GregorianCalendar

/** The previewer as an image message opens it, with the image served by the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HCImagePreviewerActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly started server, which
     * `stop` shuts down afterwards.
     */
    private val server = ChatServer().start()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * The bytes decoded from this Base64 text are both served as the upload and compared byte for
     * byte with what sharing hands over.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)

    private fun openImageMessage(): HCImagePreviewerActivity {
        // The upload's generated key becomes the last segment of the file URL, so the previewer
        // fetches exactly these bytes.
        val upload = server.state.addUpload("dish.png", "image/png", png)
        // The date is built in the default time zone, so the displayed date and time only match if
        // the previewer formats it in that zone too.
        val model = ImagePreviewModel.Builder().setUrl("${server.url}/files/2/${upload.key}").setAuthorName("Maya Reed")
            .setDate(GregorianCalendar(2024, Calendar.MARCH, 12, 14, 5).timeInMillis).build()
        val conversation = Robolectric.buildActivity(Activity::class.java).setup().get()
        HCImagePreviewerActivity.start(conversation, model)
        // `nextStartedActivity` returns the intent `start` fired, so the previewer reads the model
        // from the extras `start` put in.
        return Robolectric.buildActivity(HCImagePreviewerActivity::class.java, shadowOf(conversation).nextStartedActivity).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Waits at most about two seconds (100 passes of 20 ms), sleeping and running the main
        // looper only while the condition is false. It never fails on its own, so a timeout shows
        // up in the assertions that follow.
        repeat(100) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    }

    @Test
    fun imageMessageIsShownAndATapTogglesTheControls() {
        val activity = openImageMessage()
        val photo = activity.findViewById<View>(R.id.photo_view) as android.widget.ImageView
        // The image loads asynchronously, so the tap waits for a drawable first.
        idleUntil { photo.drawable != null }
        val toolbar = activity.findViewById<View>(R.id.imagePreviewToolBar)!!

        photo.performClick()
        // Hiding the toolbar may be posted rather than done at once, so the test polls until it is
        // `GONE`.
        idleUntil { toolbar.visibility == View.GONE }

        assertNotNull(photo.drawable)
        assertEquals("Maya Reed", activity.findViewById<TextView>(R.id.imagePreview_sentBy)!!.text.toString())
        assertEquals("12 Mar 2024 - 14:05", activity.findViewById<TextView>(R.id.imagePreview_date)!!.text.toString())
        assertEquals(View.GONE, toolbar.visibility)
    }

    @Test
    fun shareDownloadsTheImageAndOpensIt() {
        val activity = openImageMessage()

        activity.findViewById<View>(R.id.action_share)!!.performClick()
        var opened: Intent? = null
        // `nextStartedActivity` consumes the intent, so it is captured inside the poll; calling it
        // again afterwards would return null.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }

        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("image/png", opened!!.type)
        // Reading the shared URI back through the content resolver proves the downloaded file
        // holds exactly the served bytes.
        assertEquals(png.toList(), context.contentResolver.openInputStream(opened!!.data!!)!!.readBytes().toList())
    }

    @Test
    fun imageKeptOnTheDeviceOffersNoShare() {
        // A plain path with no scheme or host stands for an image already on the device, so there
        // is nothing to share.
        val model = ImagePreviewModel.Builder().setUrl("/storage/emulated/0/Pictures/dish.jpg").build()
        val conversation = Robolectric.buildActivity(Activity::class.java).setup().get()
        HCImagePreviewerActivity.start(conversation, model)
        val activity = Robolectric.buildActivity(HCImagePreviewerActivity::class.java, shadowOf(conversation).nextStartedActivity).setup().get()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.action_share)!!.visibility)
    }
}
