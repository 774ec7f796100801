/*
 * Collects non-overlapping matches keyed by their start in a sorted map, then walks them in text
 * order. It emits the trimmed text before each match, then the match's block, and at the end the
 * rest of the text. Blank gaps are dropped, and other gaps become blocks of the fallback kind.
 */
package richtext

import chat.Block
import java.util.regex.Pattern
import model.BlockType

/**
 * Splits a text into blocks: each match of a pattern becomes a block of that pattern's kind
 * (an image link keeps just its url, a video link all of it), the text between matches a text
 * block. Patterns are tried in the order
 * added; a match overlapping an earlier one is skipped.
 */
class RichTextParser {
    private val patterns = mutableListOf<Pair<Pattern, BlockType>>()
    private var fallback = BlockType.NONE

    fun addPattern(pattern: Pattern, kind: BlockType) = apply { patterns.add(pattern to kind) }

    fun withFallback(kind: BlockType) = apply { fallback = kind }

    fun parse(content: String): List<Block> {
        val matches = sortedMapOf<Int, Triple<Int, String, BlockType>>()
        patterns.forEach { (pattern, kind) ->
            val matcher = pattern.matcher(content)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                // A match is kept only if it overlaps no stored range: with 4..10 stored, 8..12 is
                // dropped and 10..12 is kept.
                if (matches.none { (s, m) -> start < m.first && s < end }) {
                    val url = if (kind.isImage) matcher.group(1) ?: matcher.group() else matcher.group()
                    matches[start] = Triple(end, url, kind)
                }
            }
        }
        val blocks = mutableListOf<Block>()
        var position = 0
        matches.forEach { (start, match) ->
            addText(blocks, content.substring(position, start))
            // For a 15-character text with one match at 4..10, this yields the gap 0..4 and the
            // match; the gap 10..15 follows after the loop.
            blocks.add(toBlock(match.second, match.third))
            position = match.first
        }
        addText(blocks, content.substring(position))
        return blocks
    }

    private fun addText(blocks: MutableList<Block>, text: String) {
        if (text.isNotBlank()) blocks.add(toBlock(text.trim(), fallback))
    }

    /**
     * The kind picks the block class; any kind that is neither image nor video, NONE among them,
     * gives a text block.
     */
    private fun toBlock(text: String, kind: BlockType): Block = when {
        kind.isImage -> Block.Image(text)
        kind.isVideo -> Block.Video(text)
        else -> Block.Text(text)
    }
}
