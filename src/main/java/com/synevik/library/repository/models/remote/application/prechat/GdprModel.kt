package com.synevik.library.repository.models.remote.application.prechat

/**
 * Both flags default to true, yet the default null URL makes getEnabledState return false.
 */
class GdprModel(
    private val isEnabled: Boolean = true,
    private val isEnabledOffline: Boolean = true,
    private val url: String? = null
) {

    // Enabled for the given online state only when a non-blank URL is set
    fun getEnabledState(online: Boolean): Boolean {
        return when (online) {
            true -> isEnabled && !url.isNullOrBlank()
            false -> isEnabledOffline && !url.isNullOrBlank()
        }
    }

    fun getUrl(): String? {
        return url
    }

    /**
     * Returns the raw flag and skips the URL check.
     */
    fun isEnabled(): Boolean {
        return isEnabled
    }

    fun isEnabledOffline(): Boolean {
        return isEnabledOffline
    }
}
