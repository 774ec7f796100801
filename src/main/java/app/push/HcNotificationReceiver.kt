/*
 * Turns a push broadcast into a system notification. onReceive stores the NotificationManager,
 * reads an HCPushDataModel from the "data" extra and loads the theme from saved options JSON. It
 * then shows a notification only when the broadcast result code is RESULT_OK. showNotification
 * picks the large-icon bitmap, and postNotification adds the message to a per-notification-id list
 * in the shared companion SparseArray. buildNotification then renders the whole list, and the
 * builders below attach the tap intent and, when allowed, a reply action routed to
 * HcMessageSenderService. Because postNotification reads notificationManager and theme, onReceive
 * must assign both before any notification is built.
 */
package app.push

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.app.TaskStackBuilder
import androidx.core.graphics.drawable.IconCompat
import chat.Block
import com.synevik.library.R.color as ColorIds
import com.synevik.library.R.drawable as DrawableIds
import com.synevik.library.R.string as StringIds
import app.utils.ContextUtils
import app.utils.MessageFormatter
import app.utils.TextFormatter
import app.utils.createPlaceholderBitmap
import app.utils.loadBitmap
import com.google.gson.GsonBuilder
import com.synevik.library.core.HcMessageSenderService
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory

/**
 * Receives push data and shows it as notifications
 */
