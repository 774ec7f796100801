/*
 * Contract the Hilt component implements to fill an OldActivity's injected fields.
 */
package com.eldevio.kds.activity;

public interface OldActivityInjector {
    void inject(OldActivity unsafeInjectActivity);
}
