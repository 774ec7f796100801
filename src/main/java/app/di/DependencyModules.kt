/*
 * Builds the Koin dependency graph: preference files and storage objects, OkHttp clients and
 * Retrofit services, the aggregated RemoteRepository, the shared Repository, the database, the
 * messages sender and the screen view models. StorageModule supplies the storage objects.
 * NetworkModule turns them into clients and services. RepositoryModule joins the results into one
 * Repository. Where several definitions share a type, a string qualifier separates them, so every
 * lookup must use the exact name it was registered under. Base URLs are read from mutable
 * top-level values or a system property when a service is first built, so those values must be set
 * before that first lookup.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.api.AuthApi
import app.api.BotApi
import app.api.KbApi as KnowledgeBaseApi
import chat.storage.RoomRepository
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.api.Api
import com.synevik.library.repository.models.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.models.remote.deserializers.TimeDataDeserializer
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import messaging.MessagesSender
import app.chats.ChatListPresenter
import chat.ChatViewModel
import chat.updates.ChatsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import memory.MemoryRepository as ChatStorage
import app.socket.SocketRepository
import app.push.SyneVikViewModel
import app.talnevik.ArticleViewModel
import customer.CustomerRepository as ContactStorage
import chat.draft.ChatDraftManager
import o4.SdkComponent
import oj.Helper
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import debug.DebugMode
import domain.DomainRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import theme.ThemeController
import settings.AdvancedSettingsRepository
import settings.SettingsRepository
import wf.AuthInterceptor
import wf.SessionInterceptor
import app.remote.RemoteRepository
import secure.SecureRepository as PreferencesStorage
import java.util.concurrent.TimeUnit

/**
 * Groups the module bodies; each nested object takes a Module in invoke and fills it with
 * definitions.
 */
internal object DependencyModules {

    /**
     * Of the nine types the Repository definition resolves, seven come from StorageModule and
     * RemoteRepository comes from NetworkModule, so both must be loaded into the same Koin graph
     * before the Repository is first looked up.
     */
    internal object RepositoryModule : Function1<Module, Unit> {
        override fun invoke(module: Module) = defineModules(module)

        private fun defineModules(module: Module) {
            module.single(definition = RepositoryFactory)

            module.single(definition = SdkConfigFactory)

            module.single { SocketRepository(get()) }
        }

        /**
         * Every dependency is resolved by type with no qualifier. ChatStorage is a factory in
         * StorageModule, so this Repository receives a newly made instance of its own.
         */
        private object RepositoryFactory : Function2<Scope, ParametersHolder, Repository> {
            override fun invoke(scope: Scope, params: ParametersHolder): Repository =
                provideRepository(
                    scope.get<DomainRepository>(),
                    scope.get<RemoteRepository>(),
                    scope.get<PreferencesStorage>(),
                    scope.get<ContactStorage>(),
                    scope.get<SettingsRepository>(),
                    scope.get<AdvancedSettingsRepository>(),
                    scope.get<SocketRepository>(),
                    scope.get<ChatStorage>(),
                    scope.get<ChatDraftManager>()
                )

        }

        /**
         * The ThemeController needs only the Android context, so it can be built before any
         * storage or network definition exists.
         */
        private object SdkConfigFactory : Function2<Scope, ParametersHolder, ThemeController> {
            override fun invoke(scope: Scope, params: ParametersHolder): ThemeController =
                ThemeController(
                    scope.androidContext()
                )

            }

        private fun provideRepository(
            domainRepository: DomainRepository,
            remoteHttp: RemoteRepository,
            preferences: PreferencesStorage,
            contacts: ContactStorage,
            settingsRepository: SettingsRepository,
            advancedSettings: AdvancedSettingsRepository,
            socketRepository: SocketRepository,
            chat: ChatStorage,
            chatDraftManager: ChatDraftManager
        ): Repository = createRepository(
            domainRepository, remoteHttp, preferences, contacts, settingsRepository, advancedSettings, socketRepository, chat, chatDraftManager
        )

