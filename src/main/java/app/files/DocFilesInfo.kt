package app.files

/** A folder of media files as the picker lists it. */
class DocFilesInfo(val name: String?, val docs: List<DocInfo>)

/**
 * A file the picker found: its path (a content uri for media), name, size in bytes and type;
 * newer files have higher sort keys.
 */
class DocInfo(val path: String, val name: String?, val size: Long, val mimeType: String?, val sortKey: Int)
