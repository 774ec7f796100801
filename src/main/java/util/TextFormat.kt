/*
 * Fills the placeholders of a string resource with CharSequence arguments without turning them
 * into plain strings, so any styling spans they carry survive into the returned text.
 */
package util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import androidx.annotation.StringRes

/**
 * The string [id] with its %s (or %1$s ...) placeholders replaced by [args], keeping the spans
 * the arguments carry.
 */
fun Context.formatText(@StringRes id: Int, vararg args: CharSequence): CharSequence {
    val template = getString(id)
    val result = SpannableStringBuilder()
    var next = 0
    // fold carries the end of the previous match. For example, "%2$s and %s" with (a, b) gives "b
    // and a": numbered placeholders are 1-based, and unnumbered ones take 0, 1 and so on in order.
    Regex("%(?:(\\d+)\\$)?s").findAll(template).fold(0) { start, match ->
        result.append(template, start, match.range.first)
        val index = match.groupValues[1].toIntOrNull()?.minus(1) ?: next++
        args.getOrNull(index)?.let(result::append)
        match.range.last + 1
    }.let { result.append(template, it, template.length) }
    return SpannedString(result)
}
