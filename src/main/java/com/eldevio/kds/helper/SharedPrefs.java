/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file named by
 * prefsName. Each save uses commit(), which writes to storage synchronously; its success flag is
 * discarded. Getters return fixed defaults when a key was never saved: 10 for the green timer, 20
 * for the red timer, false for terms agreement, and null for the player and business ids.
 */
package com.eldevio.kds.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {


    /**
     * Every method uses this name, so changing it points all reads and writes at another
     * preferences file and leaves values saved under the old name behind.
     */
    static String prefsName = "default";

    public static void saveNumberSystem(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("_Settings_Number-System", value);
        edit.commit();
    }

    public static void saveTermsAgreed(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("PPAgree", value);
        edit.commit();
    }

    /**
     * Keys must match their getters exactly: a value saved under green_timer is read back by
     * getGreenTimer, and a mistyped key would silently yield the default.
     */
    public static void saveGreenTimer(Context context, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("green_timer", value);
        edit.commit();
    }

    public static void saveRedTimer(Context context, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("red_timer", value);
        edit.commit();
    }

    public static long getGreenTimer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong("green_timer", 10);
    }

    public static boolean getTermsAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean("PPAgree", false);
    }

    public static String getPlayerId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Null until savePlayerId has stored an id.
        return prefs.getString("player_id", null);
    }

    public static long getRedTimer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong("red_timer", 20);
    }

    /**
     * The business last opened from the list; the help chat sends it.
     */
    public static void saveBusinessId(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString("business_id", value).commit();
    }

    /**
     * This device's push id from OneSignal; the help chat sends it.
     */
    public static void savePlayerId(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString("player_id", value).commit();
    }

    /**
     * Unlike the other getters, this accepts a null context and returns null, the same result as a
     * business id that was never saved.
     */
    public static String getBusinessId(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return prefs.getString("business_id", null);
        } else return null;
    }

}
