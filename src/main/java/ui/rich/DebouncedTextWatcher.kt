/*
 * Turns edits from a text field into typing on/off signals and has-text transitions for a
 * TextChangeListener. Each edit removes the pending idle check in onTextChanged and reposts it in
 * afterTextChanged, so only the latest edit's check runs, on the main looper. cancel drops any
 * pending check.
 */
package ui.rich

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

class DebouncedTextWatcher(private val delayMs: Long = 1000, private val throttleMs: Long = 2000, private val listener: TextChangeListener) : TextWatcher {
    private val handler = Handler(Looper.getMainLooper())
    private var hasPendingInput = false
    private var lastInputTime = 0L
    private var lastCallbackTime = 0L
    private var hasText = false

    init {
        listener.onHasTextChanged(false)
    }

    private val runnable = Runnable { fireIdleIfQuiet() }

    private fun fireIdleIfQuiet() {
        val now = System.currentTimeMillis()
        // The 500 ms slack lets an on-time check pass: with delayMs 1000 it runs about 1000 ms
        // after the last edit, well past the 500 ms threshold.
        if (now > lastInputTime + delayMs - 500) {
            hasPendingInput = false
            listener.onTyping(false)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(runnable)
    }

    override fun afterTextChanged(editable: Editable) {
        val now = System.currentTimeMillis()
        if (editable.toString().isNotEmpty() && !hasPendingInput) {
            listener.onTyping(true)
        }
        // Starting a burst resets the throttle clock, so the repeat below cannot fire on the same
        // edit; with throttleMs 2000 it fires once more than 1500 ms have passed.
        if (!hasPendingInput) {
            lastCallbackTime = now
        }
        // Repeat the typing signal while input keeps coming
        if (now > lastCallbackTime + throttleMs - 500) {
            lastCallbackTime = now
            listener.onTyping(true)
        }
        hasPendingInput = true
        lastInputTime = now
        handler.postDelayed(runnable, delayMs)
        if (editable.isBlank() && hasText) {
            hasText = false
            listener.onHasTextChanged(false)
        } else if (!editable.isBlank() && !hasText) {
            hasText = true
            listener.onHasTextChanged(true)
        }
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    interface TextChangeListener {
        fun onTyping(typing: Boolean)
        fun onHasTextChanged(hasText: Boolean)
    }
}
