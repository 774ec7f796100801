/*
 * Exposes the SDK's operations through one object, forwarding most calls to a SyneVikViewModel
 * resolved lazily from a Koin container. That container comes from SyneVikKoinController through
 * the getKoin override. init saves options and then opens the main screen, and sendPushToken
 * reuses login with the stored user. Other members launch activities with a custom animation, hand
 * push messages to ContextUtils or report SDK and screen state.
 */
package app.push

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import app.di.SyneVikKoinController
import com.synevik.library.R.anim as AnimIds
import app.utils.ContextUtils
import chat.ChatFragment
import chat.updates.HcChatsListFragment
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.ui.screens.knowledge_base.article.HcTalneVikActivity
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools

internal class SyneVikFacade(private val context: Context) : KoinComponent {

    /**
     * Resolved once, on first access. The lookup path depends on whether this object also
     * implements KoinScopeComponent; otherwise it goes through getKoin().
     */
    @OptIn(KoinInternalApi::class)
    private val sdk: SyneVikViewModel by lazy(KoinPlatformTools.defaultLazyMode()) {
        val component: KoinComponent = this
        if (component is KoinScopeComponent) {
            component.scope.get<SyneVikViewModel>(SyneVikViewModel::class, null, null)
        } else {
            component.getKoin().scopeRegistry.rootScope.get<SyneVikViewModel>(SyneVikViewModel::class, null, null)
        }
    }

    /**
     * The count is delivered asynchronously through the view model's callback.
     */
    fun unreadCount(callback: Callback<Int>) {
        sdk.getUnreadChatsCount(callback)
    }

    /**
     * Success is reported before the activity is started, so it only means the launch was
     * requested. NEW_TASK is needed because the context may not be an activity.
     */
    private fun openMainScreen(callback: Callback<Any>?) {
        callback?.onSuccess(Any())

        val intent: Intent = SyneVikMainActivity.createIntent(context)
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
        val options = ActivityOptions.makeCustomAnimation(
            context,
            AnimIds.hc_enter,
            AnimIds.hc_fake_exit
        )
        context.startActivity(intent, options.toBundle())
    }

    /**
     * Opens an article the same way as the main screen: a new task hidden from recents, using the
     * same enter and exit animations.
     */
    fun openArticle(articleId: Int) {
        val options: ActivityOptions
        val intent: Intent =
            HcTalneVikActivity.createIntent(
                context,
                articleId
            )
                .setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
        options = ActivityOptions.makeCustomAnimation(
            context,
            AnimIds.hc_enter,
            AnimIds.hc_fake_exit
        )
        context.startActivity(intent, options.toBundle())
    }

    /**
     * The message and extraIntents are passed to ContextUtils unchanged.
     */
    fun handlePushMessage(message: RemoteMessage, extraIntents: List<Intent>?) {
        ContextUtils.showNotification(
            context,
            message,
            extraIntents
        )
    }

    /**
     * Options are saved before the main screen opens, and the callback succeeds from
     * openMainScreen whatever the save did.
     */
    fun init(options: HCOptions?, callback: Callback<Any>? = null) {
        sdk.saveOptions(options)
        openMainScreen(callback)
    }

    /**
     * The wrapper lets callers pass a null callback; results and errors are forwarded unchanged.
     */
    fun login(profile: HCUser?, fromCurrentDevice: Boolean, callback: Callback<HCUser>?) {
        sdk.updateUser(profile, fromCurrentDevice, object : Callback<HCUser>() {
            override fun onSuccess(result: HCUser) {
                callback?.onSuccess(result)
            }

            override fun onError(message: String) {
                callback?.onError(message)
            }
        })
    }

    /**
     * Arguments go to sdk.init in the same order; unlike init, no screen is opened.
     */
    fun reinitialize(
        organisation: String,
        organisationId: Int,
        secret: String,
        profile: HCUser?,
        callback: Callback<Any>?,
        options: HCOptions?
    ) {
        sdk.init(
            organisation,
            organisationId,
            secret,
            profile,
            callback,
            options
        )
    }

    fun trackEvent(eventName: String, metaData: Map<String, Any>?, callback: Callback<Any>?) {
        sdk.trackEvent(eventName, metaData, callback)
    }

    fun sendPushToken(androidId: String?, canDeleteIfAnonymous: Boolean, callback: Callback<String>?) {
        // The push token travels with the stored user's device, as updateUser registers it.
        login(sdk.getUser(), false, object : Callback<HCUser>() {
            // Success reports the given androidId, or an empty string when it is null, rather than
            // the user returned by login.
            override fun onSuccess(result: HCUser) {
                callback?.onSuccess(androidId.orEmpty())
            }

            override fun onError(message: String) {
                callback?.onError(message)
            }
        })
    }

    fun disconnect() {
        sdk.sendCloseBroadcast()
    }

    fun release() {
        sdk.release()
    }

    fun logout(callback: Callback<Any>?) {
        sdk.logout(callback)
    }

    /**
     * Returns an empty string when there is no stored user or the user has no id.
     */
    fun getUserId(): String {
        return sdk.getUser()?.userId ?: ""
    }

    fun getTheme(): HCTheme {
        return sdk.getChatTheme()
    }

    /**
     * Read from the view model on each access; no value is cached here.
     */
    val state: SyneVik.State
        get() = sdk.getState()

    val user: HCUser?
        get() = sdk.getUser()

    /**
     * Supplies the container used by the lazy view-model lookup when this object is not a
     * KoinScopeComponent.
     */
    override fun getKoin(): Koin {
        return SyneVikKoinController.getKoin()
    }

    /**
     * Delegates to a static check on the chat fragment.
     */
    fun isChatOpened(): Boolean {
        return ChatFragment.isOpened()
    }

    fun isChatsListOpened(): Boolean {
        return HcChatsListFragment.isOpened()
    }

    /**
     * Only the READY state counts; every other state returns false.
     */
    fun isReady(): Boolean {
        return sdk.getState() == SyneVik.State.READY
    }
}
