/*
 * Base view model that doubles as a coroutine scope on the main dispatcher, with a supervisor job
 * that is cancelled in onCleared. It builds the device registration payload from the push token,
 * the stored customer id and the init data. It also records the last shown screen and supplies
 * chat agents, creating the support-team agent once and caching it in supportAgent.
 */
package ui.base

import android.content.Context
import android.graphics.Color
import androidx.appcompat.content.res.AppCompatResources
import com.synevik.library.R
import androidx.lifecycle.ViewModel
import app.chats.ChatListPresenter
import app.device.DeviceHolder
import push.notifications.NotificationServiceHelper
import app.model.ChatUser
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.local.DeviceData
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import logging.Logger
import mappers.DeviceMapper

abstract class BaseViewModel(private val appContext: Context, protected val repository: Repository) : ViewModel(),
    CoroutineScope {

    val options: HCOptions = repository.options

    /** One job for the view model's lifetime, so onCleared cancels what it launched. */
    private val job = SupervisorJob()

    /**
     * A SupervisorJob lets one child coroutine fail without cancelling its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = job.plus(Dispatchers.Main)

    protected val context
        get() = appContext

    protected suspend fun getUserData(user: HCUser?): DeviceHolder {
        val firebaseToken = NotificationServiceHelper().getToken(context)
        // A blank token is only logged; the device is still built with it.
        if (firebaseToken.isBlank()) {
            Logger.log("HCLog", "Firebase token is blank yet. Try to call updateUser later to enable push notifications")
        }

        val device = Device().apply {
            data = DeviceData().apply {
                info = DeviceMapper.createDeviceInfo(context, firebaseToken)
            }
        }

        val customer = repository.customerRepository.getCustomerId()
        val initData: InitModel? = repository.secureRepository.getInitData()
        // When no init data is stored, an id of 0 is passed.
        val deviceOut: NDeviceOut = DeviceMapper.createDeviceOut(device, user, customer, initData?.id ?: 0)

        return DeviceHolder(customer, deviceOut)
    }

    fun setLastScreenTag(tag: String) {
        repository.saveLastScreenTag(tag)
        // The last chat id is kept only when the tag is exactly HcChatFragment.
        if (tag != "HcChatFragment") {
            repository.clearLastChatId()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the job in coroutineContext, stopping any coroutines still running in this
        // scope.
        cancel()
    }

    fun getAgentOrDefault(agentId: Int?): ChatUser? {
        // A null or negative id, such as -1, yields the support-team agent, which is built on
        // first use and reused after that. Other ids are looked up in the repository.
        return if (agentId == null || agentId < 0) {
            if (supportAgent == null) {
                val supportTeamName = repository.supportTeamName
                supportAgent = ChatUser().apply {
                    name = context.getString(R.string.hc_support_team_name, supportTeamName)
                    avatarColor = Color.parseColor("#f3f3f3")
                    photoLabel = AppCompatResources.getDrawable(context, R.drawable.hc_ic_support_team_avatar)
                    isSystemUser = true
                }
            }
            supportAgent
        } else {
            repository.getAgent(agentId)
        }
    }

    fun getChatViewType(): ChatListPresenter.ScreenMode {
        return repository.chatViewType
    }

    fun isBrandingEnabled() = repository.isBrandingEnabled

    fun hasCustomerChats() = repository.isCustomerHasChats

    /**
     * Holds the cached support-team agent and stays null until getAgentOrDefault first needs it.
     */
    private var supportAgent: ChatUser? = null
}
