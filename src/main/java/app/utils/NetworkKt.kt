/*
 * Extension form of ContextUtils.isNetworkAvailable for calls on a Context.
 */
package app.utils

import android.content.Context

fun Context.isNetworkAvailable(): Boolean = ContextUtils.isNetworkAvailable(this)
