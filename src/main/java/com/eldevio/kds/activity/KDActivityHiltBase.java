/*
 * Connects KDActivity to Dagger Hilt. It lazily creates a single ActivityComponentManager, asks
 * that manager's component to inject the activity's fields the first time a context becomes
 * available, and routes the default ViewModel factory through Hilt's activity factory.
 */
package com.eldevio.kds.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class KDActivityHiltBase extends AppCompatActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile so the double-checked lock in getComponentManager gives every thread the one
     * manager it created.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Registering in the constructor makes injection run inside ComponentActivity's onCreate, so
     * fields are set by the time super.onCreate returns.
     */
    KDActivityHiltBase() {
        registerInjector();
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void injectOnce() {
        // The flag turns later callbacks into no-ops; the cast requires this instance to be a
        // KDActivity.
        if (!injected) {
            injected = true;
            ((KDActivityInjector) generatedComponent()).inject(((KDActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    private void registerInjector() {
        // Register an OnContextAvailableListener to inject the correct activity
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectOnce();
                    }
                });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
