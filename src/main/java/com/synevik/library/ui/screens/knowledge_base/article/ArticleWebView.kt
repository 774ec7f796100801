/*
 * Shows knowledge-base article HTML in a WebView and adds styling and image taps to it.
 * loadArticle first rewrites the HTML for loadData. While the page loads, image requests are
 * fetched through Coil, resized to the view width and re-encoded. When a page finishes, addScripts
 * loads a stylesheet, base64-encodes it and injects it with a javascript: URL, together with an
 * optional dark-theme class and click handlers on images. The injected code reports back through
 * the object that setListener registers under CALLBACK_NAME, and setTheme only counts if it is
 * called before a page finishes.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import com.synevik.library.core.options.design.HCTheme
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.utils.ColorUtils
import app.utils.ContextUtils.resolveColor as getColor
import app.utils.scaledSize

/**
 * The view is its own coroutine scope on the main dispatcher, so addScripts can read the
 * stylesheet off the main thread and call loadUrl back on it.
 */
@SuppressLint("SetJavaScriptEnabled")
class ArticleWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), CoroutineScope {

    /**
     * Checked with containsMatchIn against every intercepted request URL, so a match anywhere in
     * the URL sends that request through Coil instead of WebView's own loader.
     */
    private val imageUrlPattern =
            Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:(?:\\.png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")

    private var listener: Listener? = null
    private var scriptCallback: ScriptBridge? = null
    /**
     * Read only in addScripts when a page finishes, so setTheme has to run before then; it
     * defaults to light, which adds no dark-theme class.
     */
    private var lightTheme = true

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    init {
        setBackgroundColor(Color.TRANSPARENT)
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            // Image requests are loaded through Coil and scaled to the view width
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                // A null url never matches and goes to the default handling.
                return if (imageUrlPattern.containsMatchIn(url.orEmpty())) {

                    val imageRequest = ImageRequest.Builder(context)
                            .data(url)
                            .allowHardware(false)
                            .build()

                    // shouldInterceptRequest must return its response synchronously, so the Coil
                    // load is awaited on the thread WebView calls it on.
                    val drawable = runBlocking {
                        Coil.imageLoader(context).execute(imageRequest).drawable
                    }

                    if (drawable != null) {
                        // The target width is the view's current width, and scaledSize turns the
                        // drawable's intrinsic width and height into the matching height for that
                        // width.
                        val width = this@ArticleWebView.width
                        val height = drawable.run {
                            scaledSize(
                                    intrinsicWidth.toFloat(),
                                    intrinsicHeight.toFloat(),
                                    width
                            )
                        }

                        val bitmap = drawable.toBitmap(width, height)

                        WebResourceResponse(
                                "image/gif",
                                "UTF-8",
                                encodeBitmap(bitmap, Bitmap.CompressFormat.PNG)
                        )
                    } else super.shouldInterceptRequest(view, url)

                } else super.shouldInterceptRequest(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs after every finished load, so styles and image handlers are injected again
                // for each page.
                addScripts()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Every navigation goes to the listener and is then cancelled by returning true,
                // so links never open inside this view; with no listener nothing happens, and a
                // null url arrives as the string "null".
                listener?.onLinkClicked(url.toString())
                return true
            }
        }
        webChromeClient = WebChromeClient()
    }

    /**
     * The old bridge is unregistered and cleared so that it drops its pending onScriptLoaded post
     * and stops forwarding; a new bridge is registered only for a non-null listener, and page
     * JavaScript can see it only after the next load.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener

        removeJavascriptInterface(CALLBACK_NAME)
        scriptCallback?.clear()
        scriptCallback = null

        if (listener != null) {
            ScriptBridge(listener).apply {
                scriptCallback = this
                addJavascriptInterface(this, CALLBACK_NAME)
            }
        }
    }

    fun setTheme(theme: HCTheme) {
        // Only stores whether the message-area background is light; the result is applied the next
        // time a page finishes.
        lightTheme = ColorUtils.isLight(getColor(context, theme.messageArea.backgroundColor))
    }

    fun loadArticle(data: String) {
        loadData(fixProtocolRelativeUrls(data), "text/html; charset=utf-8", "UTF-8")
    }

    /**
     * Compresses the whole bitmap into memory at quality 80 and returns a stream over those bytes;
     * lossless formats such as PNG ignore the quality value.
     */
    private fun encodeBitmap(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat): InputStream {
        return ByteArrayOutputStream().let {
            bitmap.compress(compressFormat, 80, it)
            it.toByteArray().inputStream()
        }
    }

