/*
 * Uses steps of 1024 and one decimal in US format. For example, 1536 gives 1.5 KB, and sizes
 * beyond GB still print in GB.
 */
package utils

import java.util.Locale

/** A byte count as people read it: 512 B, 1.5 KB, 2.0 MB. */
fun Long.formatFileSize(): String {
    if (this < 1024) return "$this B"
    var size = this / 1024.0
    for (unit in listOf("KB", "MB", "GB")) {
        if (size < 1024 || unit == "GB") return String.format(Locale.US, "%.1f %s", size, unit)
        size /= 1024
    }
    return "$this B"
}
