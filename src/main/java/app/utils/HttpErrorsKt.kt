/*
 * Classifies an exception by HTTP status: true only for a Retrofit HttpException with 401 or 403,
 * or with 400 or 404; anything else gives false.
 */
package app.utils

import retrofit2.HttpException

fun Exception.isUnauthorizedOrForbidden(): Boolean {
    if (this is HttpException) {
        if (code() == 401 || code() == 403) {
            return true
        }
    }
    return false
}

fun Exception.isBadRequestOrNotFound(): Boolean {
    if (this is HttpException) {
        if (code() == 400 || code() == 404) {
            return true
        }
    }
    return false
}