    /**
     * Builds one javascript: URL that decodes the base64 CSS with atob into a new style element in
     * head, notifies the bridge, and adds the dark-theme class to body when the theme is dark;
     * base64 keeps quotes and newlines in the CSS from breaking the single-quoted JS string.
     */
    private fun buildScript(style: String, isLightTheme: Boolean): String {
        return StringBuilder().apply {
            append(
                "javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var style = document.createElement('style');" +
                        "style.type = 'text/css';" +
                        "style.innerHTML = window.atob('$style');" +
                        "parent.appendChild(style);"
            )
            // Comes after appendChild, so the listener is notified once the stylesheet is
            // attached.
            append("${CALLBACK_NAME}.onScriptLoaded();")
            if (!isLightTheme) {
                append(
                    "var body = document.body; " +
                            "body.classList.add(\"dark-theme\");"
                )
            }
            append("})()")
        }.toString()
    }

    private fun addScripts() {
        // The fetch runs on IO, and the loadUrl calls after it resume on Main through this scope's
        // dispatcher.
        launch {
            val style = withContext(Dispatchers.IO) {
                // The network stylesheet is tried first and the bundled kb.css asset on any error;
                // if that also fails, the outer catch sets style to an empty string, so the
                // injected style element has no content.
                try {
                    try {
                        URL("https://styles.example/assets/css/sdk/main.min.css")
                            .openStream()
                            .buffered()
                            .use { it.readBytes() }
                    } catch (e: Exception) {
                        //fallback
                        context.assets.open("kb.css")
                            .buffered()
                            .use { it.readBytes() }
                    }.let {
                        // NO_WRAP keeps the output on one line so it fits inside the JS string
                        // literal.
                        Base64.encodeToString(it, Base64.NO_WRAP)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            try {
                // Style first, then image handlers; both act on the DOM as it is now, so images
                // added to the page later get no click handler.
                loadUrl(buildScript(style, lightTheme))
                loadUrl(buildImageClickScript())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Gives each img element present when this runs an onclick that passes its resolved src to the
     * bridge's onImageClicked.
     */
    private fun buildImageClickScript(): String {
        return "javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].pos = i;" +
                "imgs[i].onclick=function(){" +
                "${CALLBACK_NAME}.onImageClicked(this.src);" +
                "}" +
                "}" +
                "})()"
    }

    private fun fixProtocolRelativeUrls(article: String): String {
        return article
                .replace(
                        Regex("#"),
                        "%23"
                )
                .replace(
                        "src=\"//",
                        "src=\"https://"
                )
    }

    /**
     * onLinkClicked and onScriptLoaded arrive on the main thread. onImageSelected arrives on the
     * JavaScript bridge thread.
     */
    interface Listener {
        fun onLinkClicked(url: String)
        fun onScriptLoaded()
        fun onImageSelected(src: String)
    }

    /**
     * Exposed to page JavaScript; its annotated methods run on WebView's bridge thread, so
     * onScriptLoaded hops to the main looper while onImageClicked calls the listener directly on
     * that thread.
     */
    class ScriptBridge(
            private var listener: Listener?
    ) {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * One shared Runnable lets clear cancel a pending post by identity, and it reads listener
         * when it runs, so a cleared bridge notifies nobody.
         */
        private val scriptLoadedTask = Runnable {
            listener?.onScriptLoaded()
        }

        fun clear() {
            handler.removeCallbacks(scriptLoadedTask)
            listener = null
        }

        @JavascriptInterface
        fun onImageClicked(src: String) {
            listener?.onImageSelected(src)
        }

        // Notifies the listener shortly after the injected script has run
        @JavascriptInterface
        fun onScriptLoaded() {
            // Each call queues another run 500 ms later without removing earlier ones, so two
            // calls within that time notify twice.
            handler.postDelayed(scriptLoadedTask, 500)
        }
    }


    companion object {
        /**
         * Global name of the bridge in page JavaScript; the registration in setListener and every
         * generated script use it, so they stay in step.
         */
        private const val CALLBACK_NAME = "AndroidCallback"
    }
}
