/*
 * Hosts a single fragment chosen at runtime. createIntent packs the fragment class name, a title
 * and a data bundle into extras. onCreate reads them back, shows or hides the title, and
 * instantiates the fragment into page_content. Subclasses reuse the protected overload to target
 * their own activity class.
 */
package com.belvobex.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belvobex.app.R;

/** A titled host for one fragment; the fragment reads its data from the extra "bundle_data". */
public class ActCommon extends ActBase {
    public static Intent createIntent(Context context, Class<? extends Fragment> fragment, String title, Bundle data) {
        return createIntent(context, ActCommon.class, fragment, title, data);
    }

    protected static Intent createIntent(Context context, Class<?> host, Class<? extends Fragment> fragment, String title, Bundle data) {
        // A null data bundle becomes an empty one, so the fragment side always finds a Bundle
        // under this key.
        return new Intent(context, host).putExtra("fragment", fragment.getName()).putExtra("title", title)
                .putExtra("bundle_data", data != null ? data : new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_page);
        String title = getIntent().getStringExtra("title");
        TextView titleView = findViewById(R.id.page_title);
        titleView.setText(title);
        // A missing title extra, e.g. from an intent built with a null title, hides the title
        // view.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.page_content,
                    Fragment.instantiate(this, getIntent().getStringExtra("fragment"))).commit();
        }
    }
}
