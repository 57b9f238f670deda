/*
 * Shows a titled web page inside the app, with the title and the URL both taken from the launching
 * intent's extras.
 */
package com.belvobex.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvobex.ui.empty.ActPage;

/** A titled web page: extras url, title. */
public class AgreementActivity extends ActPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = setPage(getIntent().getStringExtra("title"), new WebView(this));
        // Without a WebViewClient, tapped links would open in an external browser instead of this
        // view.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
