/*
 * Adds a bearer token to outgoing OkHttp requests, taking it from secure storage or creating a
 * session when none is stored. After a 401 it closes that response and retries once. openSession
 * is synchronized so that concurrent refusals end up sharing one new session.
 */
package wf

import app.api.AuthApi
import app.api.AuthRequest
import customer.CustomerRepository
import domain.DomainRepository
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import secure.SecureRepository

/**
 * Sends the session token with each request. With no token stored it opens a session through
 * [authApi] first, and when the server refuses a token (401) it opens a new one and tries once more.
 */
class AuthInterceptor(
    private val authApi: AuthApi,
    private val sessionStorage: DomainRepository,
    private val contactStorage: CustomerRepository,
    private val preferencesStorage: SecureRepository
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = preferencesStorage.getSecureData()?.token ?: openSession(null)
        val response = chain.proceed(chain.request().withToken(token))
        if (response.code != 401) return response
        response.close()
        // Passing the refused token lets openSession return a token another thread has already
        // stored. If no token can be made, the retry is sent without a header.
        return chain.proceed(chain.request().withToken(openSession(token)))
    }

    /** A new token, unless another request already replaced [refused]; null without init data. */
    @Synchronized
    private fun openSession(refused: String?): String? {
        val stored = preferencesStorage.getSecureData()?.token
        // A stored token that differs from the refused one came from a concurrent refresh, so it
        // is reused as is.
        if (stored != null && stored != refused) return stored
        val initData = preferencesStorage.getInitData() ?: return null
        // A negative device id is sent as null.
        val device = contactStorage.getDeviceId().takeIf { it >= 0 }
        val body = AuthRequest(sessionStorage.getDomain(), initData.appId, initData.secret, device)
        // Runs synchronously on the interceptor's thread. An empty body yields null and stores
        // nothing.
        val session = authApi.createSession(body).execute().body() ?: return null
        preferencesStorage.setSecureData(session)
        return session.token
    }

    private fun Request.withToken(token: String?): Request =
        if (token == null) this else newBuilder().header("Authorization", "Bearer $token").build()
}
