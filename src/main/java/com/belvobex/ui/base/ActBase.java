/*
 * Base activity for the app's screens, handing out the shared QuoteClient singleton.
 */
package com.belvobex.ui.base;

import android.support.v4.app.FragmentActivity;

import com.belvobex.network.QuoteClient;

public class ActBase extends FragmentActivity {
    public QuoteClient getQuoteClient() { return QuoteClient.getInstance(); }
}
