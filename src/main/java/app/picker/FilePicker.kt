/*
 * Queries MediaStore for images, or for a fixed set of document MIME types, and groups the rows
 * into folders by bucket name in the order the rows arrive. pickFiles runs the query on the IO
 * dispatcher and delivers the folders to the callback on the main thread. Without storage
 * permission the result is an empty list rather than an error.
 */
package app.picker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import app.files.DocFilesInfo
import app.files.DocInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Lists the device's images (EXTRA_FILE_TYPE 1) or documents (2) from the media store. */
object FilePicker {

    /**
     * These values are both the selection arguments and, by their count, the number of
     * placeholders in the selection.
     */
    private val DOCUMENT_TYPES = arrayOf(
        "application/pdf", "text/plain", "application/msword", "application/vnd.ms-excel",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    )

    /** Queries off the main thread and hands the folders to [callback] on it. */
    fun pickFiles(context: Context, resolver: ContentResolver, args: Bundle, callback: (List<DocFilesInfo>) -> Unit) {
        // A missing extra reads as 0, which takes the document branch just like 2; only 1 means
        // images.
        val type = args.getInt("EXTRA_FILE_TYPE")
        // The job is not tied to any lifecycle scope, so the callback runs whenever the query
        // completes.
        GlobalScope.launch(Dispatchers.Main) {
            callback(withContext(Dispatchers.IO) { query(resolver, type) })
        }
    }

    private fun query(resolver: ContentResolver, type: Int): List<DocFilesInfo> {
        val uri: Uri = if (type == 1) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Files.getContentUri("external")
        // Builds one ? placeholder per type, bound to DOCUMENT_TYPES below. With the eight types
        // this gives "mime_type IN (?, ?, ?, ?, ?, ?, ?, ?)".
        val selection = if (type == 1) null else "${MediaStore.MediaColumns.MIME_TYPE} IN (${DOCUMENT_TYPES.joinToString { "?" }})"
        // The column order matters, because the cursor is read by index 0 to 5 below.
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        )
        // A linked map keeps folders in first-seen order, and a null bucket name becomes a folder
        // key of its own.
        val folders = linkedMapOf<String?, MutableList<DocInfo>>()
        try {
            // No sort order is given, so rows come in the provider's default order. use closes the
            // cursor, and a null cursor yields an empty list.
            resolver.query(uri, projection, selection, if (type == 1) null else DOCUMENT_TYPES, null)?.use {
                while (it.moveToNext()) {
                    // The path is a content uri built from the base uri and the row id.
                    // DATE_ADDED, in seconds, is read as an Int and becomes the sort key.
                    val doc = DocInfo(
                        ContentUris.withAppendedId(uri, it.getLong(0)).toString(),
                        it.getString(1), it.getLong(2), it.getString(3), it.getInt(4)
                    )
                    folders.getOrPut(it.getString(5)) { mutableListOf() }.add(doc)
                }
            }
        } catch (e: SecurityException) {
            // No storage permission yet: nothing is listed until it is granted.
        }
        // Each folder becomes one DocFilesInfo, in insertion order.
        return folders.map { DocFilesInfo(it.key, it.value) }
    }
}
