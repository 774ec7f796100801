package notifier

/** Hands the messages the server reports read on to [listener]. */
class Notifier(private val listener: Listener) {

    interface Listener {
        fun onReadMessages(chatId: Int, ids: List<Int>)
    }

    fun addReadMessages(chatId: Int, ids: List<Int>) {
        listener.onReadMessages(chatId, ids)
    }
}
