/*
 * Declaring T out lets Loading and Error, typed on Nothing, stand in for any LoadingState<T>.
 */
package com.synevik.library.repository.models

/** A page being loaded, loaded with its data, or failed. */
sealed class LoadingState<out T> {
    object Loading : LoadingState<Nothing>()
    class Loaded<T>(val data: T) : LoadingState<T>()
    class Error(val error: Throwable? = null) : LoadingState<Nothing>()
}
