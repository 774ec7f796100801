/*
 * id is only an alias of appId, so equality covers organization, appId and secret.
 */
package com.synevik.library.repository.models.local

/** The organization and application the SDK was started for, with its secret. */
data class InitModel(
    val organization: String,
    val appId: Int,
    val secret: String
) {
    val id: Int get() = appId
}
