/*
 * Shows a full-screen splash for one second, then opens LandingActivity when no Firebase user is
 * signed in, or MainActivity when one is. In both cases it finishes itself, so pressing back never
 * returns here.
 */
package com.eldevio.kds.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.shopman.kds.R
import locale.LocaleWrapper

class SplashScreenActivity : AppCompatActivity() {

    private fun navigateToLanding() {
        startActivity(Intent(this, LandingActivity::class.java))
        finish()
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        val decorView = window.decorView
        // Hides both the status bar and the navigation bar while the splash shows.
        val uiOptions = (
            View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )
        decorView.systemUiVisibility = uiOptions
        // The signed-in check runs once, here, before the delay, and the chosen screen opens 1000
        // ms later.
        if (FirebaseAuth.getInstance().currentUser == null) {
            Handler().postDelayed(
                {
                    navigateToLanding()
                },
                1000
            )
        } else {
            Handler().postDelayed(
                {
                    navigateToMain()
                },
                1000
            )
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

}
