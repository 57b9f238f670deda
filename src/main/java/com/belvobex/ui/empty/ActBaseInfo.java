/*
 * Shows the title and content extras as ActPage's scrolling text page, so another screen only
 * needs to start it with those two strings.
 */
package com.belvobex.ui.empty;

import android.os.Bundle;

/** A titled text page: extras title, content. */
public class ActBaseInfo extends ActPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(getIntent().getStringExtra("title"), getIntent().getStringExtra("content"));
    }
}
