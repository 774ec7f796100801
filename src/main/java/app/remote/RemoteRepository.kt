/*
 * Routes the app's network calls to its API clients: apiDevice handles chats, messages, user
 * updates, events and logout; apiProduct handles application loading, device registration and
 * departments; kbApi handles knowledge base search, articles and ratings. Most calls run inside
 * retryWithBackoff, and several return only the response's data field instead of the whole
 * response. The constructor-held clients are the only state, so methods can be called in any
 * order.
 */
package app.remote

import app.api.BotApi
import app.api.KbApi
import app.utils.DateFormatter
import app.utils.retryWithBackoff
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.remote.api.Api
import okhttp3.MultipartBody

/**
 * Both apiDevice and apiProduct have the same Api type, so which one a method uses is fixed only
 * by the method itself.
 */
internal class RemoteRepository(
    private val apiDevice: Api,
    private val apiProduct: Api,
    private val kbApi: KbApi,
    private val botApi: BotApi
) {

    suspend fun loadApplication(domainId: Int) =
        retryWithBackoff { apiProduct.getApplicationAsync(domainId) }

    suspend fun registerDevice(device: NDeviceOut) =
        retryWithBackoff { apiProduct.registerDeviceAsync(device) }

    /**
     * Returns the response's data field, so callers get the payload and not the wrapper.
     */
    suspend fun loadDepartments(organizationId: Int) =
        retryWithBackoff { apiProduct.loadDepartments(organizationId) }.data

    suspend fun getChatMessages(chatId: Int, paramsMap: HashMap<String, Any>) =
        retryWithBackoff { apiDevice.getChatMessagesAsync(chatId, paramsMap) }

    suspend fun getBroadcastChatMessages(chatId: Int, paramsMap: HashMap<String, Any>) =
        retryWithBackoff { apiDevice.getBroadcastChatMessagesAsync(chatId, paramsMap) }

    /**
     * The query map is built inside the retried block, so every attempt gets a new map.
     */
    suspend fun search(searchString: String) =
        retryWithBackoff {
            val paramsMap = hashMapOf<String, Any>("searchQuery" to searchString)
            kbApi.search(paramsMap)
        }

    /**
     * Calls the API directly without retryWithBackoff, so an error reaches the caller on the first
     * failure.
     */
    suspend fun uploadFile(filePart: MultipartBody.Part) =
        apiDevice.uploadFileAsync(filePart)

    suspend fun getChat(chatId: Int) = retryWithBackoff { apiDevice.getChatAsync(chatId) }

    suspend fun getBroadcastChat(chatId: Int) =
        retryWithBackoff { apiDevice.getBroadcastChatAsync(chatId) }

    /**
     * Calls without retryWithBackoff and drops the result, so the function returns Unit.
     */
    suspend fun pingOnline() {
        apiDevice.pingOnlineAsync()
    }

    /**
     * isBroadcast only chooses the endpoint; both paths share the same retry wrapper and the
     * result is dropped.
     */
    suspend fun readChat(chatId: Int, isBroadcast: Boolean) {
        retryWithBackoff {
            if (isBroadcast) apiDevice.readBroadcastChatAsync(chatId)
            else apiDevice.readChatAsync(chatId)
        }
    }

    suspend fun updateUser(userId: Int, userPatch: NDeviceOut) =
        retryWithBackoff { apiDevice.updateUserAsync(userId, userPatch) }

    suspend fun endChat(chatId: Int) {
        // Sends a map holding only status, through the same updateChatAsync call that rateChat
        // uses with only rating.
        retryWithBackoff { apiDevice.updateChatAsync(chatId, hashMapOf("status" to 5)) }
    }

    suspend fun rateChat(chatId: Int, reactionId: Int) {
        retryWithBackoff { apiDevice.updateChatAsync(chatId, hashMapOf("rating" to reactionId)) }
    }

    // A positive ratePageId updates that rating page, otherwise a new rating is sent
    suspend fun rateArticle(articleId: Int, reaction: Int, ratePageId: Int) =
        retryWithBackoff(3) {
            // For example, ratePageId 12 calls rateArticle(12, map) with id 12 repeated in the
            // body, while 0 or -1 sends a map without id.
            if (ratePageId > 0) {
                kbApi.rateArticle(
                    ratePageId,
                    hashMapOf(
                        "article" to articleId,
                        "type" to reaction,
                        "id" to ratePageId
                    )
                )
            } else {
                kbApi.rateArticle(hashMapOf("article" to articleId, "type" to reaction))
            }
        }

    /**
     * Unwraps two levels, data and then unreadChatsCount, so callers get the count alone.
     */
    suspend fun getUnreadChatsCountAsync() =
        retryWithBackoff { apiDevice.getUnreadChatsCountAsync() }.data.unreadChatsCount

    suspend fun searchChatsAsync(searchMap: HashMap<String, Any>) =
        retryWithBackoff { apiDevice.searchChatsAsync(searchMap) }.data

    suspend fun sendCustomerEvent(
        eventId: Int,
        eventName: String,
        params: Map<String, Any?>
    ): String {
        // attr is built once before the retry, so every attempt sends the same created_at time.
        val attr = hashMapOf(
            "name" to eventName,
            "created_at" to DateFormatter.format(DateFormatter.now()),
            "data" to params
        )

        retryWithBackoff {
            // The body holds a data array with one element whose attributes entry is attr.
            val body = hashMapOf<String, Any>(
                "data" to arrayOf(
                    hashMapOf(
                        "attributes" to attr
                    )
                )
            )
            apiDevice.customerEventAsync(eventId, body)
        }

        // Returns the given event name and not the response, and any exception from the retry is
        // passed on uncaught.
        return eventName
    }

    suspend fun getKbCategories() = retryWithBackoff { kbApi.getKbCategories() }.data

    suspend fun getKbCategory(id: Int) = retryWithBackoff { kbApi.getKbCategory(id) }.data

    suspend fun getTalneVik(id: Int) =
        retryWithBackoff { kbApi.getTalneVik(id) }.data

    /**
     * Passes 5 to retryWithBackoff and returns the whole response, unlike getTalneVik, which
     * returns only data.
     */
    suspend fun getTalneVikPreview(id: Int) = retryWithBackoff(5) { kbApi.getTalneVikPreview(id) }

    /**
     * This and the other auto or manual message markers drop the response and return Unit.
     */
    suspend fun setAutoMessageOpened(id: Int) {
        retryWithBackoff { apiDevice.openAutoMessageAsync(id) }
    }

    suspend fun setAutoMessageClicked(id: Int) {
        retryWithBackoff { apiDevice.setAutoMessageClickedAsync(id) }
    }

    suspend fun setAutoMessageReplied(id: Int) {
        retryWithBackoff { apiDevice.setAutoMessageRepliedAsync(id) }
    }

    suspend fun setManualMessageOpened(id: Int) {
        retryWithBackoff { apiDevice.openManualMessageAsync(id) }
    }

    suspend fun setManualMessageClicked(id: Int) {
        retryWithBackoff { apiDevice.setManualMessageClickedAsync(id) }
    }

    suspend fun setManualMessageReplied(id: Int) {
        retryWithBackoff { apiDevice.setManualMessageRepliedAsync(id) }
    }

    suspend fun logout() {
        retryWithBackoff { apiDevice.logoutAsync() }
    }

    /**
     * Returns the whole response and does not unwrap data.
     */
    suspend fun getKnowledgeBaseConfig() = retryWithBackoff { kbApi.getKnowledgeBaseConfig() }
}