        /**
         * The Repository constructor takes the RemoteRepository first, then the DomainRepository,
         * and the draft manager before the advanced settings. Every type here is distinct, so a swap of two
         * different types fails to compile, but the positions must keep matching the constructor.
         */
        private fun createRepository(
            domainRepository: DomainRepository,
            remoteHttp: RemoteRepository,
            preferences: PreferencesStorage,
            contacts: ContactStorage,
            settingsRepository: SettingsRepository,
            advancedSettings: AdvancedSettingsRepository,
            socketRepository: SocketRepository,
            chat: ChatStorage,
            chatDraftManager: ChatDraftManager
        ): Repository = Repository(
            remoteHttp,
            domainRepository,
            preferences,
            contacts,
            settingsRepository,
            chatDraftManager,
            advancedSettings,
            socketRepository,
            chat
        )
    }

    /**
     * Registers a single Helper built with no arguments, so every lookup returns that same
     * instance.
     */
    internal object HelperModule : Function1<Module, Unit> {
        override fun invoke(module: Module) = defineModules(module)

        private fun defineModules(module: Module) {
            module.single(definition = HelperFactory)
        }

        private object HelperFactory : Function2<Scope, ParametersHolder, Helper> {
            override fun invoke(scope: Scope, params: ParametersHolder): Helper =
                provideHelper(
                )
        }

        private fun provideHelper(): Helper = createHelper()
        private fun createHelper(): Helper =
            Helper(
            )
    }

    internal object StorageModule : Function1<Module, Unit> {
        override fun invoke(module: Module) = defineModules(module)

        /**
         * The customer's session, ids and init data share "hc.sdk.sp"; the options and settings from
         * the server sit in "hc.sdk.settings", where the notification receiver reads them too.
         */
        private fun defineModules(module: Module) {
            // A factory, so each lookup of ChatStorage builds a new instance, unlike the singles
            // that follow.
            module.factory(definition = StorageFactory)
            // Each qualifier is also the file name, so three separate preference files exist. Each
            // file is opened once because these definitions are singles.
            module.single(named("hc.sdk.sp"), definition = SdkPreferencesFactory)
            module.single(named("hc.sdk.settings"), definition = SettingsPreferencesFactory)
            module.single(named("hc.sdk.settings.a"), definition = LegacySettingsFactory)
            // DomainRepository, PreferencesStorage and ContactStorage all receive the same
            // "hc.sdk.sp" object. Keys written by one are visible to the others, so their key
            // names must not overlap.
            module.single { DomainRepository(get(named("hc.sdk.sp"))) }
            module.single { PreferencesStorage(get(named("hc.sdk.sp"))) }
            module.single { ContactStorage(get(named("hc.sdk.sp"))) }
            module.single { SettingsRepository(get(named("hc.sdk.settings"))) }
            // Only AdvancedSettingsRepository reads the "hc.sdk.settings.a" file.
            module.single { AdvancedSettingsRepository(get(named("hc.sdk.settings.a"))) }
            // The argument is resolved from the constructor's parameter type, so that type needs
            // an unqualified definition.
            module.single { ChatDraftManager(get()) }
        }

        internal object StorageFactory : Function2<Scope, ParametersHolder, ChatStorage> {
            override fun invoke(scope: Scope, params: ParametersHolder): ChatStorage =
                createChatService()
        }

        private fun createChatService(): ChatStorage = ChatStorage()

        internal object SdkPreferencesFactory : Function2<Scope, ParametersHolder, SharedPreferences> {
            override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences =
                openPreferences(
                    context = scope.androidContext(),
                    name = "hc.sdk.sp"
                )
        }

        internal object SettingsPreferencesFactory : Function2<Scope, ParametersHolder, SharedPreferences> {
            override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences =
                openPreferences(
                    context = scope.androidContext(),
                    name = "hc.sdk.settings"
                )
        }

        internal object LegacySettingsFactory : Function2<Scope, ParametersHolder, SharedPreferences> {
            override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences =
                openPreferences(
                    context = scope.androidContext(),
                    name = "hc.sdk.settings.a"
                )
        }

        /**
         * MODE_PRIVATE keeps the file readable only by this app. Opening a name that has no file
         * yet returns empty preferences, and the file is created on the first write.
         */
        private fun openPreferences(context: Context, name: String): SharedPreferences =
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * Clients are factories and services are singles, so each service keeps the OkHttpClient that
     * was built for it when it was first resolved. Every client reuses the one shared Cache and
     * the one Gson.
     */
    internal object NetworkModule : Function1<Module, Unit> {
        override fun invoke(module: Module) = defineModules(module)

