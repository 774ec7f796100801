/*
 * Describes a local file by uri, name, mime type and size. The context constructor asks the
 * content resolver for each, falling back to the uri's last path segment for the name and to 0 for
 * the size; toWorkData and toAttachment carry the file fields through WorkManager Data so upload
 * work can rebuild it.
 */
package attachments

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.work.Data
import androidx.work.workDataOf

/**
 * A local file picked or inserted to be sent, read from its uri: name, mime type and size as the
 * content resolver reports them.
 */
class Attachment(
    val uri: Uri,
    val fileName: String?,
    val mimeType: String?,
    val size: Long
) {
    constructor(context: Context, uri: Uri) : this(uri, queryName(context, uri), context.contentResolver.getType(uri), querySize(context, uri))

    /** The name messages and uploads are keyed by. */
    val name: String? get() = fileName

    /** The extension, from the mime type or else the name. */
    val format: String?
        get() = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            ?: fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }

    companion object {
        /**
         * Reads the first row's single column as a string and closes the cursor through use; a
         * null cursor, an empty result or a null value all give null.
         */
        private fun query(context: Context, uri: Uri, column: String): String? =
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
            }

        private fun queryName(context: Context, uri: Uri) =
            query(context, uri, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment

        /**
         * The size column is read as text; a missing or non-numeric value becomes 0.
         */
        private fun querySize(context: Context, uri: Uri) =
            query(context, uri, OpenableColumns.SIZE)?.toLongOrNull() ?: 0L
    }
}

/** Upload work input for [attachment] of the message [cid] in [chatId]. */
fun Attachment.toWorkData(cid: String, chatId: Int?): Data = workDataOf(
    "uri" to uri.toString(),
    "fileName" to fileName,
    "mimeType" to mimeType,
    "size" to size,
    "cid" to cid,
    "chatId" to (chatId ?: -1)
)

/**
 * Only the file fields come back; cid and chatId stay in the Data, where a missing chatId was
 * stored as -1.
 */
fun Data.toAttachment(context: Context): Attachment = Attachment(
    Uri.parse(getString("uri")),
    getString("fileName"),
    getString("mimeType"),
    getLong("size", 0)
)
