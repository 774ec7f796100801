/*
 * Base for asynchronous results; subclasses override only the outcomes they need.
 */
package com.synevik.library.core

abstract class Callback<T> {

    open fun onSuccess(result: T) {}
    open fun onError(message: String) {}

}
