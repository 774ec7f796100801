/*
 * Wraps another request body so that every chunk reaching the real sink is counted and passed to
 * the callback with the total length. The content type and length come unchanged from the wrapped
 * body.
 */
package ac

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/** [body], reporting the bytes written so far and the whole length as it is sent. */
class ProgressRequestBody(
    private val body: RequestBody,
    private val onProgress: (written: Long, length: Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // This is -1 when the wrapped body does not know its size, and the callback then receives
        // -1 as the length.
        val length = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                onProgress(written, length)
            }
        }.buffer()
        body.writeTo(counting)
        // The counting sink is buffered, so the last bytes reach the real sink, and the last
        // progress call, only on this flush.
        counting.flush()
    }
}
