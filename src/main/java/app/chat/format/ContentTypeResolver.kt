/*
 * Classifies a chat message into a BlockType and splits its text into typed blocks.
 * ContentTypeBuilder collects a sender name and flags. Its build() call scans the content with
 * regexes, the emoji check and the system event lookup, then copies every flag into a new
 * ContentTypeResolver, whose resolveKind picks the kind by fixed precedence. The companion
 * parseMediaLinks ignores those flags: it registers video and image URL patterns on a
 * RichTextParser and parses the content into blocks. extractImageUrl pulls the first image URL out
 * of text.
 */
package app.chat.format

import debug.DebugMode
import emoji.ChatEmojiCheck
import chat.Block
import logging.Logger
import model.BlockType
import java.util.regex.Pattern
import richtext.RichTextParser

/**
 * Holds a fixed snapshot of the builder's flags. Both constructors are private, so instances come
 * from the builder, and each build() classifies with values just computed.
 */
class ContentTypeResolver private constructor(
    private val role: String?,
    private val hasImage: Boolean,
    private val isSilent: Boolean,
    private val hasSvgFlag: Boolean,
    private val hasEmoji: Boolean,
    private val isKnowledgeBase: Boolean,
    private val isTech: Boolean,
    private val isTechRole: Boolean,
    private val isEmoji: Boolean,
    private val hasSvg: Boolean,
    private val hasEventType: Boolean
) {
    private constructor(builder: ContentTypeBuilder) : this(
        builder.getSenderName(),
        builder.getHasImage(),
        builder.isSilentFlag(),
        builder.getHasSvgFlag(),
        builder.getHasEmoji(),
        builder.getKnowledgeBaseFlag(),
        builder.isTech(),
        builder.isTechRole(),
        builder.getIsEmoji(),
        builder.getHasSvg(),
        builder.getHasEventType()
    )

    /**
     * Takes the first matching branch in order. Content is used only for debug logging, never for
     * choosing the kind.
     */
    fun resolveKind(content: String?): BlockType {
        val kind = when {
            // These two flags take precedence over every other flag, including the image and
            // agent flags.
            isTechRole || hasEventType -> BlockType.SYSTEM
            // With the svg flag, a non-silent message always resolves here. A silent message
            // resolves here only when isEmoji is also set.
            hasSvgFlag && ((isSilent && isEmoji) || !isSilent) -> BlockType.forSystem(role)

            // Also catches the remaining svg-flag case, silent without emoji, so every svg-flag
            // message returns before hasEmoji is tested.
            hasImage || hasSvg ||
                (hasSvgFlag && isSilent && !isEmoji) -> BlockType.forImage(role)

            hasEmoji -> BlockType.forVideo(role)
            isKnowledgeBase -> BlockType.forArticle(role)
            isTech -> BlockType.forEmoji(role)
            else -> BlockType.forText(role)
        }

        // Logs the kind with the content's first line. A null content appears as the word null.
        if (DebugMode.isEnabled) {
            Logger.log("MESSAGE_TYPE", "${kind.name}, ${content?.substringBefore("\n")}")
        }
        return kind
    }

    companion object MediaLinkParser {

        /**
         * Returns null for null content or when any step throws. All patterns are compiled again
         * on every call.
         */
        fun parseMediaLinks(content: String?, role: String): List<Block>? {
            if (content == null) return null

            // All three kinds come from role. Video links get videoKind, image URLs get imageKind,
            // and textKind is the fallback.
            val videoKind = BlockType.forVideo(role)
            val imageKind = BlockType.forImage(role)
            val textKind = BlockType.forText(role)
            val parser = RichTextParser()

            return try {
                val coubParser = Pattern.compile("(?:http[s]?:\\/\\/)?(?:www)?\\.?coub\\.com\\/(?:embed|view|api)\\/([_a-zA-Z0-9]+)[^,;\\s]*")
                // Each addPattern result receives the next registration, so patterns are added in
                // the order written, with every video pattern before the image pattern.
                val parser1 = parser.addPattern(coubParser, videoKind)

                val dailymotionParser =  Pattern.compile("(?:http[s]?://)?(?:www\\.)?(?:(?:dailymotion\\.com(?:/embed)?/video)|dai\\.ly)/([a-zA-Z0-9]+)[^,;\\s]*")
                val parser2 = parser1.addPattern(dailymotionParser, videoKind)

                val facebookParser = Pattern.compile("(?:http[s]?://)?(?:www.|web.|m.)?(?:facebook|fb)?.com/(?:(?:video.php|watch?/)?\\?v=|.+/videos(?:/.+)?/)(\\d+)[^,;\\s]*")
                val parser3 = parser2.addPattern(facebookParser,videoKind)

                val huluParser = Pattern.compile("(?:http[s]?:\\/\\/)?(?:www.)?hulu\\.(?:(?:com\\/\\S*(?:w(?:atch)?|eid)(?:\\/|=)?)|(?:tv\\/))?([a-zA-Z0-9]+)[^,;\\s]*")
                val parser4 = parser3.addPattern(huluParser, videoKind)

                // Requires an http or https scheme. Its trailing part stops at commas and
                // whitespace but, unlike the others, not at semicolons.
                val rutubeParser = Pattern.compile("(?:http[s]?://)(?:w{3})?(?:player\\.)?rutube\\.ru/video/(?:embed/)?([A-Za-z0-9]+)[^,\\s]*")
                val parser5 = parser4.addPattern(rutubeParser, videoKind)

                val tedParser =  Pattern.compile("(?:http[s]?:\\/\\/)?(?:www|embed)?\\.?ted\\.com\\/talks\\/([_a-zA-Z0-9]+)[^,;\\s]*")
                val parser6 = parser5.addPattern(tedParser, videoKind)

                val ustreamParser =  Pattern.compile("(?:http[s]?:\\/\\/)?(?:www\\.)?ustream.(?:com|tv)\\/(?:recorded|embed|channel)\\/?(?:([0-9]+)|(\\S+))[^,;\\s]*")
                val parser7 = parser6.addPattern(ustreamParser, videoKind)
                
                // Also requires a scheme. The id must be 6 to 11 digits, so a five-digit id does
                // not match.
                val vimeoParser = Pattern.compile("(?:http[s]?://)(?:w{3})?(?:player\\.)?vimeo\\.com/(?:[a-z]*/)*([0-9]{6,11})[^,;\\s]*")
                val parser8 = parser7.addPattern(vimeoParser, videoKind)

                val vzaarParser = Pattern.compile("(?:http[s]?://)?(?:.+)?vzaar.com/?(?:videos/)?([0-9]+)[^,;\\s]*")
                val parser9 =parser8.addPattern(vzaarParser, videoKind)

                val wistiaParser =Pattern.compile("(?:http[s]?:\\/\\/)?(?:.+)?(?:wistia\\.(?:com|net)|wi\\.st)\\/(?:medias|embed|series)\\/(?:iframe\\/?)?(?:\\S+\\?\\S*wvideoid=)?([a-zA-Z0-9]+)[^,;\\s]*")
                val parser10 = parser9.addPattern(wistiaParser, videoKind)

                // Registered ahead of the general YouTube pattern. Both capture an 11-character id
                // of word characters and hyphens.
                val youtubeMusicParser = Pattern.compile("(?:http[s]?:\\/\\/)(?:www.)?(?:m.)?music.youtu(?:be|.be)?(?:\\.com)?(?:(?:\\w*.?:\\/\\/)?\\w*.?\\w*-?.?\\w*\\/(?:embed|e|v|watch|.*\\/)?\\??(?:feature=\\w*\\.?\\w*)?&?(?:v=)?\\/?)([\\w\\d_-]{11})[^,;\\s]*")
                val parser11 = parser10.addPattern(youtubeMusicParser, videoKind)
                val youtubeParser = Pattern.compile("(?:http[s]?:\\/\\/)(?:www.)?(?:m.)?youtu(?:be|.be)?(?:\\.com)?(?:(?:\\w*.?:\\/\\/)?\\w*.?\\w*-?.?\\w*\\/(?:embed|e|v|watch|.*\\/)?\\??(?:feature=\\w*\\.?\\w*)?&?(?:v=)?\\/?)([\\w\\d_-]{11})[^,;\\s]*")
                val parser12 = parser11.addPattern(youtubeParser, videoKind)

                // Matches an http or https URL ending in png, jpg, jpeg, gif or svg (lowercase
                // only), then trailing characters up to a comma, semicolon or whitespace, and an
                // optional closing parenthesis.
                val imageParser = Pattern.compile("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")
                parser12.addPattern(imageParser, imageKind).withFallback(textKind).parse(content)
            } catch (e: Exception) {
                // Any exception, including a pattern syntax error, is printed and becomes null. A
                // null result therefore looks the same as null content.
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Content is fixed at construction. Only the sender name, knowledge-base flag and system flag
     * have setters.
     */
    class ContentTypeBuilder(private val content: String?) {
        /**
         * Kept when no sender name is set or a null one is passed.
         */
        private var senderName = "customer"

        /**
         * These four content flags are rewritten by every resolve() call that gets past the system
         * check.
         */
        private var hasImage = false
        private var hasSvg = false
        private var hasEmoji = false
        private var hasEventType = false

        private var isEmojiFlag = false
        private var knowledgeBaseFlag = false
        private var systemFlag = false
        private var hasSvgFlag = false
        private var techFlag = false
        private var silentFlag = false
        private var isTechRole = false

        /**
         * Its extensions include svg, so an https svg link sets both hasImage and hasSvg.
         */
        private val imageRegex = Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")
        /**
         * Also accepts a markdown image prefix such as ![logo]( and a URL without a scheme, as
         * long as it ends in .svg.
         */
        private val svgRegex = Regex("(?:\\!\\[[\\w ]*\\][\\(]?)?((?:http[s]?:\\/\\/)?[^\\\\\\n\\s]+\\.(?:svg))[\\)]?")

        /**
         * When systemFlag is set, this returns before any regex or event lookup runs. Otherwise
         * the content flags are recomputed from content on every call.
         */
        private fun resolve() : BlockType {
            // This return also bypasses the tech role check. A tech sender with systemFlag set
            // gets the text kind for its sender name.
            if (systemFlag) return BlockType.forText(senderName)

            // A null content leaves hasImage and hasSvg false.
            hasImage = content?.let { imageRegex.containsMatchIn(it) } ?: false
            hasSvg = content?.let { svgRegex.containsMatchIn(it) } ?: false;
            hasEmoji = ChatEmojiCheck.isEmoji(content);
            // The whole content is looked up as an event key, ignoring case. Content set_rating
            // sets the flag, while none or ordinary text leaves it false.
            hasEventType = SystemEventType.fromKey(content) != SystemEventType.NONE;

            // Passing this copies the freshly computed flags into a new resolver.
            return ContentTypeResolver(this@ContentTypeBuilder).resolveKind(content)
        }

        fun setSenderName(senderName: String?) = apply {
            // Every call resets isTechRole, and only the exact string tech sets it. A null name
            // clears the flag but keeps the previous senderName.
            isTechRole = senderName == "tech"
            if (senderName != null) {
                this.senderName = senderName;
            }
        }
        fun build() : BlockType {
            // Each call rescans the content, so build() can be called again after changing a
            // setter.
            return resolve()
        }
        fun setKnowledgeBaseFlag(knowledgeBaseFlag: Boolean) = apply { this.knowledgeBaseFlag = knowledgeBaseFlag }
        fun setSystemFlag(systemFlag: Boolean) = apply { this.systemFlag = systemFlag }

        fun getSenderName() = senderName
        fun getHasImage() = hasImage
        fun isSilentFlag() = silentFlag
        fun getHasSvg() = hasSvg
        fun getKnowledgeBaseFlag() = knowledgeBaseFlag
        fun getHasEmoji() = hasEmoji
        fun isTech() = techFlag
        fun isTechRole() = isTechRole
        fun getHasSvgFlag() = hasSvgFlag
        fun getIsEmoji() = isEmojiFlag
        fun getHasEventType() = hasEventType

        companion object ImageUrlExtractor {
            fun extractImageUrl(content: String?): String? {
                if (content == null) return null

                val imageUrlRegex = Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")
                val matchResult = imageUrlRegex.find(content)
                return matchResult?.groups?.get(1)?.value
            }
        }
    }
}
