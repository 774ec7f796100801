/*
 * Context-level helpers for connectivity, dp conversion, colour lookup and the SDK's push
 * notifications. showNotification makes sure the channel exists and then sends the push as an
 * ordered broadcast with HcNotificationReceiver as the final receiver; cancelNotification and
 * prepareForLogout undo it by dropping entries from HcNotificationReceiver.pendingMessages and
 * cancelling the notification ids they are keyed by.
 */
package app.utils

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.net.NetworkCapabilities
import android.util.TypedValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.push.HcNotificationReceiver
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.repository.models.push.HCPushDataModel
import kotlin.math.roundToInt

object ContextUtils {

    fun isNetworkAvailable(context: Context): Boolean {
        // A missing service, no active network or no capabilities all read as offline; only the
        // INTERNET capability is checked, not whether the network was validated.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    /**
     * Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, giving 26.
     */
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** A colour from a theme attribute, or from a colour resource when the id is not an attribute. */
    fun resolveColor(context: Context, id: Int): Int {
        val value = TypedValue()
        // resolveAttribute fails when id is not a theme attribute, which sends it to the
        // colour-resource path below.
        if (context.theme.resolveAttribute(id, value, true)) {
            // An attribute pointing at a colour resource, such as a selector, has a resourceId and
            // is loaded from it; an attribute holding a literal colour has resourceId 0 and keeps
            // the colour in data.
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
        // Here id must name a colour resource, otherwise the lookup throws.
        return ContextCompat.getColor(context, id)
    }

    fun getThemeColor(context: Context, id: Int): Int = resolveColor(context, id)

    /**
     * Wraps the raw push in HCPushDataModel and shows it, with extra intents only when given.
     */
    fun showNotification(context: Context, message: RemoteMessage, extraIntents: List<Intent>?) =
        showNotification(context, HCPushDataModel(message), extraIntents)

    /**
     * Shows an SDK push on the SDK's notification channel. The push goes out as an ordered
     * broadcast ("com.synevik.sdk.PUSH"), so a receiver of the app can keep it from showing;
     * HcNotificationReceiver, last, posts the notification.
     */
    fun showNotification(context: Context, data: HCPushDataModel, extraIntents: List<Intent>? = null) {
        // Channels exist only from API 26; creating one again with the same id leaves the existing
        // channel in place apart from its name, so this runs on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "com.synevik.sdk.ANDROID.customer",
                context.getString(R.string.hc_notification_channel_title),
                NotificationManager.IMPORTANCE_HIGH
            )
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        // setPackage limits delivery to this app's receivers; the model travels as the "data"
        // extra.
        val intent = Intent("com.synevik.sdk.PUSH").setPackage(context.packageName).putExtra("data", data)
        // The broadcast starts with result code RESULT_OK, which earlier receivers may change; the
        // HcNotificationReceiver passed here, holding extraIntents, runs after all of them.
        context.sendOrderedBroadcast(intent, null, HcNotificationReceiver(extraIntents), null, Activity.RESULT_OK, null, null)
    }

    /** Removes a chat's notifications: its own and the one that all chat pushes share. */
    fun cancelNotification(context: Context, chatId: Int) {
        // Both ids go through the same two steps, so the shared id's pending entry and
        // notification are dropped on every call, not only for this chat.
        for (id in listOf(chatId, HcNotificationReceiver.CHAT_NOTIFICATION_ID)) {
            HcNotificationReceiver.pendingMessages.remove(id)
            NotificationManagerCompat.from(context).cancel(id)
        }
    }

    /** Removes the SDK's notifications, which belong to the user signing out. */
    fun prepareForLogout(context: Context) {
        val pending = HcNotificationReceiver.pendingMessages
        // Cancelling does not change pending, so indexing by keyAt stays valid through the loop;
        // notifications whose ids are not keys in pending stay posted.
        for (i in 0 until pending.size()) {
            NotificationManagerCompat.from(context).cancel(pending.keyAt(i))
        }
        // Cleared only after every key has been cancelled.
        pending.clear()
    }
}
