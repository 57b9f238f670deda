/*
 * Writes debug lines to Logcat under one fixed tag; String.valueOf turns a null message into the
 * text "null".
 */
package app.log;

import android.util.Log;

public class LogUtils {
    public static void debug(String message) { Log.d("belvobex", String.valueOf(message)); }
}
