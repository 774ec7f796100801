/*
 * Supplies the application's dependency component and injects into the application once at
 * startup. The component is built through the supplier when the manager first needs it, and
 * onCreate runs injection before super.onCreate so injected fields are set before the rest of
 * startup.
 */
package com.eldevio.kds.helper;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltBaseApplication extends Application implements GeneratedComponentManager<Object> {

    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    // Runs only when the component manager first needs the component, and wraps
                    // this application as the context module.
                    return DaggerAppComponent.builder().appModule(new ApplicationContextModule(HiltBaseApplication.this)).build();
                }
            });
    private boolean injected = false;

    public final ApplicationComponentManager getComponentManager() {
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Injects the application's dependencies only once.
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ConfigInjector) generatedComponent()).inject((Config) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }
}
