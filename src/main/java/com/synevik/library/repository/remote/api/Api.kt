package com.synevik.library.repository.remote.api

import ag.t_2

import chatapi.ChatApi

import com.synevik.library.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.chats.unread.HUnreadChatsCount
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.departments.NDepartmentsResponse
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.models.upload.NResponseUpload

import fh.CreateChatRequest
import fh.MessageRequest
import fh.UpdateMessageRequest

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

import rh.c0_2
import rh.j0_2

/**
 * Paths have no leading slash, so they resolve against the base URL and keep its path. Prefixes
 * differ per endpoint (api/v2, api/v3, new-api) and must stay as written.
 */
interface Api : ChatApi {

    /**
     * Suspend calls with a body return type throw on a non-2xx status, and on an empty body when
     * that type is non-null.
     */
    @POST("api/v2/devices")
    suspend fun registerDeviceAsync(
        @Body device: NDeviceOut
    ): NDeviceResponse

    @GET("new-api/customer/unread-chats")
    suspend fun getUnreadChatsCountAsync(): HUnreadChatsCount

    @GET("new-api/application/{appId}/departments")
    suspend fun loadDepartments(
        @Path("appId") appId: Int
    ): NDepartmentsResponse

    @GET("api/v2/applications/{appId}")
    suspend fun getApplicationAsync(
        @Path("appId") appId: Int
    ): GetApplicationResponse

    @POST("new-api/customer/chat")
    override suspend fun createChatAsync(
        @Body body: CreateChatRequest
    ): NChatResponse

    @GET("new-api/customer/chat/{id}")
    suspend fun getChatAsync(
        @Path("id") id: Int
    ): NChatResponse

    @GET("new-api/customer/broadcast-chat/{id}")
    suspend fun getBroadcastChatAsync(
        @Path("id") id: Int
    ): NChatResponse

    @GET("new-api/customer/chat")
    suspend fun searchChatsAsync(
        @QueryMap queries: Map<String, @JvmSuppressWildcards Any>
    ): NChatsResponse

    /**
     * Returning Response means a non-2xx status does not throw, so callers must check
     * isSuccessful. The same holds for every Response<t_2> method here.
     */
    @PUT("new-api/customer/chat/{chatId}")
    suspend fun updateChatAsync(
        @Path("chatId") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<t_2>

    @GET("new-api/customer/broadcast-chat/{id}/messages")
    suspend fun getBroadcastChatMessagesAsync(
        @Path("id") id: Int,
        @QueryMap queries: Map<String, @JvmSuppressWildcards Any>
    ): NMessagesResponse

    @PUT("new-api/customer/broadcast-chat/{chatId}/read")
    suspend fun readBroadcastChatAsync(
        @Path("chatId") chatId: Int
    ): Response<t_2>

    @POST("new-api/customer/broadcast-chat/{chatId}/reply")
    override suspend fun replyBroadcastChatAsync(
        @Path("chatId") chatId: Int,
        @Body body: HashMap<String, @JvmSuppressWildcards Any>
    ): NChatResponse

    @POST("new-api/customer/chat/{chatId}/messages")
    override suspend fun sendMessageAsync(
        @Path("chatId") chatId: Int,
        @Body body: MessageRequest
    ): NSentResponse

    override suspend fun updateMessageAsync(
        @Path("chatId") chatId: Int,
        @Path("messageId") messageId: Int,
        @Body body: UpdateMessageRequest
    ): NSentResponse

    @GET("new-api/customer/chat/{id}/messages")
    suspend fun getChatMessagesAsync(
        @Path("id") id: Int,
        @QueryMap queries: Map<String, @JvmSuppressWildcards Any>
    ): NMessagesResponse

    @PUT("new-api/customer/chat/{chatId}/read")
    suspend fun readChatAsync(
        @Path("chatId") id: Int
    ): Response<t_2>

    @PUT("new-api/agent/chat/{id}")
    suspend fun setChatStatusAsync(
        @Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): NChatResponse

    @Multipart
    @POST("uploadcare")
    suspend fun uploadFileAsync(
        @Part file: c0_2.b_2
    ): NResponseUpload

    @PATCH("api/v2/devices/{deviceId}")
    suspend fun updateUserAsync(
        @Path("deviceId") deviceId: Int,
        @Body body: NDeviceOut
    ): NDeviceResponse

    /**
     * Manual-message events use api/v3 while the auto-message events below use api/v2. Both take
     * the broadcast id in the path.
     */
    @POST("api/v3/manual-messages/opened/{broadcastId}")
    suspend fun openManualMessageAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<t_2>

    @POST("api/v3/manual-messages/clicked/{broadcastId}")
    suspend fun setManualMessageClickedAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<t_2>

    @POST("api/v3/manual-messages/replied/{broadcastId}")
    suspend fun setManualMessageRepliedAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<t_2>

    @POST("api/v2/auto-messages/opened/{broadcastId}")
    suspend fun openAutoMessageAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<t_2>

    @POST("api/v2/auto-messages/clicked/{broadcastId}")
    suspend fun setAutoMessageClickedAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<t_2>

    @POST("api/v2/auto-messages/replied/{broadcastId}")
    suspend fun setAutoMessageRepliedAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<t_2>

    @DELETE("new-api/customer/auth")
    suspend fun logoutAsync(): Response<t_2>

    @POST("api/v2/devices/{deviceId}/events")
    suspend fun customerEventAsync(
        @Path("deviceId") deviceId: Int,
        @Body body: HashMap<String, @JvmSuppressWildcards Any>
    ): Response<t_2>

    @GET("time")
    suspend fun getSeverTimeAsync(): j0_2

    /**
     * A plain String result needs a converter factory that can produce String.
     */
    @GET("api/v2/ping")
    suspend fun pingOnlineAsync(): String
}
