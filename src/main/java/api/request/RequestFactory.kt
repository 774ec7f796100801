/*
 * Builds an OkHttp Request from a widget URL, token, language and chat id, any of which may be
 * null.
 */
package api.request

import okhttp3.Request

interface RequestFactory {
    fun buildRequest(widgetUrl: String?, token: String?, language: String?, chatId: String?): Request
}
