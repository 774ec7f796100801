package media

/** The preview of a video link that the host loads for a message: its address, thumbnail and title. */
class MediaAttachment(
    val videoUri: String?,
    val thumbnailUrl: String?,
    val title: String?
)
