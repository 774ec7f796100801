/*
 * Runs sign-in through the FirebaseUI flow and, once it succeeds, creates or updates the signed-in
 * user's profile document before opening MainActivity. onCreate launches the sign-in screen right
 * away, and the result comes back to onActivityResult under RC_SIGN_IN. On success, control passes
 * to startAccountSetup, then saveUserProfile, then openMainScreen, and each step starts only from
 * the previous Firestore task's success listener. Cancels and failures only show messages and
 * leave this screen in place. progressBar tracks the steps: 10 after sign-in returns OK and 70
 * once account setup starts.
 */
package com.eldevio.kds.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.shopman.kds.R
import com.eldevio.kds.helper.FirestoreRefs
import com.eldevio.kds.model.UserProfile
import locale.LocaleWrapper
import java.util.Arrays
import java.util.Date
import java.util.Locale

class LandingActivity : AppCompatActivity() {

    private var signingIn: Boolean = false
    private lateinit var progressBar: ProgressBar


    /**
     * Loads the user's document keyed by the Firebase uid and passes the snapshot on to
     * saveUserProfile. It runs only after a RESULT_OK sign-in, when currentUser is expected to be
     * set; a null user makes the !! throw.
     */
    private fun startAccountSetup(data: Intent?) {
        Toast.makeText(
            applicationContext,
            getString(R.string.message_account_setup_in_progress),
            Toast.LENGTH_LONG
        ).show()
        // The IdpResponse is read again from the same result Intent, and saveUserProfile takes the
        // email from it.
        val response = IdpResponse.fromResultIntent(data)
        progressBar.progress = 70
        val reference = FirestoreRefs.usersCollection

        val user = FirebaseAuth.getInstance().currentUser

        reference
            .document(user!!.uid)
            .get()
            .addOnSuccessListener { documentSnapshot -> saveUserProfile(response, documentSnapshot) }
    }

    /**
     * An existing document is loaded as the base so its stored fields carry over, while a missing
     * one starts a fresh UserProfile with setcAt applied, so setcAt runs only on the first save.
     * Either way, setoId, email, setuAt and name are refreshed on every sign-in.
     */
    private fun saveUserProfile(response: IdpResponse?, documentSnapshot: DocumentSnapshot) {
        val userProfile: UserProfile = if (documentSnapshot.exists()) {
            documentSnapshot.toObject(UserProfile::class.java)!!
        } else {
            val newProfile = UserProfile()
            newProfile.setcAt()
            newProfile
        }
        userProfile.setoId(FirestoreRefs.getCurrentUserId(applicationContext))
        // Email is lowercased with Locale.ROOT so the stored value does not vary with the device
        // language; a null email stays null.
        userProfile.email = response!!.email?.lowercase(Locale.ROOT)
        userProfile.setuAt()
        // Any exception while reading the display name is swallowed, leaving name as loaded or as
        // the new profile's default.
        try {
            val user = FirebaseAuth.getInstance().currentUser
            userProfile.name = user!!.displayName
        } catch (ignored: Exception) {
        }

        // Writes userProfile.child with merge, so only the keys in that map overwrite the document
        // and any other stored fields are kept. The main screen opens only after the write
        // succeeds.
        FirestoreRefs.usersCollection
            .document(FirestoreRefs.getCurrentUserId(applicationContext))
            .set(userProfile.child, SetOptions.merge())
            .addOnSuccessListener { aVoid: Void? ->
                openMainScreen(aVoid)
            }
    }

    /**
     * finish removes this screen, so pressing back in MainActivity does not return to sign-in.
     */
    private fun openMainScreen(aVoid: Void?) {
        startActivity(Intent(this@LandingActivity, MainActivity::class.java))
        finish()
    }

    private lateinit var auth: FirebaseAuth
    private lateinit var authStateListener: FirebaseAuth.AuthStateListener

    private var startTime: Long = 0

    /**
     * Logs a landing_page analytics event each time onCreate runs, with startTime as a string
     * under the key uid.
     */
    private fun logLandingEvent() {
        val bundle = Bundle()
        bundle.putBoolean("landingPage", true)
        bundle.putString("uid", "$startTime")
        FirebaseAnalytics.getInstance(this).logEvent("landing_page", bundle)
    }


