/*
 * Declares the hook that injects dependencies into the Config application object.
 */
package com.eldevio.kds.helper;

public interface ConfigInjector {
  void inject(Config app);
}
