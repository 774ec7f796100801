/*
 * Receives Firebase pushes and routes them. Messages that SyneVikExt recognises are logged and
 * shown as a notification built from HCPushDataModel. All other messages go out as an
 * ON_FIREBASE_NOTIFICATION event carrying the RemoteMessage. A new token triggers
 * SyneVik.updateUser with the current user.
 */
package com.synevik.library.core

import app.utils.ContextUtils
import app.utils.sendEventWithParcelables
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import logging.Logger

class HCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        try {
            if (SyneVikExt.isSyneVikMessage(remoteMessage)) {
                Logger.log("", "got push: ${remoteMessage.data}")
                ContextUtils.showNotification(this, HCPushDataModel(remoteMessage))
            } else {
                // Non-library pushes reach the host app under the REMOTE_MESSAGE key instead of
                // being displayed.
                sendEventWithParcelables(this, SyneVik.Event.ON_FIREBASE_NOTIFICATION,
                        mapOf("REMOTE_MESSAGE" to remoteMessage))
            }
        } catch (e: Exception) {
            // Failures while classifying or displaying are printed and swallowed, so the service
            // keeps running.
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        SyneVik.updateUser(SyneVik.user)
    }
}
