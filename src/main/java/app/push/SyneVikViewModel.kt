/*
 * Runs the chat SDK lifecycle: init stores credentials and options, then runInitialization loads
 * application data, subscribes the sockets, registers the user's device and moves the state from
 * LOADING to READY, HIDDEN or an error state. Every state change goes through setState, which
 * keeps one step of history in previousState and broadcasts the new state. The class also listens
 * to MessagesSender and socket events and rebroadcasts them as SDK events. A coroutine ping loop
 * starts after a successful initialization, and logout and release cancel it. trackEvent does
 * nothing and getUnreadChatsCount reports 0 until the customer is initialized.
 */
package app.push

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.contracts.ConfigProvider
import app.socket.SocketRepository
import app.utils.ContextUtils
import app.utils.sendEvent
import app.utils.sendState
import appconfig.AppConfigHolder
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import config.AppConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import messaging.MessagesSender
import push.notifications.NotificationServiceHelper
import ui.base.BaseViewModel

/**
 * Registers itself with MessagesSender and the socket repository at construction, so listener
 * callbacks can arrive before init is called.
 */
class SyneVikViewModel(context: Context,
                          repository: Repository,
                          private val messagesSender: MessagesSender
) : BaseViewModel(context, repository),
        MessagesSender.MessagesListener,
        SocketRepository.SocketListener,
        ConfigProvider{

    /**
     * Changed only through setState; previousState is the only field also written directly.
     */
    private var state = SyneVik.State.IDLE
    private var previousState: SyneVik.State = SyneVik.State.IDLE // to know what state to set after 'unhide'
    private var pingJob: Job? = null
    /** sendMessage's listeners until they fire: MessagesSender holds its listeners weakly. */
    private val sendListeners = mutableSetOf<MessagesSender.MessagesListener>()

    init {
        messagesSender.registerListener(this)
        repository.socketRepository.addListener(this)
    }

    fun getState(): SyneVik.State {
        return state
    }

    /**
     * History is one step deep: two calls in a row lose the older state, and repeating a state
     * (LOADING then LOADING) makes previousState equal to the current one.
     */
    private fun setState(newState: SyneVik.State) {
        previousState = state
        state = newState
        sendState(context, newState)
    }

    /**
     * A null process list counts as background, and only a process whose name equals the package
     * name is matched, so a secondary process with a suffixed name does not count.
     */
    private fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        return runningAppProcesses.any { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == packageName }
    }

    private fun startPing() {
        if (!AppConfigHolder.isPingEnabled()) return

        // The null check keeps repeated init calls from starting a second loop. pingJob is not
        // cleared when the loop exits, so a new loop starts only after logout or release resets
        // it.
        if (pingJob == null) {
            pingJob = launch {
                // the first error (cancellation included) ends the ping loop
                try {
                    while (true) {
                        // Background iterations only log, but they still wait PING_DELAY before
                        // checking again.
                        if (isAppInForeground(context)) {
                            if (!repository.isCustomerBlocked && repository.isCustomerInitialized) {
                                repository.startOnlinePing()
                                Logger.debug("PING", "pong")
                            }
                        } else {
                            Logger.debug("PING", "App is in BG:${context.packageName} ")
                        }

                        delay(PING_DELAY)
                    }
                } catch (e: Exception) {
                    Logger.error("PING", e)
                }
            }
        }
    }

    /**
     * A null count from the repository is reported as 0, and exceptions go to onError with their
     * localized message.
     */
    fun getUnreadChatsCount(callback: Callback<Int>) {
        if (repository.isCustomerInitialized && !isUserBlocked()) {
            launch {
                try {
                    callback.onSuccess(repository.getUnreadChatsCount() ?: 0)
                } catch (e: Exception) {
                    callback.onError(e.localizedMessage ?: "unknown error")
                }
            }
        } else {
            Log.w("HCLog", "Can't get unread chats count. User is not created or blocked. Return 0")
            // In this branch the callback runs at once on the caller's thread, not in a coroutine.
            callback.onSuccess(0)
        }
    }

    fun init(organization: String, appId: Int, secret: String,
             user: HCUser?, callback: Callback<Any>? = null, options: HCOptions? = null,  skipSave: Boolean = false) {

        val initData = InitModel(organization, appId, secret)
        // A null user falls back to the stored user, which may also be null. Initialization then
        // skips device registration and the user socket.
        val newUser = user ?: getUser()

        launch {
            // The saves run before runInitialization in the same coroutine, so the new credentials
            // are stored before data is loaded. reinitWithStoredData passes skipSave so stored
            // values are not rewritten.
            if (!skipSave) {
                repository.saveInitData(initData)
                repository.saveOptions(options ?: HCOptions.createDefault())
            }
            runInitialization(newUser, callback)
        }
    }

    fun trackEvent(eventName: String, data: Map<String, Any>?, callback: Callback<Any>?) {
        // Returns without calling the callback, so the caller gets no result when the customer is
        // not initialized.
        if (!repository.isCustomerInitialized) {
            return
        }

        // NonCancellable lets the event be sent even if the view model's scope is cancelled.
        launch(NonCancellable) {
            try {
                repository.sendCustomerEvent(eventName, data).let { callback?.onSuccess(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onError(e.localizedMessage ?: "Can't track event. Something went wrong.")
            }
        }
    }

    private suspend fun runInitialization(user: HCUser?, callback: Callback<Any>?) {

        setState(SyneVik.State.LOADING)

        try {
            // The application data must be loaded before isChatVisible is read on the next lines.
            repository.loadApplicationData()
            repository.subscribeOrganizationSocket()

            if (!repository.isChatVisible) {
                setState(SyneVik.State.HIDDEN)
            }

            user?.let {
                // An existing user is updated only if it has a non-blank userId. Otherwise its
                // device is registered as new.
                registerDeviceOrUpdate(it, !it.userId.isNullOrBlank(), null)
                repository.subscribeSocket()
            }

            callback?.onSuccess(Any())
            startPing()
            // When the chat is hidden, READY is stored as the state to return to. Example:
            // LOADING→HIDDEN leaves previousState LOADING, and this line changes it to READY so
            // re-enabling the chat does not go back to LOADING.
            if (state == SyneVik.State.HIDDEN) previousState = SyneVik.State.READY else setState(SyneVik.State.READY)

        } catch (e: Exception) {

            val errorMsg = e.localizedMessage ?: "application: unknown error"
            Logger.error("HCLog", "Initialization error: $errorMsg")
            callback?.onError(errorMsg)
            // The "user_blocked" message is the one registerDeviceOrUpdate throws for a blocked
            // user.
            setState(if (errorMsg == "user_blocked") SyneVik.State.ERROR_BLOCKED_USER else SyneVik.State.ERROR_INITIALIZATION)
        }
    }

    /**
     * Registers or updates the device of the given user.
     */
    private suspend fun registerDeviceOrUpdate(hcUser: HCUser?, updateUser: Boolean, callback: Callback<HCUser>?) {
        val deviceOut = getUserData(hcUser).device
        // A null result throws, and the exception ends in the caller's catch block.
        val user = repository.updateUser(deviceOut, updateUser) ?: throw Exception("Can't update user. User data is null.")
        // The blocked flag is read from the stored user after the update, so it reflects the
        // server's answer.
        if (isUserBlocked()) {
            setState(SyneVik.State.ERROR_BLOCKED_USER)
            throw Exception("user_blocked")
        } else if (getState().isError()) {
            setState(SyneVik.State.READY)
        }
        repository.checkCustomerHaveChats()
        callback?.onSuccess(user)
    }

    override fun onError(messageCode: String) {
        // messageCode is ignored; every failure is broadcast with the same error key.
        sendEvent(context, SyneVik.Event.MESSAGE_SENDING, map = mapOf("error" to "error_message_sending"))
    }

    /**
     * Sends a text message and reports the result through the callback.
     */
    fun sendMessage(text: String?, skipUserCheck: Boolean, callback: Callback<String>?) {
        // Only null is rejected; an empty string is sent.
        if (text == null) {
            callback?.onError("error_empty_message")
            return
        }

        launch {
            try {
                if (repository.user == null) {
                    // Registers a device with no user data when none is stored, so a message can
                    // be sent before init has registered a user.
                    registerDeviceOrUpdate(null, false,null)
                }
                // no chat id if 'skipUserCheck' is true
                val lastChatId = if (skipUserCheck) null else repository.lastChatId
                messagesSender.sendText(lastChatId, text)
                // Each listener removes itself after its first result, so every call receives at
                // most one outcome.
                messagesSender.registerListener(object : MessagesSender.MessagesListener {
                    init { sendListeners.add(this) }

                    override fun onError(messageCode: String) {
                        callback?.onError("error_message_sending")
                        messagesSender.removeListener(this)
                        sendListeners.remove(this)
                    }

                    override fun onMessageSent(message: NMessage?) {
                        // A null message is reported as a success with an empty string.
                        callback?.onSuccess(message?.text.orEmpty())
                        messagesSender.removeListener(this)
                        sendListeners.remove(this)
                    }

                })
            } catch (e: java.lang.Exception) {
                Logger.error("sendMessage",  e.localizedMessage ?: e.stackTrace)
                callback?.onError("error_message_sending")
            }
        }
    }

    /** Logs the user out; the callback is notified when done */
    fun logout(callback: Callback<Any>?) {
        // Runs before the coroutine, so observers see LOADING at once.
        ContextUtils.prepareForLogout(context)
        setState(SyneVik.State.LOADING)

        // NonCancellable lets the logout finish even if the scope is cancelled.
        launch(NonCancellable) {
            logoutAsync(callback)
        }
    }

    private suspend fun logoutAsync(callback: Callback<Any>?) {
        try {
            repository.logout()
            NotificationServiceHelper().deleteToken()

        } catch (e: java.lang.Exception) {
            // Errors are only logged; the finally block still reports success and sets READY.
            Logger.error("logout",  e.localizedMessage ?: e.stackTrace)
        } finally {
            // Stopping the ping here lets the next initialization start a fresh loop.
            pingJob?.cancel()
            pingJob = null
            callback?.onSuccess(Any())
            setState(SyneVik.State.READY)
        }
    }

    fun reinitWithStoredData() {
        // Needs both the stored init data and the stored user; if either is missing, nothing
        // happens.
        val initData = repository.initData ?: return
        val user = repository.user ?: return

        init(
            organization = initData.organization,
            appId = initData.appId,
            secret = initData.secret,
            user = user,
            skipSave = true
        )
    }

    /** Stops the ping and the sockets until the next init. */
    fun release() {
        pingJob?.cancel()
        pingJob = null
        // Sets IDLE, so previousState keeps whatever state was current before the release.
        repository.disconnectFromSocket()
        setState(SyneVik.State.IDLE)
    }

    fun sendCloseBroadcast() {
        // The broadcast stays inside this app's process and carries only the "close" type.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(HC_BROADCAST).apply { putExtra("type", "close") }
        )
    }

    fun getChatUrl(): String?{
        val chatId = repository.lastChatId ?: return null
        val domain = repository.domainRepository.domain ?: return null

        return "https://${domain}.synevik.com/v2/chats/${chatId}"
    }

    ////// LISTENERS //////

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        // The count is sent as a string extra under UNREAD_CHATS.
        val extras = mapOf("UNREAD_CHATS" to data.count.toString())
        sendEvent(context, SyneVik.Event.ON_UNREAD_COUNT_CHANGED, map = extras)
    }

    override fun onMessageSent(message: NMessage?) {
        sendEvent(context, SyneVik.Event.MESSAGE_SENDING, map = mapOf("data" to message?.text))
        message?.apply {
            // Saving the chat lets a later sendMessage without skipUserCheck reply in the same
            // chat.
            repository.saveLastChatId(message.chat, isBroadcastChatMessage)
        }
    }

    override fun onChatEnabledChanged(settings: SSettings) {
        // Visibility is stored before the state check, so the repository is updated even when the
        // state stays the same.
        repository.setChatVisibility(settings.chatEnabled)
        // A setting that changes nothing keeps the state; re-enabling goes back to the state the
        // chat was hidden from, which is only one step of history.
        if (settings.chatEnabled == (state != SyneVik.State.HIDDEN)) return
        // Example: READY and then disabled gives HIDDEN with previousState READY; enabling it
        // again restores READY.
        setState(if (settings.chatEnabled) previousState else SyneVik.State.HIDDEN)
    }

    override fun onChatLoaded(chatData: NChatData) {
        sendEvent(context, SyneVik.Event.MESSAGE_SENDING, map = mapOf("data" to chatData.lastMessage?.text))
        // Same effect as onMessageSent, but for a loaded chat and its broadcast flag.
        repository.saveLastChatId(chatData.id, chatData.isBroadcastChat)
    }

    override fun onApplicationSettingsChanged(settings: SApplicationSettings) {
        repository.setApplicationsSettings(settings)
    }


    /////// CONFIG PROVIDER ///////

    override fun getConfig(): AppConfig {
        return AppConfigHolder.config()
    }

    ///// CHAT OPTIONS /////
    fun saveOptions(options: HCOptions?){
        // A null options value is replaced with the defaults. NonCancellable lets the save finish
        // even if the scope is cancelled.
        launch(NonCancellable){
            repository.saveOptions(options ?: HCOptions.createDefault())
        }
    }

    fun getChatTheme()= options.theme

    fun getUser(): HCUser? {
        return repository.user
    }

    fun updateUser(user: HCUser?, reinitUser: Boolean, callback: Callback<HCUser>?) {
        launch(NonCancellable){
            try {
                // A logout happens only when reinitUser is set and the stored user has a userId.
                // It cancels the ping and ends in READY before the new user is registered.
                if (reinitUser) {
                    getUser()?.apply {
                        if (userId != null) {
                            ContextUtils.prepareForLogout(context)
                            setState(SyneVik.State.LOADING)
                            logoutAsync(null)
                        }
                    }
                }
                // updateUser is passed as false, so the given user is registered rather than
                // updated. A blocked user reaches the callback as a "user_blocked" error.
                registerDeviceOrUpdate(user, false,callback)
            } catch (e: java.lang.Exception) {
                val errorMsg = e.localizedMessage ?: "unknown error"
                callback?.onError(errorMsg)
            }
        }
    }

    ///////

    private fun isUserBlocked()= getUser()?.blocked == true

    companion object {
        /**
         * Ping interval in milliseconds (30 seconds).
         */
        private const val PING_DELAY = 30000L
        /**
         * Action of the local broadcast sent by sendCloseBroadcast.
         */
        private const val HC_BROADCAST = "HC_BROADCAST"
    }
}
