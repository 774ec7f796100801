/*
 * An immutable settings object that only its Builder can create. Fields left unset stay null or
 * false.
 */
package o4

import android.content.Context
import okhttp3.OkHttpClient

/** The SDK's media loading setup: the app context, its own HTTP client, and its flags. */
class SdkComponent private constructor(
    val context: Context?,
    val client: OkHttpClient?,
    val isEnabled: Boolean,
    val isDebug: Boolean
) {
    class Builder {
        private var context: Context? = null
        private var client: OkHttpClient? = null
        private var enabled = false
        private var debug = false

        /**
         * Keeps the application context and not the context passed in, so no activity is held.
         */
        fun applicationContext(context: Context) = apply { this.context = context.applicationContext }
        fun httpClient(client: OkHttpClient) = apply { this.client = client }
        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        /**
         * A builder with no calls to its setters gives no context, no client, and both flags
         * false.
         */
        fun build() = SdkComponent(context, client, enabled, debug)
    }
}
