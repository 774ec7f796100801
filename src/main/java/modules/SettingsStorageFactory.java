/*
 * Lets Java callers get the settings store from the PrefsStoreProvider Kotlin object through its
 * INSTANCE.
 */
package modules;

import android.content.Context;

import app.settings.PrefsStoreProvider;
import storage.SettingsStorage;

/**
 * Provides the app's SettingsStorage: the "default" preferences.
 */
public final class SettingsStorageFactory {

  /**
   * Prevents instances, because the class only serves its static method.
   */
  private SettingsStorageFactory() {
  }

  public static SettingsStorage provideSettingsStorage(Context context) {
    return PrefsStoreProvider.INSTANCE.createStore(context);
  }
}
