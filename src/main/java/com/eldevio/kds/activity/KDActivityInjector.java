/*
 * Contract the Hilt component implements to fill a KDActivity's injected fields.
 */
package com.eldevio.kds.activity;

public interface KDActivityInjector {
    void inject(KDActivity unsafeInjectActivity);
}
