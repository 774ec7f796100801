/*
 * Shows help in one of two ways, chosen by the launching intent. With a "type" extra it maps the
 * value to a page under the configured docs base URL, passes that URL to KdsUtils.openUrl and then
 * closes itself on the first onResume. With a "chatWebUrl" extra and a network connection, it
 * builds a chat URL from the signed-in Firebase user, the stored player and business ids and the
 * whitelabel id, and loads it into an AdvancedWebView. When the chat config string is not
 * "enabled", the activity finishes before any layout is set.
 */
package com.eldevio.kds.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.shopman.kds.R
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.helper.SharedPrefs
import im.delight.android.webview.AdvancedWebView
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

/**
 * Using AvancedWebView library
 */

class HelpActivity : AppCompatActivity(), AdvancedWebView.Listener {

    /**
     * Assigned in onCreate after the layout is set, and stays null when onCreate returns early
     * because chat is disabled.
     */
    private var webView: AdvancedWebView? = null

    /**
     * Recomputed on every read from the ConnectivityManager; false when there is no active network
     * or it is not connected.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //check chat enabled status
        val isChatEnabled = getString(R.string.config_chat_enabled_status)
        // The comparison is exact and case-sensitive, so any other value, including "Enabled",
        // ends the activity before setContentView and leaves webView null.
        if (isChatEnabled != "enabled") {
            finish()
            return
        }

        setContentView(R.layout.activity_help)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // The back arrow goes through onBackPressed so that docs mode closes the same way, while
        // the close view always finishes directly.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<View>(R.id.close).setOnClickListener { finish() }
        webView = findViewById(R.id.webview)
        webView!!.setCookiesEnabled(true)
        // Registers this activity both as the host AdvancedWebView needs and as the listener for
        // the page callbacks below.
        webView!!.setListener(this, this)
        WebView.setWebContentsDebuggingEnabled(false)

        Locale.getDefault().language.equals("hi", ignoreCase = true)
        Locale.getDefault().language.equals("es", ignoreCase = true)
        Locale.getDefault().language.equals("fr", ignoreCase = true)

        val type = intent.getStringExtra("type")
        val docsBaseUrl = getString(R.string.config_synevik_docs_baseurl)

        if (type != null && docsBaseUrl.isNotBlank()) {
            // Matched ignoring case, and several types share the root page. An unmatched type
            // opens nothing, but the activity still finishes in onResume.
            if (type.equals("main", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)
            } else if (type.equals("sales", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/sales", this)
            } else if (type.equals("analytics", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/reports", this)
            } else if (type.equals("createBusiness", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)
            } else if (type.equals("businessSettings", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/business-settings", this)
            } else if (type.equals("gendralSettings", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/general-settings", this)
            } else if (type.equals("today", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)
            } else if (type.equals("staff", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/staff-management", this)
            } else if (type.equals("dashboard", ignoreCase = true)) {
                KdsUtils.openUrl("https://" + docsBaseUrl + "/more-tab", this)
            }

            // Runs after the chain above, not instead of it, and matches case-sensitively, so
            // "printer" opens the /printer page and "Printer" opens nothing. No key here overlaps
            // the chain, so at most one URL opens per launch.
            when (type) {
                "VariantProfitTracking" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantModifier" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantExpiryTracking" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantDiscount" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantTag" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantRecipe" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantStockTracking" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "printer" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/printer", this)

                "VariantNote" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantLevelTax" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)

                "VariantBarcodeScan" -> KdsUtils.openUrl("https://" + docsBaseUrl + "/", this)
            }
        } else if (intent.getStringExtra("chatWebUrl") != null) {
            val chatWebUrl = intent.getStringExtra("chatWebUrl")
            val title = findViewById<TextView>(R.id.title)
            title.setText(R.string.help_chat)
            // Without a connection only a toast is shown and the web view stays empty.
            if (isNetworkAvailable) {
                val whitelabelId = getString(R.string.config_whitelabel_id)
                // Signed-in users get identifying query parameters; otherwise only a fixed name
                // and the whitelabel id are sent.
                if (FirebaseAuth.getInstance().currentUser != null) {
                    var name = ""
                    if (!FirebaseAuth.getInstance().currentUser!!.displayName.isNullOrEmpty()) {
                        name = FirebaseAuth.getInstance().currentUser!!.displayName!!
                        try {
                            name = URLEncoder.encode(name, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }

                    var email = ""
                    if (FirebaseAuth.getInstance().currentUser!!.email != null) {
                        email = Uri.encode(FirebaseAuth.getInstance().currentUser!!.email)
                    }
                    // Built from the raw display name and encoded once by Uri.encode below; a null
                    // name gives "KDS : ".
                    val chatName = "KDS : " + FirebaseAuth.getInstance().currentUser!!.displayName.orEmpty()
                    val ids = "&id=" + FirebaseAuth.getInstance().currentUser!!.uid + "&pid=" + SharedPrefs.getPlayerId(this)
                    val bid = "&bid=" + SharedPrefs.getBusinessId(this)
                    val phone = "&phone=" + "" + "&email=" + email + "&wlid=" + whitelabelId
                    // Example: user Ann with uid u1 gives
                    // chatWebUrl?name=KDS%20%3A%20Ann&id=u1&pid=<player>&bid=<business>&phone=&email=<encoded
                    // email>&wlid=<whitelabel id>, and the phone value is always empty.
                    val url = chatWebUrl + "?name=" + Uri.encode(chatName) + ids + bid + phone

                    webView!!.loadUrl(url)
                } else {
                    val url = chatWebUrl + "?name=" +
                            Uri.encode("POS : LOGIN SCREEN") + "&wlid=" + whitelabelId
                    webView!!.loadUrl(url)
                }
            } else {
                Toast.makeText(applicationContext, R.string.internet_disconnected, Toast.LENGTH_SHORT).show()
            }

        }
    }


    /**
     * The AdvancedWebView.Listener page callbacks only print an empty line, and
     * onExternalPageRequest does nothing.
     */
    override fun onPageStarted(url: String, favicon: Bitmap?) {
        println()
    }

    override fun onPageFinished(url: String) {
        println()
    }

    override fun onPageError(errorCode: Int, description: String, failingUrl: String) {
        println()
    }

    override fun onDownloadRequested(url: String, suggestedFilename: String, mimeType: String, contentLength: Long, contentDisposition: String
                                     , userAgent: String) {
        println()
    }


    override fun onExternalPageRequest(url: String) {
    }


    /**
     * Forwards results to the web view so the library can deliver results of activities it started
     * back to the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        println()
        webView!!.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onResume() {
        // onResume also runs right after onCreate, so a "type" launch finishes as soon as it first
        // resumes, after openUrl has already been called.
        if (intent.getStringExtra("type") != null) {
            finish()
        }
        super.onResume()
    }


    override fun onBackPressed() {
        // Docs mode closes outright, and chat mode uses the default back handling.
        if (intent.getStringExtra("type") != null) {
            finish()
            return
        }
        super.onBackPressed()
    }
}
