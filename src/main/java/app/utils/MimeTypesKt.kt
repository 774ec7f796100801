package app.utils

fun String.guessMimeType(): String {
    val imagePattern =
        """(?:\!\[[\w ]*\][\(]?)?((?:http[s]?:\/\/)?[\S]+\.(?:png|jpg|jpeg|gif|svg))[\)]?[\S]*""".toRegex()
    // Input is lowercased first, so ".PNG" matches, and find accepts a match anywhere in the
    // string.
    val type = if (imagePattern.find(this.lowercase()) != null) "image/*" else "file/*"
    return type
}
