/*
 * Holds one AppConfig, created when the object is first used, and reads its ping flag.
 */
package appconfig

import config.AppConfig

object AppConfigHolder {

    private val config = AppConfig()

    fun config() = config

    fun isPingEnabled() = config.isPingEnabled
}
