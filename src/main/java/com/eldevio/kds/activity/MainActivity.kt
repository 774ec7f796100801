/*
 * Hosts the signed-in app: a bottom navigation bar swaps BusinessFragment and SettingsFragment in
 * fragment_container, and a flexible in-app update check runs each time the activity is created.
 * onCreate adds the home fragment directly on a fresh start and attaches the tab listener only
 * afterwards. After that, tab taps reach switchFragment through a post delayed by 100 ms. This
 * activity is the update manager's handler, and once a download finishes it offers a snackbar to
 * apply the update. If the terms are not yet agreed, PolicyTandC opens above this screen.
 */
package com.eldevio.kds.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.business.BusinessFragment
import business.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.shopman.kds.R
import com.eldevio.kds.helper.SyneVikHelper
import com.eldevio.kds.helper.SharedPrefs
import chat.config.WhiteLabelConfig
import eu.dkaratzas.android.inapp.update.Constants
import eu.dkaratzas.android.inapp.update.InAppUpdateManager
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus
import locale.LocaleWrapper

class MainActivity : AppCompatActivity(), InAppUpdateManager.InAppUpdateHandler {

    private lateinit var message: TextView

    private lateinit var navigationView: BottomNavigationView
    private lateinit var fragmentManager: FragmentManager
    private lateinit var currentFragment: Fragment
    private lateinit var updateManager: InAppUpdateManager

    /**
     * Each tap creates a new fragment instance that replaces whatever is shown. An unknown item id
     * leaves currentFragment unchanged, so the current fragment is replaced by itself. Both tabs
     * force the action bar visible.
     */
    private fun switchFragment(item: MenuItem) {
        when (item.itemId) {
            R.id.navigation_home -> {
                currentFragment = BusinessFragment.newInstance("", "")
                val actionBar = supportActionBar
                actionBar!!.show()
            }
            R.id.navigation_settings -> {
                val actionBar = supportActionBar
                actionBar!!.show()
                currentFragment = SettingsFragment.newInstance("", "")
            }
        }

        fragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, currentFragment)
            .commit()
    }

    /**
     * Only a finished download is acted on. The indefinite snackbar stays until dismissed or until
     * its action is tapped, which calls completeUpdate.
     */
    override fun onInAppUpdateStatus(status: InAppUpdateStatus) {
        if (status.isDownloaded) {
            val snackbar = Snackbar.make(
                window.decorView.findViewById(android.R.id.content),
                getString(R.string.message_update_ready),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(getString(R.string.action_apply_update)) { view ->
                onUpdateApplyClicked(view)
            }
            snackbar.show()
        }
    }

    override fun onInAppUpdateError(code: Int, error: Throwable) {
        // Update errors are ignored.
    }

    fun openSplashScreen() {
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar)
        )
        message = findViewById(R.id.message)
        navigationView = findViewById(R.id.navigation)
        // resumeUpdates(true) lets an update already in progress continue, and status and errors
        // come back to this activity through handler(this).
        updateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
            .resumeUpdates(true)
            .mode(Constants.UpdateMode.FLEXIBLE)
            .useCustomNotification(true)
            .handler(this)
        updateManager.checkForAppUpdate()
        // This runs before the listener is attached, so it doesn't trigger switchFragment. The
        // home fragment is added directly below instead, unless the activity is recreated: the
        // fragment manager then restores the fragment shown, and the bar its tab.
        navigationView.setSelectedItemId(R.id.navigation_home)
        fragmentManager = supportFragmentManager
        currentFragment = BusinessFragment.newInstance("", "")
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(
                R.id.fragment_container, currentFragment
            ).commit()
        }
        navigationView.setOnNavigationItemSelectedListener { item ->
            onNavigationItemSelected(item)
        }

        // Checked every time onCreate runs, and MainActivity stays open beneath the terms screen.
        if (!SharedPrefs.getTermsAgreed(this)) {
            startActivity(Intent(this, PolicyTandC::class.java))
        }

        // updateUser runs only outside white-label builds, while setupHelp runs in both.
        if (!WhiteLabelConfig.isWhiteLabel(this)) {
            SyneVikHelper.updateUser()
        }
        SyneVikHelper.setupHelp(this)
    }

    /**
     * Returning true marks the tapped item selected at once. The fragment swap follows 100 ms
     * later on the thread that created the Handler.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        Handler().postDelayed(
            {
                switchFragment(item)
            },
            100
        )
        return true
    }

    private fun onUpdateApplyClicked(view: View) {
        updateManager.completeUpdate()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

    companion object {
        /**
         * Request code passed to the in-app update manager's builder.
         */
        const val REQ_CODE_VERSION_UPDATE = 530
    }
}
