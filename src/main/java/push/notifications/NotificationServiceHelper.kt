/*
 * Turns Firebase Messaging's callback-based token Tasks into suspend functions for getting and
 * deleting the push token. Each call wraps a Task in suspendCancellableCoroutine and hands the
 * continuation to small listener classes. Every resume is guarded by isActive, so a second
 * callback or a cancelled caller never resumes the continuation twice. getToken first checks that
 * a FirebaseApp has been initialised, then converts every failure into an empty string.
 * deleteToken has no such fallback.
 */
package push.notifications

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import java.io.IOException
import kotlin.coroutines.resumeWithException

class NotificationServiceHelper {

    suspend fun getToken(context: Context): String {
        // Without an initialised app there is nothing to ask for a token, so the call returns
        // early with an empty string.
        if (!isFirebaseInitialized(context)) {
            Logger.log("HCLog", "Firebase disabled")
            return ""
        }
        // A null token and any exception, including one resumed from a listener, both become an
        // empty string, so callers cannot tell a missing token from an error.
        return try {
            fetchToken() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private suspend fun fetchToken(): String? =
        suspendCancellableCoroutine { cancellableContinuation: CancellableContinuation<String?> ->
            try {
                // Both listeners watch the same Task, and whichever runs first resumes the
                // continuation; the isActive checks turn the other into a no-op.
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener(TokenSuccessListener(cancellableContinuation))
                    .addOnFailureListener(TokenFailureListener(cancellableContinuation))
            } catch (e: Exception) {
                // Return error if not cancelled
                if (cancellableContinuation.isActive) cancellableContinuation.resumeWithException(
                    e
                )
            }
        }

    suspend fun deleteToken() {
        // Only the Firebase classes are checked here, whereas getToken also requires an
        // initialised app.
        if (!isFirebaseAvailable())
            return
        suspendCancellableCoroutine { cancellableContinuation: CancellableContinuation<Unit> ->
            try {
                FirebaseMessaging.getInstance().deleteToken()
                    .addOnCompleteListener(DeleteSuccessListener(cancellableContinuation))
                    .addOnFailureListener(DeleteFailureListener(cancellableContinuation))

                // Resumes right away without waiting for the listeners
                if (cancellableContinuation.isActive) cancellableContinuation.resumeWith(
                    Result.success(
                        value = Unit
                    )
                )
            } catch (e: IOException) {
                e.printStackTrace()
                if (cancellableContinuation.isActive) cancellableContinuation.resumeWithException(
                    e
                )
            }
        }
    }

    /**
     * A ClassNotFoundException while referencing the FirebaseApp class is taken to mean Firebase
     * is absent.
     */
    private fun isFirebaseAvailable(): Boolean {
        return try {
            FirebaseApp::class.java
            true
        } catch (exception: ClassNotFoundException) {
            false
        }
    }

    fun isFirebaseInitialized(context: Context): Boolean {
        if (isFirebaseAvailable()) {
            // True only when at least one FirebaseApp has been initialised for this context.
            return FirebaseApp.getApps(context).isNotEmpty()
        }
        return false
    }


    private class TokenSuccessListener(private val continuation: CancellableContinuation<String?>) :
        OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            try {
                // task.result is read before isSuccessful is checked, so a failed task throws here
                // and the catch resumes it as a failure. A successful task yields its token, which
                // may be null.
                val token = task.result.takeIf { task.isSuccessful }
                if (continuation.isActive) continuation.resumeWith(Result.success(token))
            } catch (e: Exception) {
                if (continuation.isActive) continuation.resumeWith(
                    Result.failure(e)
                )
            }
        }
    }

    private class TokenFailureListener(private val continuation: CancellableContinuation<String?>) :
        OnFailureListener {
        override fun onFailure(e: Exception) {
            // Resumes getToken's suspension with the exception, which getToken then maps to an
            // empty string.
            if (continuation.isActive) continuation.resumeWithException(e)
        }
    }

    private class DeleteSuccessListener(private val continuation: CancellableContinuation<Unit>) :
        OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            try {
                // Resumes with success whether or not the task succeeded; the isActive check skips
                // this once deleteToken's immediate resume has already run.
                if (continuation.isActive) continuation.resumeWith(Result.success(Unit))
            } catch (e: Exception) {
                if (continuation.isActive) continuation.resumeWith(
                    Result.failure(e)
                )
            }
        }
    }

    private class DeleteFailureListener(private val continuation: CancellableContinuation<Unit>) :
        OnFailureListener {
        override fun onFailure(e: Exception) {
            if (continuation.isActive) continuation.resumeWithException(e)
        }
    }
}
