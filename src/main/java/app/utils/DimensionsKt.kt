/*
 * Reads a dimension resource as a whole pixel size through the context's resources.
 */
package app.utils

import android.content.Context
import androidx.annotation.DimenRes

fun Context.getDimensionPixelSizeOf(
    @DimenRes resourceId: Int
): Int {
    return resources.getDimensionPixelSize(resourceId)
}

/**
 * Renamed on the JVM because both forms would otherwise compile to the same static signature.
 */
@JvmName("getDimensionPixelSizeOfContext")
fun getDimensionPixelSizeOf(context: Context, @DimenRes resourceId: Int): Int = context.getDimensionPixelSizeOf(resourceId)
