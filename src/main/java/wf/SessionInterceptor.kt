/*
 * Rewrites hosts that contain the "_dps_" marker to the stored domain; for example, "_dps_.api"
 * with "acme" becomes "acme.api". A request passes unchanged when the domain is null or blank, or
 * when the marker is absent.
 */
package wf

import domain.DomainRepository
import okhttp3.Interceptor
import okhttp3.Response

/** Puts the organization's domain in place of the "_dps_" part of a request's host. */
class SessionInterceptor(private val sessionStorage: DomainRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.host
        val domain = sessionStorage.getDomain()
        if (domain.isNullOrBlank() || !host.contains(DPS)) return chain.proceed(request)
        val url = request.url.newBuilder().host(host.replace(DPS, domain)).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    private companion object {
        const val DPS = "_dps_"
    }
}
