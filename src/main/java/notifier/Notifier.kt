/*
 * The first addReadMessages call of a batch schedules a flush after the delay. Later calls only
 * add ids until that flush runs. flush takes and clears the batch under the lock, then calls the
 * listener outside the lock on the timer's thread.
 */
package notifier

import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Gathers the messages the server reports read, one event each, and hands them on to [listener]
 * in one call per chat once [delay] ms have passed since the first of a batch.
 */
class Notifier(private val listener: Listener, private val delay: Long = 300) {

    interface Listener {
        fun onReadMessages(chatId: Int, ids: List<Int>)
    }

    /**
     * A daemon timer, so it does not keep the process alive.
     */
    private val timer = Timer("notifier", true)
    private val pending = linkedMapOf<Int, LinkedHashSet<Int>>()

    @Synchronized
    fun addReadMessages(chatId: Int, ids: List<Int>) {
        if (pending.isEmpty()) timer.schedule(delay) { flush() }
        // A set per chat, so duplicates merge in first-seen order. For example, ids [1, 2]
        // followed by [2, 3] give [1, 2, 3].
        pending.getOrPut(chatId) { linkedSetOf() }.addAll(ids)
    }

    private fun flush() {
        val batch = synchronized(this) { pending.toMap().also { pending.clear() } }
        batch.forEach { (chatId, ids) -> listener.onReadMessages(chatId, ids.toList()) }
    }
}
