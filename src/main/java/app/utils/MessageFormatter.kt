/*
 * Renders chat blocks as notification text; a new Markwon instance is built on every call, and
 * Code, List and Table blocks come out empty like every non-text block.
 */
package app.utils

import android.content.Context
import chat.Block
import io.noties.markwon.Markwon

object MessageFormatter {

    /** A block as a notification shows it: a text block's markdown rendered, any other block empty. */
    fun format(context: Context, block: Block): CharSequence =
        if (block is Block.Text) Markwon.create(context).toMarkdown(block.text) else ""
}
