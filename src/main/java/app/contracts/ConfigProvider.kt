package app.contracts

import config.Config

/**
 * Contract for any source that supplies the current Config.
 */
interface ConfigProvider {
    fun getConfig(): Config
}
