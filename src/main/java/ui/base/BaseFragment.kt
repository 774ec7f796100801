/*
 * Base for fragments that resolves Koin dependencies from a shared controller, runs
 * initBeforeViews, initViews and initObservers in that order after onViewCreated, and manages a
 * back-press callback. While the parent fragment manager holds more than one back stack entry,
 * back pops an entry. Otherwise the callback disables itself and hands the press to the activity.
 */
package ui.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.di.SyneVikKoinController
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools
import theme.ThemeController

abstract class BaseFragment : Fragment(), KoinComponent {

    @OptIn(KoinInternalApi::class)
    private val themeControllerLazy = lazy(KoinPlatformTools.defaultLazyMode()) {
        val component: KoinComponent = this
        if (component is KoinScopeComponent) {
            component.scope.get<ThemeController>(ThemeController::class, null, null)
        } else {
            component.getKoin().scopeRegistry.rootScope.get<ThemeController>(ThemeController::class, null, null)
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (hasBackStackEntries()) {
                navigateBack()
            } else {
                // The callback is disabled first so that the activity's dispatcher does not route
                // this press back into this same callback.
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun getKoin(): Koin = SyneVikKoinController.getKoin()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBeforeViews()
        initViews()
        initObservers()
    }

    protected open fun initBeforeViews() {
    }

    /**
     * More than one entry is needed; with a single entry, a count of 1 gives false.
     */
    open fun hasBackStackEntries(): Boolean = parentFragmentManager.backStackEntryCount > 1

    abstract fun initViews()

    abstract fun initObservers()

    open fun onBackStackEmpty() {
    }

    protected val themeController get() = themeControllerLazy.value

    open fun registerBackCallback(enabled: Boolean) {
        // The callback is tied to viewLifecycleOwner, so this must be called once the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        backPressedCallback.isEnabled = enabled
    }

    open fun refreshBackCallbackLater() {
        // Posted to the main looper so the back stack count is read only after work already queued
        // there has run.
        Handler(Looper.getMainLooper()).post { updateBackCallback() }
    }

    private fun updateBackCallback() {
        val enabled = hasBackStackEntries()
        backPressedCallback.isEnabled = enabled
    }

    open fun navigateBack() {
        parentFragmentManager.popBackStack()
        if (parentFragmentManager.backStackEntryCount < 1) {
            onBackStackEmpty()
        }
    }

    interface Callback {
        fun onComplete()
    }
}