        /**
         * AuthApi runs on the "auth" client, which has no AuthInterceptor. AuthInterceptor itself
         * needs this AuthApi, so adding it to that client would make Koin resolve the same chain
         * again and again.
         */
        private object AuthServiceProvider : Function2<Scope, ParametersHolder, AuthApi> {
            override fun invoke(scope: Scope, params: ParametersHolder): AuthApi =
                provideAuthService(
                    gson = scope.get<Gson>(),
                    client = scope.get<OkHttpClient>(named("auth"))
                )

            }

        /**
         * The device Api and the organization Api share both the type Api and the base URL; the
         * client qualifier is the only thing that tells them apart.
         */
        private object DeviceApiProvider : Function2<Scope, ParametersHolder, Api> {
            override fun invoke(scope: Scope, params: ParametersHolder): Api =
                provideApi(
                    gson = scope.get<Gson>(),
                    client = scope.get<OkHttpClient>(named("device"))
                )

        }

        /**
         * The video component gets the "video" client, which has the cache but neither
         * SessionInterceptor nor AuthInterceptor.
         */
        private object VideoApiProvider : Function2<Scope, ParametersHolder, SdkComponent> {
            override fun invoke(scope: Scope, params: ParametersHolder): SdkComponent =
                provideSdkComponent(
                    context = scope.androidContext(),
                    client = scope.get<OkHttpClient>(named("video"))
                )

        }

        private object OrganizationApiProvider : Function2<Scope, ParametersHolder, Api> {
            override fun invoke(scope: Scope, params: ParametersHolder): Api =
                provideApi(
                    gson = scope.get<Gson>(),
                    client = scope.get<OkHttpClient>(named("organization"))
                )
        }

        /**
         * Backs the "device" client: cache, then SessionInterceptor over DomainRepository, then
         * AuthInterceptor.
         */
        private object SessionProvider : Function2<Scope, ParametersHolder, OkHttpClient> {
            override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient =
                createOkHttpClient(
                    cache = scope.get<Cache>(),
                    domainRepository = scope.get<DomainRepository>(),
                    authInterceptor = scope.get<AuthInterceptor>()
                )

        }

        /**
         * Only the shared cache is set; no SessionInterceptor or AuthInterceptor is added to this
         * client.
         */
        private object VideoProvider : Function2<Scope, ParametersHolder, OkHttpClient> {
            override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient =
                createOkHttpClient(
                    cache = scope.get<Cache>()
                )

        }

        /**
         * Backs the "auth" client: cache and SessionInterceptor, with no AuthInterceptor.
         */
        private object SessionWithCredentialsProvider : Function2<Scope, ParametersHolder, OkHttpClient> {
            override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient =
                createOkHttpClient(
                    cache = scope.get<Cache>(),
                    domainRepository = scope.get<DomainRepository>()
                )

        }

        private object SessionDefaultProvider : Function2<Scope, ParametersHolder, OkHttpClient> {
            override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient =
                createOkHttpClient(
                    cache = scope.get<Cache>(),
                    domainRepository = scope.get<DomainRepository>(),
                    authInterceptor = scope.get<AuthInterceptor>()
                )

        }

        /**
         * Both Api arguments have the same type, so swapping device and organization here would
         * still compile. The qualifiers are the only guard on which service goes where.
         */
        private object RemoteProvider : Function2<Scope, ParametersHolder, RemoteRepository> {
            override fun invoke(scope: Scope, params: ParametersHolder): RemoteRepository =
                provideAggregator(
                    api = scope.get<Api>(named("device")),
                    apiForOrganization = scope.get<Api>(named("organization")),
                    kb = scope.get<KnowledgeBaseApi>(named("kb")),
                    gateway = scope.get<BotApi>(named("gateway"))
                )

            }

        /**
         * KnowledgeBaseApi uses the crunch base URL but the "organization" client, so its requests
         * also pass through SessionInterceptor and AuthInterceptor.
         */
        private object KbProvider : Function2<Scope, ParametersHolder, KnowledgeBaseApi> {
            override fun invoke(scope: Scope, params: ParametersHolder): KnowledgeBaseApi =
                provideKbService(
                    gson = scope.get<Gson>(),
                    client = scope.get<OkHttpClient>(named("organization"))
                )

            }

