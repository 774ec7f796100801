/*
 * Runs each download as a coroutine on GlobalScope: the copy happens on the IO dispatcher, then
 * the outcome is delivered on the main thread. pause and resume bracket the screen's lifecycle;
 * while paused, pending holds only the latest outcome, and resume replays it.
 */
package download

import android.app.Activity
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import filepicker.FilePickerPreferences
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads a file into the app's cache and hands it on as a content uri of the picker's
 * provider. Results that arrive while the screen is paused are told on resume.
 */
class Downloader(private val activity: Activity) {

    interface Listener {
        fun onDownloadStarted()
        fun onDownloadFailed()
        fun onDownloadFinished(uri: Uri, mimeType: String)
    }

    var listener: Listener? = null

    private var paused = false
    private var pending: (() -> Unit)? = null

    fun resume() {
        paused = false
        // pending is cleared before it runs, so one outcome is never replayed twice.
        pending?.also { pending = null }?.invoke()
    }

    fun pause() {
        paused = true
    }

    fun download(url: String, fileName: String, finishOpen: Boolean) {
        listener?.onDownloadStarted()
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                try {
                    // Files share the downloads folder by name, so downloading a second file with
                    // the same name overwrites the first.
                    val file = File(activity.cacheDir, "downloads/$fileName")
                    file.parentFile?.mkdirs()
                    val connection = URL(url).openConnection()
                    connection.getInputStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    val mimeType = connection.contentType?.substringBefore(';')
                        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/*"
                    FileProvider.getUriForFile(activity, FilePickerPreferences.fileProviderAuthority()!!, file) to mimeType
                } catch (e: Exception) {
                    null
                }
            }
            deliver {
                when {
                    result == null -> listener?.onDownloadFailed()
                    // A successful download with finishOpen false reports nothing after
                    // onDownloadStarted.
                    finishOpen -> listener?.onDownloadFinished(result.first, result.second)
                }
            }
        }
    }

    private fun deliver(action: () -> Unit) {
        if (paused) pending = action else action()
    }
}
