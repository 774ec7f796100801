/*
 * Retrofit call that posts a ChatMessage.Reply as the JSON body to the graphql path and decodes
 * the answer as NSentResponse.
 */
package app.api

import com.synevik.library.repository.models.remote.messages.NSentResponse
import fh.ChatMessage
import retrofit2.http.Body
import retrofit2.http.POST

/** The chat-bot gateway: a customer's answer to a workflow, sent as a GraphQL mutation. */
interface BotApi {
    @POST("graphql")
    suspend fun send(@Body answer: ChatMessage.Reply): NSentResponse
}
