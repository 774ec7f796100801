/*
 * Lets the user pick a KDS type for a business and opens KDSActivity for it. The bid and bname
 * extras this screen was started with are forwarded unchanged, together with a type of after or
 * table, so KDSActivity receives them only if the caller set them here. The online and all options
 * only show a coming-soon toast. The white-tinted up arrow closes the screen. The tutorial link
 * opens a help page in a Custom Tab, except in white-label builds, where it is hidden.
 */
package com.eldevio.kds.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import com.shopman.kds.R
import com.eldevio.kds.helper.SyneVikHelper
import chat.config.WhiteLabelConfig
import locale.LocaleWrapper

class SelectTypeActivity : AppCompatActivity(){
    /**
     * Opens the help page in a Custom Tab with a coloured toolbar. It is bound as the tutorial
     * click handler only outside white-label builds.
     */
    private fun openTypeInfo(view: View) {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(Color.parseColor("#4169E1"))
        val customTabsIntent = builder.build()

        customTabsIntent.launchUrl(
            this,
            Uri.parse("https://help.example/kds-kitchen-display-system#what-are-kds-types")
        )
    }

    /**
     * Opens KDSActivity with type after. This screen stays on the back stack, so pressing back in
     * KDSActivity returns here.
     */
    private fun openAfterBillFlow(view: View) {
               val intent=Intent(this, KDSActivity::class.java)
        intent.putExtra("bid",getIntent().getStringExtra("bid"))
        intent.putExtra("bname",getIntent().getStringExtra("bname"))
        intent.putExtra("type", "after")
        startActivity(intent)
    }

    /**
     * Same as openAfterBillFlow except that the type extra is table.
     */
    private fun openTableFlow(view: View) {
        val intent=Intent(this, KDSActivity::class.java)
        intent.putExtra("bid",getIntent().getStringExtra("bid"))
        intent.putExtra("bname",getIntent().getStringExtra("bname"))
        intent.putExtra("type", "table")
        startActivity(intent)
    }

    private fun showOnlineComingSoon(view: View) {
        Toast.makeText(this, getString(R.string.message_coming_soon), Toast.LENGTH_LONG).show()
    }

    private fun showAllComingSoon(view: View) {
        Toast.makeText(this, getString(R.string.message_coming_soon), Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_type)

        val toolbar=findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        // The stock back arrow is tinted white with SRC_ATOP, so it keeps its shape but takes the
        // white colour.
        val upArrow =
            resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        upArrow.setColorFilter(
            resources.getColor(R.color.white),
            PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        toolbar.setNavigationOnClickListener { view ->
            closeScreen(view)
        }

        if (WhiteLabelConfig.isWhiteLabel(this)) {
            findViewById<View>(R.id.tutorial).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tutorial).setOnClickListener { view ->
                openTypeInfo(view)
            }
        }

        SyneVikHelper.setupHelp(this)

        findViewById<View>(R.id.afterBill).setOnClickListener { view ->
            openAfterBillFlow(view)
        }

        findViewById<View>(R.id.table).setOnClickListener { view ->
            openTableFlow(view)
        }

        findViewById<View>(R.id.online).setOnClickListener { view ->
            showOnlineComingSoon(view)
        }
        findViewById<View>(R.id.all).setOnClickListener { view ->
            showAllComingSoon(view)
        }
    }

    /**
     * Bound to the toolbar navigation click, so the up arrow acts like back.
     */
    private fun closeScreen(view: View) {
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }
}
