/*
 * Splits text into typed blocks using regex rules from addRule and a fallback type from
 * setDefaultType, both chainable. parse cuts the text at every match start and end, and each piece
 * becomes a block by its type: code, list and table blocks hold trimmed text, header, quote and
 * divider blocks hold empty content, and other types yield none.
 */
package ui.rich

import chat.Block
import model.BlockType
import chat.ChatMessage
import java.util.regex.Pattern

class PatternBlockParser {
    private val patterns = mutableListOf<PatternRule>()
    private var defaultType = BlockType.NONE

    fun parse(text: String): List<Block> {
        val matches = mutableMapOf<IntRange, BlockType>()
        val boundaries = sortedSetOf(0)

        patterns.forEach { item ->
            val matcher = item.pattern.matcher(text)
            while (matcher.find()) {
                boundaries.add(matcher.start())
                boundaries.add(matcher.end())
                // The key ends at the exclusive matcher end, the same form the lookup below uses;
                // a later rule matching the identical range overwrites the earlier type.
                matches[matcher.start()..matcher.end()] = item.type
            }
        }

        // Closes the last block at text.length, unless a match already ends there. Empty text
        // keeps the single boundary 0, so no block results.
        if (boundaries.last() != text.length) {
            boundaries.add(text.length)
        }

        // Every pair of neighbouring boundaries forms one block
        return boundaries
            .zipWithNext()
            .map {
                val range = it.first until it.second
                // Only a piece spanning a whole match gets that rule's type; overlapping matches
                // cut each other and fall back. Example: length 11 with one match from 2 to 9
                // gives pieces 0–2 default, 2–9 matched, 9–11 default.
                val type = matches[it.first..it.second] ?: defaultType
                when {
                    type.isHeader() -> Block.Header(ChatMessage.HeaderContent())
                    type.isQuote() -> Block.Quote(ChatMessage.QuoteContent())
                    type.isDivider() -> Block.Divider(ChatMessage.DividerContent())
                    type.isCode() -> Block.Code(text.substring(range).trim())
                    type.isList() -> Block.List(text.substring(range).trim())
                    type.isTable() -> Block.Table(text.substring(range).trim())

                    else -> null
                }
            }
            .filterNotNull()
    }

    fun addRule(pattern: Pattern, type: BlockType): PatternBlockParser {
        patterns.add(PatternRule(pattern, type))
        return this
    }

    fun setDefaultType(type: BlockType) : PatternBlockParser {
        defaultType = type
        return this
    }

    inner class PatternRule(val pattern: Pattern, val type: BlockType)
}
