package app.di

import android.app.Application
import android.content.Context
import api.BotApi
import chat.storage.RoomRepository
import com.synevik.library.repository.remote.api.Api
import com.synevik.library.repository.storage.database.HcSdkDatabase
import messaging.MessagesSender
import network.ApiWrapper
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

var domain: String = "com"
/**
 * Used only by getDpsCrunchUrl and set apart from domain, so the two hosts can differ.
 */
var crunchDomain: String = "com"

fun getGatewayUrl(): String = "https://gateway.synevik.$domain"
fun getDpsCrunchUrl(): String = "https://_dps_.crunch.$crunchDomain"
fun getDpsUrl(): String = "https://_dps_.synevik.$domain"

val repositoryModule: Module = module {
}

val networkModule: Module = module {
    single(named("auth")) {
        createAuthApi(
            get(),
            get(named("auth"))
        )
    }
    single(named("kb")) {
        createKbApi(
            get(),
            get(named("organization"))
        )
    }
    single(named("gateway")) {
        createBotApi(
            get(),
            get(named("device"))
        )
    }
    single {
        createVideoLoader(
            androidContext(),
            get(named("video"))
        )
    }
    single {
        createRemoteRepository(
            get(named("device")),
            get(named("organization")),
            get(named("kb")),
            get(named("gateway"))
        )
    }
    // A factory builds a new instance on every resolution, while a single is shared for the
    // lifetime of the Koin context.
    factory {
        createSessionFactory(androidContext())
    }
    single {
        createGson()
    }
    single {
        createApiConfig(
            get(named("auth")),
            get(),
            get(),
            get()
        )
    }

    // HTTP sessions, each with its own set of optional credentials, wrapper and config
    factory(named("device")) {
        createSession(
            get(),
            get(),
            apiConfig = get()
        )
    }
    factory(named("auth")) {
        createSession(
            get()
        )
    }
    factory(named("organization")) {
        createSession(
            get(),
            get(),
            ApiWrapper(get())
        )
    }
    factory(named("video")) {
        createSession(
            get(),
            get()
        )
    }

    // The "device" and "organization" qualifiers also name the session factories above. Koin keys
    // a definition by type plus qualifier, so these Api singles stay distinct from those sessions.
    single(named("device")) {
        createApi(
            get(),
            get(named("device"))
        )
    }
    single(named("organization")) {
        createApi(
            get(),
            get(named("organization"))
        )
    }
}

val contextFactoryModule: Module = module {
}

val databaseModule: Module = module {
    single {
        // Passing false as useInMemory requests a persistent database rather than an in-memory
        // one.
        buildDatabase(
            androidApplication(),
            false
        )
    }
    single {
        buildDao(
            get<HcSdkDatabase>()
        )
    }
}

private fun buildDatabase(application: Application, useInMemory: Boolean): HcSdkDatabase {
    return HcSdkDatabase.getDatabase(application, useInMemory)
}

private fun buildDao(database: HcSdkDatabase): RoomRepository {
    return RoomRepository(database)
}

val authModule: Module = module {
}

val apiFacadeModule: Module = module {
}

val deviceModule: Module = module {
    single {
        createDeviceRepository(
            androidContext(),
            get(named("device")),
            get(named("gateway")),
        )
    }
}

private fun createDeviceRepository(
    context: Context,
    controller: Api,
    gateway: BotApi
): MessagesSender {
    return MessagesSender(
        context, controller, gateway, userType = "customer"
    )
}

val videoModule: Module = module {
}

val sessionModule: Module = module {
}