        /**
         * BotApi also runs on the "organization" client, with the gateway base URL.
         */
        private object GatewayProvider : Function2<Scope, ParametersHolder, BotApi> {
            override fun invoke(scope: Scope, params: ParametersHolder): BotApi =
                provideGatewayService(
                    gson = scope.get<Gson>(),
                    client = scope.get<OkHttpClient>(named("organization"))
                )

            }

        private object GsonProvider : Function2<Scope, ParametersHolder, Gson> {
            override fun invoke(scope: Scope, params: ParametersHolder): Gson =
                provideGson(
                )
        }

        /**
         * AuthInterceptor is a single, so every client that adds it shares this one instance.
         */
        private object AuthProvider : Function2<Scope, ParametersHolder, AuthInterceptor> {
            override fun invoke(scope: Scope, params: ParametersHolder): AuthInterceptor =
                provideAuth(
                    authApi = scope.get<AuthApi>(named("auth")),
                    domainRepository = scope.get<DomainRepository>(),
                    contactStorage = scope.get<ContactStorage>(),
                    preferencesStorage = scope.get<PreferencesStorage>()
                )

        }

        private object CacheProvider : Function2<Scope, ParametersHolder, Cache> {
            override fun invoke(scope: Scope, params: ParametersHolder): Cache =
                provideCache(
                    context = scope.androidContext()
                )

        }

        private fun provideSdkComponent(
            context: Context,
            client: OkHttpClient
        ): SdkComponent = createSdkComponent(
            context = context,
            client = client
        )

        private fun provideCache(
            context: Context
        ): Cache = createCache(
            context = context
        )

        private fun provideGson() : Gson = createGson()

        private fun provideAuth(
            authApi: AuthApi,
            domainRepository: DomainRepository,
            contactStorage: ContactStorage,
            preferencesStorage: PreferencesStorage
        ): AuthInterceptor = createAuthInterceptor(
            authApi = authApi,
            domainRepository = domainRepository,
            contactStorage = contactStorage,
            preferencesStorage = preferencesStorage
        )

        private fun provideAggregator(
            api: Api,
            apiForOrganization: Api,
            kb: KnowledgeBaseApi,
            gateway: BotApi
        ): RemoteRepository =
            createAggregator(
                api = api,
                apiForOrganization = apiForOrganization,
                kb = kb,
                gateway = gateway
            )

        /**
         * The URL is read once, when the service is created. A later change to domain or to the
         * system property does not reach a service that already exists.
         */
        private fun provideAuthService(
            gson: Gson,
            client: OkHttpClient
        ): AuthApi =
            createAuthService(
                url = getDpsUrl(),
                gson = gson,
                client = client
            )

        private fun provideApi(gson: Gson, client: OkHttpClient): Api =
            createApi(
                url = getDpsUrl(),
                gson = gson,
                client = client
            )

        private fun provideGatewayService(
            gson: Gson,
            client: OkHttpClient
        ): BotApi =
            createGatewayService(
                url = getGatewayUrl(),
                gson = gson,
                client = client
            )

        private fun provideKbService(gson: Gson, client: OkHttpClient): KnowledgeBaseApi =
            createKbService(
                url = getDpsCrunchUrl(),
                gson = gson,
                client = client
            )

