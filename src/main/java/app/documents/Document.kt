/*
 * Plain holders for a picker row; FilePickerActivity puts the upper-cased extension in detail.
 */
package app.documents

/**
 * A file the document picker lists.
 */
class Document(
    val name: String?,
    val path: String?,
    val size: String?,
    val metadata: DocumentMetadata?
)

class DocumentMetadata(val iconRes: Int, val detail: String?)
