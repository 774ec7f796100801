/*
 * Builds a camera intent that saves its photo to a new timestamped JPEG in the public Pictures
 * directory, then asks the media scanner to index that file. createCaptureIntent must run first,
 * because the private file-creation step records the absolute path in photoPath and
 * notifyMediaScanner later reads it. Until then, the scan call returns null. On API 24 and later
 * the output location is a FileProvider URI; on older releases it is a plain file URI.
 */
package app.capture

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import app.utils.StringUtils
import filepicker.FilePickerPreferences

class ImageCapture(private val context: Context) {

    private var photoPath: String? = null

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = System.currentTimeMillis().toString()
        val imageFileName = "JPEG_$timeStamp.jpg"
        val storageDir: File =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!storageDir.exists()) {
            // mkdir creates only the last directory level, so a missing parent also makes this
            // fail and throw an IOException with no message.
            if (!storageDir.mkdir()) {
                throw IOException()
            }
        }
        val image = File(storageDir, imageFileName)
        // The path is recorded before anything exists on disk; the file itself is only named here
        // and is written later by the camera activity.
        photoPath = image.absolutePath
        return image
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Throws(IOException::class)
    fun createCaptureIntent(): Intent? {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no installed activity handles image capture, null is returned and no file is named,
        // so photoPath stays as it was.
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val photoFile: File = createImageFile()
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                val authority = FilePickerPreferences.fileProviderAuthority()
                // Without a configured authority, the intent is still returned but carries no
                // EXTRA_OUTPUT location.
                if (authority != null) {
                    val photoURI: Uri = FileProvider.getUriForFile(
                        context,
                        authority,
                        photoFile
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                }
            } else {
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(createImageFile())
                )
            }
            return takePictureIntent
        }
        return null
    }

    fun notifyMediaScanner(): String? {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // A null or blank path ends the call with null, and no broadcast is sent.
        val path = photoPath ?: return null
        if (StringUtils.isBlank(path)) {
            return null
        }
        val f = File(path)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)
        // Returns the path that was just sent to the scanner.
        return photoPath
    }
}
