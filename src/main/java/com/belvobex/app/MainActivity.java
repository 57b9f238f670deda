/*
 * Launcher screen that reuses the act_page layout without its title and shows FragHomeFuture as
 * its only content.
 */
package com.belvobex.app;

import android.os.Bundle;
import android.view.View;

import com.belvobex.ui.base.ActBase;
import com.belvobex.ui.frag.home.FragHomeFuture;

/** The launcher: hosts the home screen. */
public class MainActivity extends ActBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_page);
        findViewById(R.id.page_title).setVisibility(View.GONE);
        // After recreation the fragment manager restores the fragment itself; replacing again
        // would build a second home fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.page_content, new FragHomeFuture()).commit();
        }
    }
}
