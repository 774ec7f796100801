/*
 * Parses server message JSON with the SDK's Gson and maps it with
 * NMessageListToMessageItemsListMapper, checking how rich content, links and attached files turn
 * into display blocks and file rows. MessageOutModelToMessageItemMapper is checked separately for
 * a message the customer sent. map wraps the suspend mapper in runBlocking so the tests stay plain
 * functions.
 */
package com.synevik.library.repository.models.mappers

import app.utils.DateFormatter
import chat.Block
import chat.ChatMessage
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import kotlinx.coroutines.runBlocking
import links.FileLinks
import model.BlockType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import outgoing.ChatMessageOut
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MessageMappersTest {

    /**
     * The first message mixes every content kind the mapper splits into blocks. The second is a
     * tech message whose text asks for a rating and whose createdAt is epoch milliseconds instead
     * of an ISO string.
     */
    private val page = """{"data": [
        {"id": 11, "chat": 5, "from": "agent", "text": "Menu attached", "createdAt": "2024-05-01T10:15:00.000Z",
         "content": [
           {"type": "paragraph", "children": [
             {"type": "text", "text": "Hello ", "format": "b"},
             {"type": "code", "code": "x=1", "inline": true},
             {"type": "link", "href": "https://a.example/docs", "children": [{"type": "text", "text": "docs"}]}]},
           {"type": "paragraph", "children": [{"type": "text", "text": "see https://a.example/p.png now"}]},
           {"type": "code", "code": "val x = 1"},
           {"type": "blockquote", "children": [{"type": "text", "text": "quoted"}]},
           {"type": "image", "src": "https://a.example/q.png"}],
         "files": [
           {"originalFilename": "menu.png", "cdnName": "abc123", "size": 2048},
           {"originalFilename": "menu.pdf", "cdnName": "def456", "size": 1572864}]},
        {"id": 12, "chat": 5, "from": "tech", "isTechMessage": true, "text": "request_rating", "createdAt": 1714558600000}
    ]}"""

    private fun map(json: String) = runBlocking {
        NMessageListToMessageItemsListMapper().map(sdkGson.fromJson(json, NMessagesResponse::class.java).data)
    }

    @Test
    fun serverMessageBecomesBlocksAndFiles() {
        val result = map(page)
        val message = result.messages[0]

        assertEquals("Menu attached", message.text)
        // The ISO createdAt is parsed to epoch milliseconds, and timeText is DateFormatter's
        // rendering of that same value.
        assertEquals(1714558500000, message.createdAt)
        assertEquals(DateFormatter.format(1714558500000), message.timeText)
        assertEquals(ChatMessage.SenderType.AGENT, message.sender)

        val blocks = message.blocks
        // Block trace: the first paragraph folds into one Text. The second splits around its image
        // URL into Text, Image, Text. Then come Code, Blockquote and the image node. The files add
        // an Image for menu.png and a File for menu.pdf.
        assertEquals(listOf("Text", "Text", "Image", "Text", "Code", "Blockquote", "Image", "Image", "File"),
            blocks.map { it.javaClass.simpleName })
        // The b format wraps the text in **, inline code gets backticks, and the link node becomes
        // a markdown link; the pieces are joined without added spaces.
        assertEquals("**Hello** `x=1`[docs](https://a.example/docs)", (blocks[0] as Block.Text).text)
        assertEquals("https://a.example/p.png", (blocks[2] as Block.Image).path)
        assertEquals("val x = 1", (blocks[4] as Block.Code).code)
        assertEquals("quoted", ((blocks[5] as Block.Blockquote).blocks.single() as Block.Text).text)
        assertEquals("https://a.example/q.png", (blocks[6] as Block.Image).path)
        // An image file's block path comes from FileLinks.buildLink on its cdnName, the same
        // builder that gives a file row its path.
        assertEquals(FileLinks.buildLink(2, "abc123"), (blocks[7] as Block.Image).path)

        val (image, pdf) = message.files!!
        assertEquals(ChatMessage.File.FileType.IMAGE, image.type)
        // Sizes step by 1024: 2048 bytes is 2048 / 1024 = 2.0 KB, and 1572864 bytes is 1572864 /
        // 1048576 = 1.5 MB.
        assertEquals("2.0 KB", image.sizeText)
        assertEquals("menu.pdf", pdf.name)
        assertEquals(ChatMessage.File.FileType.FILE, pdf.type)
        assertEquals("1.5 MB", pdf.sizeText)
        assertEquals(FileLinks.buildLink(2, "def456"), pdf.path)
        // The pdf appears twice: as a row in files and as the File block, which holds an equal
        // object.
        assertEquals(pdf, (blocks[8] as Block.File).file)

        // The tech message's rating request lets the customer rate the conversation.
        assertTrue(result.canRateConversation)
    }

    @Test
    fun plainMessageWithAnEmptyFileListKeepsItsText() {
        // An empty files list adds no File block, so the only block is the message text.
        val message = map("""{"data": [{"id": 13, "chat": 5, "from": "agent", "text": "Table 4 is ready", "files": []}]}""").messages.single()

        assertEquals(listOf("Table 4 is ready"), message.blocks.map { (it as Block.Text).text })
    }

    @Test
    fun sentMessageTakesItsTimeFromCreationAndItsLabelFromVisibility() {
        val message = runBlocking {
            // Visibility private maps to the PRIVATE label, and the ISO createdAt gives both the
            // date and formattedTime.
            MessageOutModelToMessageItemMapper().parse(ChatMessageOut(createdAt = "2024-05-01T10:15:00.000Z", visibility = "private", text = "Thanks"))
        }

        assertEquals(Date(1714558500000), message.date)
        assertEquals(DateFormatter.format(1714558500000), message.formattedTime)
        assertEquals(ChatMessage.Label.LabelType.PRIVATE, message.label?.type)
    }

    @Test
    fun linkWithImageLettersButNoImageExtensionStaysText() {
        val message = map("""{"data": [{"id": 13, "chat": 5, "from": "agent", "createdAt": 1714558600000,
            "text": "Read https://a.example/blog/jpg-tips today"}]}""").messages.single()

        // A URL whose path only contains jpg is not split out as an image. The whole text stays
        // one block, and the content type stays TEXT_AGENT.
        assertEquals(listOf("Read https://a.example/blog/jpg-tips today"), message.blocks.map { (it as? Block.Text)?.text })
        assertEquals(BlockType.TEXT_AGENT, message.contentType)
    }
}
