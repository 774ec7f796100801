/*
 * Waits for typing to pause: every edit cancels the pending run and schedules it again on the main
 * thread, so only an edit followed by delayMs of quiet reaches onDebounced.
 */
package watchers

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/** Calls [onDebounced] once the text has not changed for [delayMs]. */
class DebouncedTextWatcher(private val delayMs: Long, private val onDebounced: () -> Unit) : TextWatcher {

    private val handler = Handler(Looper.getMainLooper())
    private val runnable = Runnable { onDebounced() }

    override fun afterTextChanged(s: Editable?) {
        // A single Runnable instance is reused so that removeCallbacks can find and cancel the
        // earlier post.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMs)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
