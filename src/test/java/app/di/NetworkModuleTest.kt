/*
 * Starts the dependency container, stores a domain and sends one request through each of three
 * named OkHttpClients. It expects every client to rewrite the marker host to that domain, and the
 * first two to share a cache.
 */
package app.di

import domain.DomainRepository
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The HTTP clients the SDK's container builds, on the code's own hosts. */
@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {

    @Test
    fun clientsSendToTheOrganizationsHostAndShareOneCache() {
        // Cleared so that the container builds its clients with no value set for this property.
        System.clearProperty("hc.server.url")
        val koin = SyneVikKoinController.start(RuntimeEnvironment.getApplication())
        koin.get<DomainRepository>().setDomain("acme")
        val clients = listOf("device", "organization", "auth").map { koin.get<OkHttpClient>(named(it)) }

        val hosts = clients.map { client ->
            var host: String? = null
            // newBuilder keeps the client's own interceptors first, so this appended one sees the
            // request after they have rewritten it. It answers with an empty 200 instead of going
            // to the network.
            client.newBuilder().addInterceptor { chain ->
                host = chain.request().url.host
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("".toResponseBody()).build()
            }.build().newCall(Request.Builder().url(getDpsUrl() + "/api/v2/ping").build()).execute().close()
            host
        }

        assertEquals(listOf("acme.synevik.com", "acme.synevik.com", "acme.synevik.com"), hosts)
        // assertSame compares identity, so both clients must hold the very same Cache instance.
        assertSame(clients[0].cache, clients[1].cache)
    }
}
