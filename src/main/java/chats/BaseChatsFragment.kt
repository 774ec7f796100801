/*
 * Hosts the chats list inside this tab and passes its requests up to the activity. Opening a chat
 * and closing go to the activity only when it implements Listener; otherwise they do nothing. The
 * list fragment is created once and found again by its tag.
 */
package chats

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentHostBinding
import chat.ChatFragment
import chat.updates.HcChatsListFragment
import ui.base.BaseFragment

/**
 * The chats tab: holds the chats list and hands the chats it opens, and its close button, to the
 * screen.
 */
internal class BaseChatsFragment : BaseFragment(), HcChatsListFragment.Listener {

    companion object {
        fun newInstance(): BaseChatsFragment = BaseChatsFragment()
    }

    /** The screen holding the tab: it opens the chats and closes the SDK. */
    interface Listener : ChatFragment.ChatHost

    /**
     * Read on each call, so a detached fragment or a host that does not implement Listener gives
     * null and the call is skipped.
     */
    private val listener get() = activity as? Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentHostBinding.inflate(inflater, container, false).root

    override fun initViews() {
        // The child manager restores the list fragment after recreation, so it is added only when
        // no fragment with the tag exists.
        if (childFragmentManager.findFragmentByTag("HCChatsListFragment") == null) {
            childFragmentManager.beginTransaction()
                .add(requireView().id, HcChatsListFragment.newInstance(), "HCChatsListFragment")
                .commit()
        }
    }

    override fun initObservers() {}

    /** A chat the list names opens as it is; without one, a new chat opens. */
    override fun openChat(
        chatId: Int?,
        supportIds: Set<Int>?,
        openFromConversationsList: Boolean,
        openFromIntercom: Boolean,
        openFromPush: Boolean,
        openFromChatsList: Boolean,
        customDeepLink: Uri?,
        message: String?,
        openSpecialSupportChat: Boolean,
        unreadCount: Int,
    ) {
        // A chat id from anywhere but the conversations list opens as a broadcast. A null set of
        // support ids becomes empty, and the deep link is passed as the initial message file.
        listener?.openChat(
            id = chatId,
            userIds = supportIds.orEmpty(),
            isBroadcast = chatId != null && !openFromConversationsList,
            initMessageFileUri = customDeepLink,
            initMessage = message,
        )
    }

    /**
     * Clearing the chats closes the whole screen through the host.
     */
    override fun clearChats() {
        listener?.closeScreen()
    }
}
