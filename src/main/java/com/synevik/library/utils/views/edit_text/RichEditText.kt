/*
 * An EditText that tells a listener when the keyboard inserts rich content and when typing has
 * paused. onCreateInputConnection advertises image MIME types and wraps the connection so that
 * committed content goes to commitContent. On API 25+ that method first asks for read permission
 * when the keyboard grants it, then handleInputContent passes a non-blank link URI as text and
 * otherwise passes the content URI as an image Attachment. Every text change restarts a delayed
 * runnable, posted through the view, that reports onTypingStopped.
 */
package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import attachments.Attachment

class RichEditText : AppCompatEditText, TextWatcher {

    private var listener: RichEditTextListener? = null

    /**
     * The delay is in milliseconds. A new value affects only posts made after it is set.
     */
    private var stopTypingDelay: Long = 1000

    private var lastEditTime: Long = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever super constructor was called. Initializers run in the order they are
     * written, so stopTypingRunnable is assigned after this block; afterTextChanged reads it, so
     * nothing here should change the text.
     */
    init {
        addTextChangedListener(this)
    }

    private val stopTypingRunnable = Runnable {
        notifyTypingStopped()
    }

    private fun notifyTypingStopped() {
        // This allows 500 ms of slack. With the default 1000 ms delay and a last edit at t=0, the
        // runnable fires near t=1000, and 1000 > 500 passes.
        if (System.currentTimeMillis() > lastEditTime + stopTypingDelay - 500) {
            getListener()?.onTypingStopped()
        }
    }

    fun setStopTypingDelay(delay: Long) {
        stopTypingDelay = delay
    }

    private fun handleInputContent(inputContentInfo: InputContentInfoCompat) {
        // A non-blank link URI wins and is sent as text. Otherwise the content URI becomes an
        // image attachment.
        val content = inputContentInfo.linkUri?.toString()

        if (!content.isNullOrBlank()) {
            listener?.onTextInserted(content)

            return
        }

        listener?.onImageInserted(Attachment(context, inputContentInfo.contentUri))
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(editorInfo)

        // Any failure, including a null ic that makes !! throw, falls back to returning the
        // unwrapped ic.
        try {
            EditorInfoCompat.setContentMimeTypes(
                editorInfo,
                arrayOf("image/gif", "image/*", "image/jpg", "image/png")
            )

            return InputConnectionCompat.createWrapper(ic!!, editorInfo) { inputContentInfo, flags, opts ->
                commitContent(inputContentInfo, flags, opts)
            }
        } catch (e: Exception) {
            return ic
        }
    }

    private fun commitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // The permission request is made only on API 25+ and only when the keyboard sets the grant
        // flag. If it fails, false is returned and the content is dropped.
        if (Build.VERSION.SDK_INT >= 25) {
            if ((flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.requestPermission()
                } catch (e: Exception) {
                    return false
                }
            }
        }

        handleInputContent(inputContentInfo)

        // Returning true tells the keyboard the content was consumed.
        return true
    }

    /** Each edit restarts the wait after which typing counts as stopped. */
    override fun afterTextChanged(editable: Editable?) {
        lastEditTime = System.currentTimeMillis()
        removeCallbacks(stopTypingRunnable)
        postDelayed(stopTypingRunnable, stopTypingDelay)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }

    fun getListener(): RichEditTextListener? {
        return listener
    }

    fun setListener(listener: RichEditTextListener?) {
        this.listener = listener
    }

    interface RichEditTextListener {
        fun onTextInserted(text: String)

        fun onImageInserted(attachment: Attachment)

        /**
         * Has an empty default body, so implementers may skip it.
         */
        fun onTypingStopped() {}
    }
}
