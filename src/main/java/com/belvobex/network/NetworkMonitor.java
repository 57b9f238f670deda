/*
 * Reacts to a connectivity change by checking the active network. If a network is connected, it
 * asks the shared QuoteClient to reconnect; otherwise it shows a short toast.
 */
package com.belvobex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.belvobex.app.R;

public final class NetworkMonitor {
    private NetworkMonitor() {}

    /** A network is up again: reconnect the quote client; none: tell the user. */
    public static void onNetworkChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the toast shows.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) QuoteClient.getInstance().reconnect();
        else Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
    }
}
