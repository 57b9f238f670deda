/*
 * Static text screen: the base class's showText puts the customer-service title and text from
 * string resources on the page.
 */
package com.belvobex.home;

import android.os.Bundle;

import com.belvobex.app.R;
import com.belvobex.ui.empty.ActPage;

/** Customer service (extra "from": the opening screen). */
public class CommonActivity extends ActPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(getString(R.string.page_service), getString(R.string.page_service_text));
    }
}
