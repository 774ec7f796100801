/*
 * Runs the picker activity in Robolectric over a test media provider that holds one image, and
 * checks what the picker hands back. The cases are a tapped image, a multi-select confirmed from
 * the menu, a camera capture and a document search. Each test registers the provider, launches the
 * activity with createIntent and polls the main looper until the list is filled, because loading
 * finishes off the test thread. Results are read back through getFiles on the activity's result
 * intent, and Attachment resolves the name, size and type from the returned URI.
 */
package app.picker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import attachments.Attachment
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The photo picker as the conversation opens it, over a media store holding one image. */
@RunWith(RobolectricTestRunner::class)
class FilePickerActivityTest {

    /** The device's media store: one image of 2048 bytes. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Ignores selection, arguments and sort order, so every query sees the same single row.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val row = mapOf(
                MediaStore.MediaColumns._ID to 7L, MediaStore.MediaColumns.DISPLAY_NAME to "soup.jpg",
                MediaStore.MediaColumns.SIZE to 2048L, MediaStore.MediaColumns.MIME_TYPE to "image/jpeg",
                MediaStore.MediaColumns.DATE_ADDED to 1_700_000_000, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to "Camera"
            )
            // Answers in the requested column order. A null projection returns all six columns,
            // and requested columns missing from the map come back as null.
            val columns = projection ?: row.keys.toTypedArray()
            return MatrixCursor(columns).apply { addRow(columns.map { row[it] }) }
        }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Writes are refused: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()

    /** Opens the photo picker and lays out its grid once the media store has been read. */
    private fun openPicker(maxCount: Int = 1): Pair<FilePickerActivity, RecyclerView> {
        // Registered under the media authority so that content resolver queries for media reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(FilePickerActivity::class.java, FilePickerActivity.createIntent(context, 1, maxCount))
            .setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Polls up to 50 times, 20 ms apart, roughly one second, until there are two rows.
        // Position 0 is the tile that starts the camera and position 1 is the image. Sleeping lets
        // the background load finish, and idling then runs what it posted.
        repeat(50) { if (grid.adapter?.itemCount != 2) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // Measured and laid out by hand so that findViewHolderForAdapterPosition returns bound
        // holders.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        return activity to grid
    }

    @Test
    fun pickedImageIsReturnedToTheCallerAsAFile() {
        val (activity, grid) = openPicker()

        // With maxCount 1, a single tap both picks the image and finishes the activity with its
        // result.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // single() also asserts that exactly one URI was returned.
        val picked = FilePickerActivity.getFiles(shadowOf(activity).resultIntent).single()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The expected URI is the external images URI with the row's _ID, 7, appended.
        assertEquals(Uri.parse("content://media/external/images/media/7"), picked)
        assertEquals("soup.jpg", Attachment(context, picked).name)
        // The size is the provider row's SIZE of 2048.
        assertEquals(2048L, Attachment(context, picked).size)
    }

    @Test
    fun severalFilesWaitForSend() {
        // With room for five files, a tap only selects, and the result comes from the done menu
        // item.
        val (activity, grid) = openPicker(maxCount = 5)

        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The activity is still open after the tap, so nothing has been returned yet.
        assertFalse(activity.isFinishing)
        shadowOf(activity).clickMenuItem(R.id.picker_done)

        assertEquals(listOf(Uri.parse("content://media/external/images/media/7")), FilePickerActivity.getFiles(shadowOf(activity).resultIntent))
    }

    @Test
    fun cameraPhotoIsReturnedToTheCallerAsAFile() {
        // Registers an activity that resolves the capture intent, so the picker can offer the
        // camera tile.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        )
        val (activity, grid) = openPicker()

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The picker starts the capture for a result, putting the location the photo must be
        // written to in EXTRA_OUTPUT.
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes 512 bytes to that location, as a camera would, before reporting success.
        context.contentResolver.openOutputStream(output)!!.write(ByteArray(512))
        // Reports RESULT_OK with no data intent, so the picker has to take the photo from the
        // output URI it chose.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)

        val picked = FilePickerActivity.getFiles(shadowOf(activity).resultIntent).single()
        assertEquals(output, picked)
        assertEquals("image/jpeg", Attachment(context, picked).mimeType)
        // The expected size is the 512 bytes just written, not the 2048 from the provider's row.
        assertEquals(512L, Attachment(context, picked).size)
    }

    @Test
    fun documentSearchMatchesNamesWhateverTheQuerysCase() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(FilePickerActivity::class.java, FilePickerActivity.createIntent(context, 2)).setup().get()
        // With this intent, the list is found as the first child of the content view rather than
        // by its id.
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Waits up to about a second for an adapter to be attached.
        repeat(50) { if (list.adapter == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        var done = false
        (list.adapter as Filterable).filter.filter("Soup") { done = true }
        repeat(50) { if (!done) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // The single image matches, so exactly one row remains.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
