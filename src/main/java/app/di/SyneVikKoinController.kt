package app.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * The SDK's own Koin container, apart from any Koin the host app starts: the SDK's screens,
 * services and workers get their objects from it.
 */
object SyneVikKoinController {

    /**
     * Together with context, this decides in start whether the existing container can be reused.
     */
    private var application: KoinApplication? = null
    private var context: Context? = null

    /**
     * Starts the container on [context]'s application; a container already started on that
     * application is kept.
     */
    @Synchronized
    fun start(context: Context): Koin {
        // Keying on the application context means two activities of one app share a container, and
        // no activity is kept alive by it.
        val appContext = context.applicationContext
        // The same application context returns the existing container. A different one closes the
        // old container before a new one is built.
        application?.let { if (this.context == appContext) return it.koin else it.close() }
        this.context = appContext
        // Built with koinApplication rather than a global start, so the host's own Koin is left
        // untouched. The result is stored before its koin is returned, and Synchronized stops two
        // callers from building two containers.
        return koinApplication {
            androidContext(appContext)
            modules(
                module {
                    DependencyModules.RepositoryModule(this)
                    DependencyModules.HelperModule(this)
                    DependencyModules.StorageModule(this)
                    DependencyModules.NetworkModule(this)
                },
                repositoryModule, contextFactoryModule, databaseModule, authModule, apiFacadeModule,
                deviceModule, videoModule, sessionModule
            )
        }.also { application = it }.koin
    }

    /**
     * This only reads the container and fails until start has run at least once.
     */
    fun getKoin(): Koin = application?.koin ?: error("The SDK's container is not started")
}
