/*
 * Handles inline replies typed into a notification. An intent with action hc_action_reply yields
 * the text from RemoteInput. That text is sent to the chat, the chat is marked read, and its
 * notification is cancelled. Dependencies come through getKoin from the SyneVikKoinController
 * container. The service is never bound and stops itself after every command.
 */
package com.synevik.library.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.RemoteInput
import app.remote.RemoteRepository
import app.utils.ContextUtils
import app.di.SyneVikKoinController as DiContainer
import kotlinx.coroutines.launch
import logging.Logger
import messaging.MessagesSender
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HcMessageSenderService : Service(), KoinComponent {

    private val messageSender: MessagesSender by inject()

    private val chatReader: RemoteRepository by inject()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "hc_action_reply") {
            val remoteInput = RemoteInput.getResultsFromIntent(intent)
            if (remoteInput != null) {
                val input: String? = remoteInput.getString("HC_EXTRA_TEXT_REPLY")
                // If the extra is missing, the chat id falls back to 0; the same id also selects
                // the notification to cancel.
                val chatId = intent.getIntExtra("HC_EXTRA_ITEM_ID", 0)
                val isBroadcast = intent.getBooleanExtra("HC_IS_BROADCAST", false)
                if (input != null) {
                    messageSender.sendText(chatId, input)
                    // The broadcast flag is passed as readChat's closeChat argument.
                    readChat(chatId, isBroadcast)
                    ContextUtils.cancelNotification(this,
                            chatId)
                }
            }

        }
        // stopSelf(startId) stops the service only if no newer start request has arrived, so
        // overlapping replies are not cut short.
        stopSelf(startId)
        return super.onStartCommand(intent, flags, startId)
    }


    private fun readChat(chatId: Int, closeChat: Boolean) {
        // Reading runs on messageSender's coroutine scope, so onStartCommand returns without
        // waiting; errors are logged rather than thrown.
        messageSender.launch {
            try {
                chatReader.readChat(chatId, closeChat)
            } catch (e: Exception) {
                Logger.logError("HcMessageSenderService", e)
            }
        }
    }

    override fun getKoin(): Koin {
        return DiContainer.getKoin()
    }
}
