/*
 * Global debounce shared by every caller: one static timestamp, with the check synchronized so two
 * threads cannot both pass.
 */
package com.belvobex.util;

import android.os.SystemClock;

/** Drops a second click that comes within INTERVAL ms of the last allowed one. */
public class ClickGuard {
    private static final long INTERVAL = 500;
    /**
     * Starting at -INTERVAL lets a click at clock 0 pass: 0 - (-500) = 500, which is not below
     * 500.
     */
    private static long lastClick = -INTERVAL;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Refused clicks leave lastClick alone: pass at 1000, refuse at 1400, pass at 1500.
        if (now - lastClick < INTERVAL) return false;
        lastClick = now;
        return true;
    }
}
