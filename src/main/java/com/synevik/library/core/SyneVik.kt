/*
 * Every public call forwards to the SyneVikFacade that facade() returns, so user, state, login,
 * events, screens and unread count all share one instance. The context and facade fields are the
 * object's only state. They always change together inside the synchronized facade(), so concurrent
 * first calls start Koin once. Each call looks up the current application again; if it differs
 * from the cached one, Koin is started anew and the facade is replaced.
 */
package com.synevik.library.core

import android.content.Context
import app.di.SyneVikKoinController
import app.push.SyneVikFacade
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser

/**
 * The help chat's public calls for the host app. The first call starts the SDK in the
 * application: its Koin container and the facade, initialized with the organization, application
 * and secret the app ships (the config_synevik_* resources).
 */
object SyneVik {

    /** The SDK's state, broadcast as "HC_STATE" with the extra "HC_STATE_TYPE". */
    enum class State {
        IDLE, LOADING, READY, HIDDEN, ERROR_BLOCKED_USER, ERROR_INITIALIZATION;

        val isReady: Boolean
            get() = this == READY

        /**
         * Only the two ERROR_ values count as errors, so IDLE, LOADING and HIDDEN are neither
         * ready nor errors.
         */
        fun isError() = this == ERROR_BLOCKED_USER || this == ERROR_INITIALIZATION
    }

    /** What happened, broadcast as "HC_EVENTS" with the extra "HC_EVENT_TYPE". */
    enum class Event {
        FIRST_MESSAGE, MESSAGE_SENDING, SCREEN_OPENED, SCREEN_CLOSED, ON_IMAGE_URL, ON_FILE_URL,
        ON_ANY_OTHER_URL, ON_UNREAD_COUNT_CHANGED, ON_FIREBASE_NOTIFICATION
    }

    /** The screen an event is about ("HC_SCREEN_TYPE"). */
    enum class Screen { CHATS_LIST, IMAGE_PREVIEW }

    private var context: Context? = null
    private var facade: SyneVikFacade? = null

    /** The facade of the running application, started on the first call in it. */
    @Synchronized
    private fun facade(): SyneVikFacade {
        // The host app hands the SDK no context, so it takes the process's application
        val context = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        if (context != this.context) {
            this.context = context
            SyneVikKoinController.start(context)
            facade = SyneVikFacade(context).apply {
                val res = context.resources
                // The credentials are read only when the facade is built, so later changes to
                // those resources go unseen until the context changes.
                reinitialize(
                    res.getString(R.string.config_synevik_organization),
                    res.getInteger(R.integer.config_synevik_application),
                    res.getString(R.string.config_synevik_secret),
                    null, null, null
                )
            }
        }
        // The first call finds this.context null, which never equals the application, so facade is
        // always set by this point.
        return facade!!
    }

    @JvmStatic
    val user: HCUser?
        get() = facade().user

    @JvmStatic
    fun getState(): State = facade().state

    /** Registers this device for [user], or updates the device registered for it. */
    @JvmStatic
    fun updateUser(user: HCUser?) = facade().login(user, false, null)

    /** Sends the event [name] with one value, [key] = [value]. */
    @JvmStatic
    fun trackEvent(name: String, key: String, value: String) = facade().trackEvent(name, mapOf(key to value), null)

    @JvmStatic
    fun showChatScreen() = facade().init(null)

    @JvmStatic
    fun getUnreadChatsCount(callback: Callback<Int>) = facade().unreadCount(callback)

    @JvmStatic
    fun logout(callback: Callback<Any>?) = facade().logout(callback)

    /** Closes the SDK's open screens. */
    @JvmStatic
    fun disconnect() = facade().disconnect()

    /**
     * Like every call here, release goes through facade(), so calling it first starts the SDK only
     * to release it.
     */
    @JvmStatic
    fun release() = facade().release()
}
