/*
 * Contract the Hilt component implements to fill a KDSActivity's injected fields.
 */
package com.eldevio.kds.activity;

public interface KDSActivityInjector {
    void inject(KDSActivity unsafeInjectActivity);
}