internal class HcNotificationReceiver(
    private val extraIntents: List<Intent>? = null
) : BroadcastReceiver() {

    /**
     * Companion state belongs to the class, not to one receiver instance, so messages cached by
     * one broadcast are still there for the next within the same process.
     */
    companion object {
        /**
         * Fixed slot shared by every isChat push, so each new chat push replaces the previous one.
         * It is also the request code for every link-based tap intent.
         */
        const val CHAT_NOTIFICATION_ID = 66895

        /**
         * Keyed by notification id, either a chatId or CHAT_NOTIFICATION_ID. For chat pushes the
         * list is reset on each post; for other ids each post appends, so the notification shows
         * every message received for that chat.
         */
        val pendingMessages = SparseArray<ArrayList<CachedMessage>>()
    }

    /**
     * Starts as the default theme; onReceive replaces it with loadTheme's result before
     * showNotification runs.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    /**
     * Recomputed from the current theme on every read, so it follows whatever onReceive last
     * assigned.
     */
    private val notificationTheme: HCNotificationsTheme
        get() = theme.notifications

    /**
     * Assigned in onReceive; while it is null, postNotification builds the notification but notify
     * is skipped.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * show notification with the avatar loaded from the model, or a placeholder if loading fails
     */
    private fun showNotificationWithIcon(context: Context, data: HCPushDataModel) {
        // The first lambda gets the loaded drawable and draws it into the placeholder; the second
        // runs when loading fails and draws only the colored initials. Both paths post with the
        // same unreadCount.
        loadBitmap(context, data.avatarUrl, { drawable ->
            val bitmap =
                createPlaceholderBitmap(
                    context,
                    resolveColor(data, context),
                    TextFormatter.avatarText(data.senderName),
                    notificationTheme.getNotificationTheme(context),
                    drawable
                )
            postNotification(context, bitmap, data, data.unreadCount)
        }, {
            val bitmap =
                createPlaceholderBitmap(
                    context,
                    resolveColor(data, context),
                    TextFormatter.avatarText(data.senderName),
                    notificationTheme.getNotificationTheme(context)
                )
            postNotification(context, bitmap, data, data.unreadCount)
        })
    }

    /**
     * show notification with an avatar chosen by the sender type
     */
    private fun showNotification(context: Context, data: HCPushDataModel) {
        // Branch order matters: any avatarUrl wins before senderType is checked. For example, with
        // avatarUrl null and senderType "agent" the placeholder shows
        // TextFormatter.avatarText(senderName), while "customer" passes the full senderName. Any
        // other type posts with no large icon.
        when {
            data.avatarUrl != null -> showNotificationWithIcon(context, data)
            data.senderType == "agent" -> {
                val placeholderBitmap = createPlaceholderBitmap(
                    context,
                    resolveColor(data, context),
                    TextFormatter.avatarText(data.senderName),
                    notificationTheme.getNotificationTheme(context)
                )
                postNotification(context, placeholderBitmap, data, data.unreadCount)
            }
            data.senderType == "customer" -> {
                val placeholderBitmap = createPlaceholderBitmap(
                    context,
                    resolveColor(data, context),
                    data.senderName,
                    notificationTheme.getNotificationTheme(context)
                )
                postNotification(context, placeholderBitmap, data, data.unreadCount)
            }
            else -> postNotification(context, null, data, data.unreadCount)
        }
    }

    /**
     * Snapshots one push as a MessagingStyle message, timestamped when the object is created
     * rather than when the push was sent. The optional avatar becomes the sender's Person icon.
     */
    class CachedMessage(context: Context, message: HCPushDataModel, avatarIcon: Bitmap?) {
        val message: NotificationCompat.MessagingStyle.Message = run {
            NotificationCompat.MessagingStyle.Message(
                MessageFormatter.format(
                    context,
                    Block.Text(
                        text = message.text.orEmpty()
                    )
                ),
                System.currentTimeMillis(),
                Person.Builder().apply {
                    setName(message.senderName)
                    if (avatarIcon != null) {
                        setIcon(IconCompat.createWithBitmap(avatarIcon))
                    }
                    // The key joins three values as strings, so a null becomes the text "null".
                    // For example, "Ann", null and "#ff0000" give "Annnull#ff0000". Messages whose
                    // three values match share one Person key.
                    setKey(message.senderName + message.avatarUrl + message.color)
                }.build()
            )
        }
    }

    private fun postNotification(
        context: Context,
        bitmap: Bitmap?,
        message: HCPushDataModel,
        unreadCount: Int
    ) {
        val notificationTheme = notificationTheme
        val isChat = message.isChat
        // A non-chat push with chatId 12 gets notification id 12, so each chat keeps its own
        // notification. Every chat push uses CHAT_NOTIFICATION_ID.
        val notificationId: Int = when {
            isChat -> CHAT_NOTIFICATION_ID
            else -> message.chatId
        }
        val isBroadcast = message.isBroadcast

        val channelTitleRes = notificationTheme.channelTitleRes
        val channelTitle = notificationTheme.channelTitle
        // Title precedence: the theme's string resource, then the theme's literal title, then the
        // sender's name.
        val titleString = when {
            channelTitleRes != null -> context.getString(channelTitleRes)
            channelTitle != null -> channelTitle
            else -> message.senderName
        }

        // Gets the existing list or a new one. The same list object is reused and put back below,
        // so the later put only matters for new lists and for chat pushes.
        val messagesWithSameId = pendingMessages[notificationId] ?: ArrayList()
        // For chat pushes, earlier messages are dropped so only the newest one is shown.
        if (isChat) {
            messagesWithSameId.clear()
            pendingMessages.remove(notificationId)
        }
        messagesWithSameId.add(CachedMessage(context, message, bitmap))
        pendingMessages.put(notificationId, messagesWithSameId)

        // intent opened when the notification is tapped
        val pendingIntent =
            buildContentIntent(context, message.chatId, isBroadcast, message.link)
        // Reply is offered only when enabled and not a broadcast. A null reply intent also makes
        // buildNotification use BigTextStyle instead of MessagingStyle.
        val pendingQuickReplyIntent =
            if (message.isReplyEnabled && !isBroadcast) {
                buildReplyIntent(context, message.chatId, isBroadcast)
            } else {
                null
            }
        // A push without text shows empty content text.
        val messageText = message.text ?: ""
        val notification = buildNotification(
            context,
            messageText,
            bitmap,
            pendingIntent,
            pendingQuickReplyIntent,
            titleString,
            messagesWithSameId,
            unreadCount
        ).build()
        // Notifying with an id already in use replaces that notification, so the accumulated list
        // appears as one updated notification.
        notificationManager?.notify(notificationId, notification)
    }

    /**
     * The style depends only on whether a reply intent exists, not on how many messages are
     * cached.
     */
    private fun buildNotification(
        context: Context,
        text: String,
        avatarIcon: Bitmap?,
        contentIntent: PendingIntent,
        quickReplyIntent: PendingIntent?,
        titleString: String,
        messages: ArrayList<CachedMessage>,
        unreadCount: Int
    ): NotificationCompat.Builder {
        lateinit var style: NotificationCompat.Style
        if (quickReplyIntent != null) {
            // Messages are added in the order they were cached, under a user name taken from a
            // string resource.
            val messagingStyle =
                NotificationCompat.MessagingStyle(context.getString(StringIds.messaging_user_name))
            style = messagingStyle
            messages.forEach {
                messagingStyle.addMessage(it.message)
            }
            Log.d("MessagesMessages", messages.joinToString { it.message.text ?: "null" })
            messagingStyle.setConversationTitle(titleString)
        } else {
            // BigTextStyle shows only the last cached message's text; earlier cached messages are
            // not displayed.
            val bigTextStyle = NotificationCompat.BigTextStyle()
            style = bigTextStyle
            bigTextStyle.setBigContentTitle(titleString)
            bigTextStyle.bigText(messages.lastOrNull()?.message?.text?.toString() ?: "")
        }

        val color: Int
        val notificationTheme = notificationTheme
        // Below Android M the number is 0, and the check before setNumber skips any count that is
        // not positive.
        val number = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            unreadCount
        } else {
            0
        }
        // Color precedence: a custom main color resolved through the context theme, then the
        // notification theme's color, then gray.
        color = if (theme.usesCustomMainColor()) ContextUtils.getThemeColor(
            context,
            theme.getMainColor()
        ) else notificationTheme.getColor() ?: Color.GRAY

        // Every notification uses one fixed channel id and the group "key", so all of them are
        // grouped together.
        val builder = NotificationCompat.Builder(context, "com.synevik.sdk.ANDROID.customer")
            .setContentTitle(titleString)
            .setContentText(text)
            .setColor(color)
            .setSmallIcon(notificationTheme.getSmallIcon())
            .setLargeIcon(avatarIcon)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setStyle(style)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setGroup("key")
        if (number > 0) {
            builder.setNumber(number)
        }
        if (quickReplyIntent != null) {
            // The typed reply is stored under "HC_EXTRA_TEXT_REPLY" in the results the system adds
            // to the reply PendingIntent.
            val remoteInput = RemoteInput.Builder("HC_EXTRA_TEXT_REPLY")
                .setLabel(context.getString(StringIds.reply_label))
                .build()
            val replyAction =
                NotificationCompat.Action.Builder(
                    DrawableIds.ic_reply,
                    context.getString(StringIds.reply_action),
                    quickReplyIntent
                )
                    .addRemoteInput(remoteInput)
                    .build()
            builder.addAction(replyAction)
        }
        return builder
    }

    /**
     * Any exception from parsing, such as a malformed color string, falls back to the placeholder
     * color resource.
     */
    private fun resolveColor(data: HCPushDataModel, context: Context) =
        try {
            Color.parseColor(data.color)
        } catch (e: Exception) {
            ContextUtils.getThemeColor(context, ColorIds.placeholder_color)
        }

    /**
     * Tap target precedence: a link opens an ACTION_VIEW intent; otherwise extraIntents become a
     * back stack under the main activity; otherwise the main activity opens directly. The
     * notificationId parameter receives the chatId.
     */
    private fun buildContentIntent(
        context: Context,
        notificationId: Int,
        isBroadcast: Boolean,
        action: String?
    ): PendingIntent {
        val launchIntent: Intent = buildMainIntent(context, notificationId, isBroadcast)
        var stackBuilderIntent: PendingIntent? =
            if (action != null) {
                val viewIntent: Intent = buildViewIntent(action)
                activityIntent(context, CHAT_NOTIFICATION_ID, viewIntent)
            } else {
                null
            }
        // The extra intents sit below the main activity in the back stack. Every stack uses
        // request code 0, so with FLAG_UPDATE_CURRENT a later matching stack's extras replace an
        // earlier one's.
        if (stackBuilderIntent == null && extraIntents != null) {
            // FLAG_IMMUTABLE is added only from Android M, the level that introduced it.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val taskStackBuilder = TaskStackBuilder.create(context)
            for (extraIntent in extraIntents) {
                taskStackBuilder.addNextIntent(extraIntent)
            }
            taskStackBuilder.addNextIntent(launchIntent)
            stackBuilderIntent = taskStackBuilder.getPendingIntent(0, flags)
        }
        if (stackBuilderIntent == null) {
            // The chat id as request code gives each chat its own PendingIntent.
            stackBuilderIntent = activityIntent(context, notificationId, launchIntent)
        }
        return stackBuilderIntent
    }

    /**
     * Carries the chat id and broadcast flag as extras. CLEAR_TOP clears activities above an
     * existing instance of the main activity, and NEW_TASK allows starting it from a receiver
     * context.
     */
    private fun buildMainIntent(context: Context, notificationId: Int, isBroadcast: Boolean) =
        SyneVikMainActivity.createIntent(context).apply {
            putExtra("id", notificationId)
            putExtra("isBroadcast", isBroadcast)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = Intent.ACTION_VIEW
        }

    /**
     * The chatId as request code keeps reply PendingIntents for different chats apart. The mutable
     * flag lets the system add the RemoteInput results to the intent.
     */
    private fun buildReplyIntent(
        context: Context,
        notificationId: Int,
        isBroadcast: Boolean
    ): PendingIntent {
        // Explicit service intent carrying the chat id and the broadcast flag for the
        // reply.
        val replyIntent = Intent(
            context,
            HcMessageSenderService::class.java
        )
            .setAction("hc_action_reply")
            .putExtra("HC_EXTRA_ITEM_ID", notificationId)
            .putExtra("HC_IS_BROADCAST", isBroadcast)

        return PendingIntent.getService(
            context,
            notificationId,
            replyIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
    }

    /**
     * Shared by the link and direct-launch paths; the request code and FLAG_UPDATE_CURRENT decide
     * whether an existing matching PendingIntent is reused and updated.
     */
    private fun activityIntent(context: Context, notificationId: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

    /**
     * The link is parsed as a URI, and the system chooses which app handles the VIEW intent.
     */
    private fun buildViewIntent(action: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))

    override fun onReceive(context: Context, intent: Intent) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Read from the broadcast itself; any value other than RESULT_OK suppresses the
        // notification.
        val resultCode = resultCode

        // get data from the intent
        val message = intent.getParcelableExtra<HCPushDataModel>("data") ?: return

        theme = loadTheme(context)

        if (resultCode == Activity.RESULT_OK) {
            showNotification(context, message)
        }
    }

    /**
     * A missing "options_data" entry makes Gson return null. Parse errors are swallowed, and in
     * both cases a null theme keeps the default.
     */
    private fun loadTheme(context: Context): HCTheme {
        val prefs: SharedPreferences =
            context.getSharedPreferences("hc.sdk.settings", Context.MODE_PRIVATE)

        val currentOptionsState = prefs.getString("options_data", null)

        var theme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        try {
            val hcOptions: HCOptions? =
                GsonBuilder().registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory()).create()
                    .fromJson(currentOptionsState, HCOptions::class.java)
            hcOptions?.getTheme()?.let {
                theme = it
            }
        } catch (e: Exception) {
        }
        return theme
    }
}