        // Each optional part is added only when given; request logging is added only in debug mode.
        private fun createOkHttpClient(
            cache: Cache? = null,
            domainRepository: DomainRepository? = null,
            interceptor: Interceptor? = null,
            authInterceptor: AuthInterceptor? = null
        ): OkHttpClient {

            // Connect, read and write each time out after 3 minutes, which is 180 seconds.
            val clientBuilder = OkHttpClient.Builder().apply {
                    val timeoutMinutes = 3.toLong()
                    val timeUnit = TimeUnit.MINUTES
                    connectTimeout(timeoutMinutes, timeUnit)
                    readTimeout(timeoutMinutes, timeUnit)
                    writeTimeout(timeoutMinutes, timeUnit)
                }

            cache?.apply {
                clientBuilder.cache(this)
            }

            // SessionInterceptor is the first interceptor added, so on each request it runs before
            // the extra, auth and logging interceptors.
            domainRepository?.apply {
                clientBuilder.addInterceptor(
                    SessionInterceptor(this)
                )
            }

            interceptor?.apply {
                clientBuilder.addInterceptor(this)
            }

            // AuthInterceptor is added after SessionInterceptor, so it receives the request as
            // SessionInterceptor passed it on.
            authInterceptor?.apply {
                clientBuilder.addInterceptor(this)
            }


            // The logger is added last, so it records each request after every earlier interceptor
            // has changed it. BODY level logs headers and full bodies. The flag is read when a
            // client is built, and clients are factories, so a client built after the flag changes
            // follows the new value.
            if (DebugMode.isEnabled) {
                clientBuilder.addInterceptor(
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
            }

            return clientBuilder.build()
        }

        private fun createSdkComponent(
            context: Context,
            client: OkHttpClient
        ): SdkComponent {
            // The debug setting copies DebugMode once, when this single is first built.
            val builder = SdkComponent.Builder()
            builder.applicationContext(context)
            builder.httpClient(client)
            builder.enabled(true)
            builder.debug(DebugMode.isEnabled)
            return builder.build()
        }

        /**
         * The maximum size is 10 * 1024 * 1024 = 10,485,760 bytes in the app's cache directory.
         * OkHttp removes the least recently used entries when stored data goes past that size.
         */
        private fun createCache(
            context: Context
        ): Cache = Cache(context.cacheDir, (10 * 1024 * 1024).toLong())

        /**
         * TimeData and NMessage are read by their own deserializers, and enums go through
         * LowercaseEnumTypeAdapterFactory. IDENTITY keeps JSON keys equal to the Kotlin field
         * names, so renaming a field changes the key it maps to. Lenient mode accepts some
         * non-standard JSON that strict parsing would reject.
         */
        private fun createGson(): Gson = GsonBuilder()
            .registerTypeAdapter(
                TimeData::class.java,
                TimeDataDeserializer()
            )
            .registerTypeAdapter(
                NMessage::class.java,
                NMessageItemDeserializer()
            )
            .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .setLenient()
            .create()

        private fun createAuthInterceptor(
            authApi: AuthApi,
            domainRepository: DomainRepository,
            contactStorage: ContactStorage,
            preferencesStorage: PreferencesStorage
        ): AuthInterceptor = AuthInterceptor(
            authApi,
            domainRepository,
            contactStorage,
            preferencesStorage
        )

        private fun createAggregator(
            api: Api,
            apiForOrganization: Api,
            kb: KnowledgeBaseApi,
            gateway: BotApi
        ): RemoteRepository =
            RemoteRepository(
                api,
                apiForOrganization,
                kb,
                gateway
            )

        private fun createAuthService(
            url: String,
            gson: Gson,
            client: OkHttpClient
        ): AuthApi =
            createRetrofitService(
                url = url,
                gson = gson,
                client = client,
                type = AuthApi::class.java
            )

        private fun createApi(
            url: String,
            gson: Gson,
            client: OkHttpClient
        ): Api =
            createRetrofitService(
                url = url,
                gson = gson,
                client = client,
                type = Api::class.java
            )

        private fun createGatewayService(
            url: String,
            gson: Gson,
            client: OkHttpClient
        ): BotApi =
            createRetrofitService(
                url = url,
                gson = gson,
                client = client,
                type = BotApi::class.java
            )

        private fun createKbService(
            url: String,
            gson: Gson,
            client: OkHttpClient
        ): KnowledgeBaseApi =
            createRetrofitService(
                url = url,
                gson = gson,
                client = client,
                type = KnowledgeBaseApi::class.java
            )

        /**
         * Each call builds a separate Retrofit with Gson conversion and the coroutine call
         * adapter, which lets service methods return Deferred results. Retrofit rejects a base URL
         * that has a path but no trailing slash, so a server URL with a path must end in "/".
         */
        private fun <T : Any> createRetrofitService(
            url: String,
            gson: Gson,
            client: OkHttpClient,
            type: Class<T>
        ): T =
            Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(
                    GsonConverterFactory.create(gson)
                )
                .addCallAdapterFactory(
                    CoroutineCallAdapterFactory()
                )
                .client(client)
                .build()
                .create(type)

        private fun defineModules(module: Module) {
            // This is a single, so every client shares one Cache: OkHttp allows only one Cache
            // object on a directory (context.cacheDir).
            module.single(definition = CacheProvider)

            module.single(definition = GsonProvider)

            module.single(definition = AuthProvider)

            // Each lookup of a client builds a new OkHttpClient. The Api singles below resolve
            // their clients once each, so the "organization" client is built three times: for the
            // organization Api, for KnowledgeBaseApi and for BotApi.
            module.factory(named("device"), definition = SessionProvider)

            module.factory(named("video"), definition = VideoProvider)

            // The "organization" client carries SessionInterceptor and the AuthInterceptor. The
            // "organization" Api, KnowledgeBaseApi and BotApi all use it.
            module.factory(named("organization"), definition = SessionDefaultProvider)

            module.factory(named("auth"), definition = SessionWithCredentialsProvider)

            // Service qualifiers reuse the client names but belong to different types, so "device"
            // on Api and "device" on OkHttpClient are separate keys.
            module.single(named("device"), definition = DeviceApiProvider)

            module.single(named("organization"), definition = OrganizationApiProvider)

            module.single(named("auth"), definition = AuthServiceProvider)

            module.single(named("kb"), definition = KbProvider)

            module.single(named("gateway"), definition = GatewayProvider)

            module.single(definition = VideoApiProvider)

            // Has no qualifier, so RemoteRepository is looked up by type. Its first lookup also
            // builds the device, organization, kb and gateway services.
            module.single(definition = RemoteProvider)
        }
    }
}

/**
 * Read by the URL getters each time they run. Set it before the first service lookup, because a
 * built Retrofit keeps its base URL.
 */
var domain: String = "com"
/**
 * Only getDpsCrunchUrl reads this value.
 */
var crunchDomain: String = "com"

/**
 * The "hc.server.url" system property, when set, is the one host of the REST, knowledge-base,
 * gateway and socket calls (a local chat server); otherwise each has its own.
 */
internal val serverUrl: String? get() = System.getProperty("hc.server.url")

/**
 * Each getter returns the system property whenever it is set. Otherwise it returns a fixed host
 * ending in the current domain or crunchDomain, so changing domain alters only that ending.
 */
fun getGatewayUrl(): String = serverUrl ?: "https://gateway.synevik.$domain"
fun getDpsCrunchUrl(): String = serverUrl ?: "https://_dps_.crunch.$crunchDomain"
fun getDpsUrl(): String = serverUrl ?: "https://_dps_.synevik.$domain"

/**
 * Declares no definitions, so loading it adds nothing to the graph.
 */
val repositoryModule: Module = module {
}

/** The view models of the SDK's screens. */
val contextFactoryModule: Module = module {
    // Each view model gets the Android context, and its other arguments are resolved from their
    // constructor types. Each of those types therefore needs an unqualified definition.
    viewModel { ChatListPresenter(androidContext(), get()) }
    viewModel { ChatsViewModel(androidContext(), get()) }
    // ChatViewModel resolves three dependencies by type.
    viewModel { ChatViewModel(androidContext(), get(), get(), get()) }
    viewModel { ArticleViewModel(androidContext(), get()) }
}

val databaseModule: Module = module {
    // The database is a single, and the RoomRepository single below wraps that same instance.
    single {
        // Passes false for useInMemory.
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
    // The view model behind SyneVikFacade: one for the SDK
    single { SyneVikViewModel(androidContext(), get(), get()) }
}

val deviceModule: Module = module {
    // Named lookups choose the device Api and the gateway BotApi from NetworkModule. Any other
    // qualifier would supply a different Api or fail to resolve.
    single {
        createDeviceRepository(
            androidContext(),
            get(named("device")),
            get(named("gateway")),
        )
    }
}

/**
 * Builds the MessagesSender with the device Api as controller and the sender argument fixed to
 * "customer".
 */
private fun createDeviceRepository(
    context: Context,
    controller: Api,
    gateway: BotApi
): MessagesSender {
    return MessagesSender(
        context, controller, gateway, sender = "customer"
    )
}

val videoModule: Module = module {
}

val sessionModule: Module = module {
}
