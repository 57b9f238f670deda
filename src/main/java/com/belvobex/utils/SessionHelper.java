/*
 * Reads and writes one string under the key token in the private preferences file named session.
 */
package com.belvobex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvobex.app.youguApp;

/** The session token the server gave at login, kept in preferences. */
public class SessionHelper {
    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application instance, so every caller reaches the same
        // file.
        return (context != null ? context : youguApp.getInstance()).getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) { return prefs(context).getString("token", ""); }

    /**
     * apply updates memory at once and writes to disk in the background, so a following getToken
     * already sees the value.
     */
    public static void setToken(Context context, String token) { prefs(context).edit().putString("token", token).apply(); }
}
