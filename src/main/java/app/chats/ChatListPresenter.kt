package app.chats

/** The SDK main screen's presenter. */
class ChatListPresenter {

    /** How the main screen offers the chats and the knowledge base. */
    enum class ScreenMode {
        CHAT_ONLY, KB_ONLY, CHAT_FIRST, KB_FIRST;

        companion object {
            /**
             * The application's chat type: 1 the knowledge base only, 2 both, on the tab
             * defaultChatTab names (0 the chats), anything else the chats only.
             */
            fun from(chatType: Int, defaultChatTab: Int): ScreenMode = when (chatType) {
                1 -> KB_ONLY
                2 -> if (defaultChatTab == 0) CHAT_FIRST else KB_FIRST
                else -> CHAT_ONLY
            }
        }
    }
}
