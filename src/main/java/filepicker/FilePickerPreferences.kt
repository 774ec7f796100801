/*
 * A singleton, so the session lasts as long as the process and every caller sees the same list.
 * start resets the session, and each change also records the file type passed with it.
 */
package filepicker

/**
 * The picker session: what is picked (1 media, 2 documents), how many files may be chosen, and
 * the paths chosen so far. FilePickerActivity starts a session and hands its files back.
 */
object FilePickerPreferences {

    private val files = mutableListOf<String>()
    private var fileType = 0
    private var maxCount = 1

    fun start(type: Int, maxCount: Int) {
        files.clear()
        fileType = type
        this.maxCount = maxCount
    }

    fun savedFiles(): List<String> = files.toList()

    /** The authority of the picker's FileProvider in the manifest. */
    fun fileProviderAuthority(): String? = "com.shopman.kds.filepicker.provider"

    fun isMenuEnabled(): Boolean = allowMultiple()

    fun savedFileType(): Int = fileType

    fun saveFilePath(path: String, type: Int) = saveSelection(listOf(path), type)

    fun clearSavedFiles() = files.clear()

    fun saveSelection(paths: List<String>, type: Int) {
        files.clear()
        // Only the first maxCount paths are kept: with a limit of 3, picking 5 keeps the first 3.
        files.addAll(paths.take(maxCount))
        fileType = type
    }

    fun selectionLimit(): Int = maxCount

    fun allowMultiple(): Boolean = maxCount > 1

    fun getMaxCount(): Int = maxCount

    fun canSelectMore(): Boolean = files.size < maxCount

    fun add(path: String?, type: Int) {
        // Null and duplicate paths are ignored. When more than one file is allowed, add does not
        // check the limit, so callers check canSelectMore first.
        if (path == null || path in files) return
        // A single pick replaces the previous one.
        if (maxCount == 1) files.clear()
        files.add(path)
        fileType = type
    }

    fun remove(path: String, type: Int) {
        files.remove(path)
        fileType = type
    }
}
