/*
 * Connects screens to the help chat. setupHelp loads the chat config. For the in-app chat type, it
 * registers two shared broadcast receivers for the activity's lifetime, records a screen event,
 * wires the help button and refreshes the unread badge. For the web type, the button opens
 * HelpActivity instead. The event receiver logs chat events and refreshes the badge when the
 * unread count changes. updateUser sends the signed-in Firebase user's details to the chat
 * library.
 */
package com.eldevio.kds.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.auth.FirebaseAuth;
import com.synevik.library.core.Callback;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;
import com.shopman.kds.R;
import com.eldevio.kds.activity.HelpActivity;

import chat.config.ChatConfigLoader;
import chat.config.HelpChatConfig;
import chat.config.HelpChatType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SyneVikHelper {
  /**
   * One static receiver shared by every activity. It reads the state extra from HC_STATE
   * broadcasts.
   */
  private static BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final SyneVik.State currentState = (SyneVik.State) intent.getSerializableExtra("HC_STATE_TYPE");
    }
  };

  /**
   * Also shared by every activity. It handles HC_EVENTS broadcasts and logs each event type under
   * the HC_EVENTS tag.
   */
  private static BroadcastReceiver eventReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final SyneVik.Event event = (SyneVik.Event) intent.getSerializableExtra("HC_EVENT_TYPE");
      final SyneVik.Screen screen =
              (SyneVik.Screen) intent.getSerializableExtra("HC_SCREEN_TYPE");
      final HashMap<String, Serializable> data =
              (HashMap<String, Serializable>) intent.getSerializableExtra("HC_EVENT_DATA");

      // A broadcast without the event extra is logged and dropped here, because a switch on a null
      // enum would throw.
      if (event == null) {
        Log.w("HC_EVENTS", "Can't receive data");
        return;
      }

      // Event types with no case below are ignored.
      switch (event) {
        case FIRST_MESSAGE:
          Log.i("HC_EVENTS", "First Message");
          break;

        case SCREEN_OPENED:
          if (screen != null) {
            Log.i("HC_EVENTS", screen.toString() + " screen: opened, data: " + (data != null ? data.toString() : "null"));
          } else {
            Log.w("HC_EVENTS", "Can't receive screen event");
          }
          break;

        case SCREEN_CLOSED:
          if (screen != null) {
            Log.i("HC_EVENTS", screen.toString() + " screen: closed");
          } else {
            Log.w("HC_EVENTS", "Can't receive screen event");
          }
          break;

        case ON_IMAGE_URL:
        case ON_FILE_URL:
        case ON_ANY_OTHER_URL:
          Log.i("HC_EVENTS", "Url opened. data: " + (data != null ? data.toString() : "null"));
          break;

        case ON_UNREAD_COUNT_CHANGED:
          Log.i("HC_EVENTS", "new unread message");
          // The count is fetched again so the badge reflects the new message.
          updateUnreadBadge(context);
          break;
      }
    }
  };

  /**
   * Passes the config's web URL and an open flag to HelpActivity as extras.
   */
  private static void openWebHelp(Activity context, HelpChatConfig chatConfig, View v) {
    Intent i = new Intent(context, HelpActivity.class);
    i.putExtra("open", true);
    i.putExtra("chatWebUrl", chatConfig.getWebUrl());

    context.startActivity(i);
  }

  /**
   * Sends the current Firebase user to SyneVik, tagged kds=true. A missing name becomes "KDS
   * User", and a missing email or phone becomes an empty string.
   */
  public static void updateUser() {
    Map<String, Object> userData = new HashMap<>();
    userData.put("kds", true);

    // Requires a signed-in Firebase user. Each getCurrentUser() result is dereferenced directly,
    // so a signed-out state throws NullPointerException.
    HCUser user = new HCUser.Builder()
            .withName(FirebaseAuth.getInstance().getCurrentUser().getDisplayName() != null ? FirebaseAuth.getInstance().getCurrentUser().getDisplayName() : "KDS User")
            .withEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail() != null ? FirebaseAuth.getInstance().getCurrentUser().getEmail() : "")
            .withPhone(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null ? FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() : "")
            .withCustomData(userData)
            .withUserId(FirebaseAuth.getInstance().getCurrentUser().getUid())
            .build();
    SyneVik.updateUser(user);
  }

  /**
   * The loaded config decides what the help button does. SyneVik opens the in-app chat and Web
   * opens HelpActivity. Any other type leaves the button's click listener unset. The layout must
   * contain helpButton, and the activity must be a LifecycleOwner (an AppCompatActivity).
   */
  public static void setupHelp(Activity context) {
    HelpChatConfig configuration = ChatConfigLoader.Companion.loadConfig(context);

    if (configuration.getType() == HelpChatType.SyneVik) {
      // The receivers are static, so each activity that uses the chat registers the same two
      // instances with its own context.
      context.registerReceiver(eventReceiver, new IntentFilter("HC_EVENTS"));
      context.registerReceiver(stateReceiver, new IntentFilter("HC_STATE"));
      // Each activity's registrations end when it is destroyed, so it is not kept alive.
      ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
          context.unregisterReceiver(eventReceiver);
          context.unregisterReceiver(stateReceiver);
        }
      });

      // Records the name of the opened activity's class as a userFlow/screen event.
      SyneVik.trackEvent("userFlow", "screen", context.getClass().getName());

      context.findViewById(R.id.helpButton).setOnClickListener((v) -> {
        onHelpClicked(v);
      });

      // Sets the badge once during setup. Later changes arrive through eventReceiver.
      updateUnreadBadge(context);
    } else if (configuration.getType() == HelpChatType.Web) {
      // The listener captures configuration, so the web URL is the one loaded during setup.
      context.findViewById(R.id.helpButton).setOnClickListener((v) -> {
        openWebHelp(context, configuration, v);
      });
    }
  }

  private static void onHelpClicked(View v) {
    showChat();
  }

  public static void showChat() {
    // Opens the library's chat screen directly, without checking the chat config type.
    SyneVik.showChatScreen();
  }

  /**
   * Gets the unread count asynchronously. helpNoti is shown only for a count above zero; null or
   * zero sets it to GONE. context must be an Activity whose layout contains helpNoti.
   */
  public static void updateUnreadBadge(Context context) {
    SyneVik.getUnreadChatsCount(new Callback<Integer>() {
      @Override
      public void onSuccess(Integer unreadCount) {
        if (unreadCount != null && unreadCount > 0) {
          ((Activity) context).findViewById(R.id.helpNoti).setVisibility(View.VISIBLE);
        } else {
          ((Activity) context).findViewById(R.id.helpNoti).setVisibility(View.GONE);
        }
      }

      @Override
      public void onError(String s) {

      }
    });
  }
}
