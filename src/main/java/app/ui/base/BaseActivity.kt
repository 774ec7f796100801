package app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.di.SyneVikKoinController
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import theme.ThemeController

abstract class BaseActivity : AppCompatActivity(), KoinComponent {

    /**
     * Resolved on first access: from the activity's own scope when it is a KoinScopeComponent,
     * otherwise from the root scope.
     */
    @OptIn(KoinInternalApi::class)
    protected val themeController: ThemeController by lazy(KoinPlatformTools.defaultLazyMode()) {
        if (this is KoinScopeComponent) {
           scope.get<ThemeController>(ThemeController::class, null, null)
        } else {
            getKoin().scopeRegistry.rootScope.get<ThemeController>(ThemeController::class, null, null)
        }
    }

    /**
     * Lookups go through the SDK's own container rather than the global Koin context.
     */
    override fun getKoin(): Koin = SyneVikKoinController.getKoin()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before initViews so views inflated there use this theme.
        setTheme(R.style.HcSdkTheme)
        initViews()
    }

    protected open fun initViews() {}

    /** Paints the screen in the SDK theme; the screens call it once their views exist. */
    open fun applyTheme(theme: HCTheme) {}
}
