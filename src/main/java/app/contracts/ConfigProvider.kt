/*
 * Declares a single accessor that supplies the application configuration object.
 */
package app.contracts

import config.AppConfig as Config

interface ConfigProvider {
    fun getConfig(): Config
}