    /**
     * Only logs whether a user is signed in; navigation is driven by onActivityResult, not by this
     * listener.
     */
    private fun onAuthStateChanged(
        firebaseAuth: FirebaseAuth
    ) {
        val user = firebaseAuth.currentUser
        if (user != null) {
            Log.d(TAG, "onAuthStateChanged:signed_in:${user.uid}")
        } else {
            Log.d(TAG, "onAuthStateChanged:signed_out")
        }
    }

    /**
     * A snackbar needs an anchor view, so when nothing has focus the message is dropped, though
     * the failure toast in onActivityResult still shows.
     */
    private fun showSnackbar(message: Int) {
        if (currentFocus != null) {
            Snackbar.make(currentFocus!!, message, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Offers Google and email sign-in with the app's terms and privacy links, logo and theme.
     * Smart Lock credential saving is off while hints stay on, and the result arrives in
     * onActivityResult with RC_SIGN_IN.
     */
    fun startSignIn() {
        startActivityForResult(
            AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(
                    Arrays.asList(
                        AuthUI.IdpConfig.GoogleBuilder().build(),
                        AuthUI.IdpConfig.EmailBuilder().build()
                    )
                )
                .setTosAndPrivacyPolicyUrls(getString(R.string.config_tandc_url), getString(R.string.config_privacy_url))
                .setLogo(R.drawable.brand_kds_512)
                .setTheme(R.style.AppThemeFirebaseAuth)
                .setIsSmartLockEnabled(false, true)
                .build(), RC_SIGN_IN
        )
    }

    @Suppress("JoinDeclarationAndAssignment")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val response: IdpResponse? = IdpResponse.fromResultIntent(data)

            if (resultCode == Activity.RESULT_OK) {
                // Successfully signed in
                progressBar.visibility = View.VISIBLE
                progressBar.progress = 10
                signingIn = true
                // Hides the getLayout view while the profile is being saved.
                findViewById<View>(R.id.getLayout).visibility = View.GONE
                startAccountSetup(data)
                return
            } else {
                // This toast appears for every failure, before the case-specific snackbar below;
                // with a null response it reads Unknown.
                Toast.makeText(
                    this,
                    response?.error?.message ?: "Unknown",
                    Toast.LENGTH_LONG
                ).show()
                when {
                    response == null -> {
                        // User pressed back button
                        showSnackbar(R.string.sign_in_cancelled)
                        return
                    }
                    // A non-null response on this path is taken to carry an error, hence the !! on
                    // error.
                    response.error!!.errorCode == ErrorCodes.NO_NETWORK -> {
                        showSnackbar(R.string.no_internet_connection)
                        return
                    }
                }
                // Reached for any other error code, which is also logged with its exception.
                showSnackbar(R.string.unknown_error)
                Log.e(TAG, "Sign-in error: ", response.error)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        // Initialize FirebaseAuth
        auth = FirebaseAuth.getInstance()
        // Set before logLandingEvent, which reads it.
        startTime = Date().time
        logLandingEvent()
        progressBar = findViewById(R.id.pb)

        // Built here but registered only in onStart and removed in onStop, so it listens only
        // while the activity is started.
        authStateListener = FirebaseAuth.AuthStateListener {
            firebaseAuth ->
            onAuthStateChanged(firebaseAuth)
        }

        startSignIn()
    }

    override fun onDestroy() {
        super.onDestroy()
        println("**onDestroy")
    }

    override fun onPause() {
        super.onPause()
        println("**onPause")
    }

    override fun onResume() {
        super.onResume()
        println("**onResume ")
    }

    override fun onStart() {
        super.onStart()
        // Add authentication state change listener.
        auth.addAuthStateListener(authStateListener)
        println("**onStart")
    }

    override fun onStop() {
        super.onStop()
        println("**onStop")
        // Skips removal if onCreate never got as far as building the listener.
        if (::authStateListener.isInitialized) {
            auth.removeAuthStateListener(authStateListener)
        }
    }

    companion object {
        private const val TAG = "LandingActivity"

        /**
         * Id to identify sign in requests.
         */
        const val RC_SIGN_IN = 123
    }

    /**
     * Every resource this activity loads goes through the context returned by LocaleWrapper.wrap.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }
}
