/*
 * Runs a suspend block until it returns, retrying after exceptions with a capped, growing delay.
 */
package app.utils

import android.util.Log
import kotlinx.coroutines.delay
import retrofit2.HttpException

suspend fun <T> retryWithBackoff(
    times: Int = 20,
    initialDelay: Long = 500,
    maxDelay: Long = 1000,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    Log.d("retryIO", "-> $times")
    var currentDelay = initialDelay

    // times - 1 guarded attempts plus a final unguarded one: with defaults that is 20 calls, with
    // delays of 500 ms and then 1000 ms each (500 * 2, capped at 1000).
    repeat(times - 1) { index ->
        try {
            Log.d("retryIO", "-----> $index")
            return block()
        } catch (e: Exception) {
            if (e is HttpException) {
                // For these codes the catch returns the result of one more call directly, with no
                // delay; an exception from that call propagates.
                if (e.code() in setOf(404, 401, 403, 422)) {
                    // these errors are not retried, the block runs one last time
                    return block()
                }
            }
            e.printStackTrace()
        }

        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }

    return block()
}
